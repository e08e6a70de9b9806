/*
 * A list of team members. Its nested SingleBean is a separate class from model.SingleBean; inside
 * this file the name means the nested one.
 */
package com.prinelin.pengpeng.model;

import java.util.ArrayList;

/**
 * 队伍成员列表
 */
public class TeamListBean {
    private ArrayList<SingleBean> data;

    public ArrayList<SingleBean> getData() { return data; }

    /**
     * Same fields as LikeBean but a distinct type, so one cannot be used in place of the other.
     */
    public static class SingleBean {
        private int userId;
        private String userName;
        private String headImg;
        private int sex;
        private String birthday;
        private String presentAddressStr;

        public int getUserId() { return userId; }
        public String getUserName() { return userName; }
        public String getHeadImg() { return headImg; }
        public int getSex() { return sex; }
        public String getBirthday() { return birthday; }
        public String getPresentAddressStr() { return presentAddressStr; }
    }
}
