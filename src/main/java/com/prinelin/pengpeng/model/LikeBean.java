/*
 * One user in the like list: int userId, name, head image, int sex, a birthday string and an
 * address string, all read-only.
 */
package com.prinelin.pengpeng.model;

/**
 * 心动列表的用户
 */
public class LikeBean {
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
