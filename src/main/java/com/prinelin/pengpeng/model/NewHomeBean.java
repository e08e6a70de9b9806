/*
 * Holds the home page's recommended users as a data list of HomeUserBean, each with profile fields
 * such as name, head image, birthday, address, constellation, school and matchmaker. Every field
 * has only a getter except beLiked, the one value the app can change locally.
 */
package com.prinelin.pengpeng.model;

import java.util.List;

/**
 * 首页推荐用户
 */
public class NewHomeBean {
    private List<HomeUserBean> data;

    public List<HomeUserBean> getData() { return data; }

    /**
     * beLiked is boxed so an absent value stays null; isVip, userId and detailsImgNum are
     * primitives and default to 0.
     */
    public static class HomeUserBean {
        private int userId;
        private String userName;
        private String headImg;
        private int isVip;
        private Integer beLiked; // 为 null 表示未点赞
        private String birthday;
        private String presentAddressStr;
        private String constellation;
        private String schoolName;
        private String matchmakerName;
        private int detailsImgNum;

        public int getUserId() { return userId; }
        public String getUserName() { return userName; }
        public String getHeadImg() { return headImg; }
        public int getIsVip() { return isVip; }
        public Integer getBeLiked() { return beLiked; }
        public void setBeLiked(Integer beLiked) { this.beLiked = beLiked; }
        public String getBirthday() { return birthday; }
        public String getPresentAddressStr() { return presentAddressStr; }
        public String getConstellation() { return constellation; }
        public String getSchoolName() { return schoolName; }
        public String getMatchmakerName() { return matchmakerName; }
        public int getDetailsImgNum() { return detailsImgNum; }
    }
}
