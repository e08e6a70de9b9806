/*
 * Holds a list of banners, each BannerBean giving a type code, title, image URL and a jump target
 * as either a URL string or an int id.
 */
package com.prinelin.pengpeng.model;

import java.util.ArrayList;

/**
 * 横幅列表
 */
public class AllBannerBean {
    private ArrayList<BannerBean> data;

    /**
     * Returns the stored list itself, so changes made by callers show in the bean; it is null
     * until filled.
     */
    public ArrayList<BannerBean> getData() { return data; }

    public static class BannerBean {
        private int type; // 0 横幅详情 1 活动 2 邀请
        private String title;
        private String imgUrl;
        private String jumpUrl;
        /**
         * An int, so it reads 0 when the data has no jumpId.
         */
        private int jumpId;

        public int getType() { return type; }
        public String getTitle() { return title; }
        public String getImgUrl() { return imgUrl; }
        public String getJumpUrl() { return jumpUrl; }
        public int getJumpId() { return jumpId; }
    }
}
