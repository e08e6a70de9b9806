/*
 * Holds matchmaker-alliance search results as a data list of CompanyBean, one per team with its
 * id, admin, type, membership state, name, logo, contact and member count.
 */
package com.prinelin.pengpeng.model;

import java.util.ArrayList;

/**
 * 红娘盟搜索结果
 */
public class ParBean {
    private ArrayList<CompanyBean> data;

    public ArrayList<CompanyBean> getData() { return data; }

    /**
     * inRanks is the only field with a setter, so a row's membership state can be changed in
     * place.
     */
    public static class CompanyBean {
        private int id;
        private int userId; // 管理员
        private int type; // 1 企业 2 高校 3 团体
        private int inRanks; // 0 已申请 1 已加入 2 未加入
        private String name;
        private String logo;
        private String linkMan;
        private int ranksSize;

        public int getId() { return id; }
        public int getUserId() { return userId; }
        public int getType() { return type; }
        public int getInRanks() { return inRanks; }
        public void setInRanks(int inRanks) { this.inRanks = inRanks; }
        public String getName() { return name; }
        public String getLogo() { return logo; }
        public String getLinkMan() { return linkMan; }
        public int getRanksSize() { return ranksSize; }
    }
}
