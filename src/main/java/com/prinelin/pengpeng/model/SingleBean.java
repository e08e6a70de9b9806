/*
 * One page of SmallSingle entries plus a PageInfo. SearchBean also uses SmallSingle, so changing
 * its fields affects both result kinds.
 */
package com.prinelin.pengpeng.model;

import java.util.ArrayList;

/**
 * 单身红娘列表，pageInfo 为下一页的查询条件
 */
public class SingleBean {
    private ArrayList<SmallSingle> data;
    private PageInfo pageInfo;

    public ArrayList<SmallSingle> getData() { return data; }
    public PageInfo getPageInfo() { return pageInfo; }

    public static class SmallSingle {
        private int userId;
        private String userName;
        private String headImg;
        private int isMatchmaker; // 2 单身红娘 3 已婚红娘
        /**
         * An int, so an absent count reads 0.
         */
        private int ranksSize;

        public int getUserId() { return userId; }
        public String getUserName() { return userName; }
        public String getHeadImg() { return headImg; }
        public int getIsMatchmaker() { return isMatchmaker; }
        public int getRanksSize() { return ranksSize; }
    }

    /**
     * Both fields are ints and read 0 when the data omits them.
     */
    public static class PageInfo {
        private int matchmakerState;
        private int matchmakerNum;

        public int getMatchmakerState() { return matchmakerState; }
        public int getMatchmakerNum() { return matchmakerNum; }
    }
}
