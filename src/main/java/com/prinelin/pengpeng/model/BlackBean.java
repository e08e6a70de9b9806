/*
 * One blocked-user entry: a String record id (per its note, the blacklist record's id), plus name,
 * head image, int sex and a birthday string.
 */
package com.prinelin.pengpeng.model;

/**
 * 黑名单用户
 */
public class BlackBean {
    private String id; // 黑名单记录 id
    private String userName;
    private String headImg;
    private int sex;
    private String birthday;

    public String getId() { return id; }
    public String getUserName() { return userName; }
    public String getHeadImg() { return headImg; }
    public int getSex() { return sex; }
    public String getBirthday() { return birthday; }
}
