/*
 * A list row that is either a member or, when type is non-null, a group title. Only type has a
 * setter, so a title row is made by creating an empty bean and setting type, leaving all member
 * fields at null or 0.
 */
package com.prinelin.pengpeng.model;

/**
 * 队伍成员；type 非空时为分组标题
 */
public class ManageBean {
    /**
     * Null on member rows; a non-null value turns the row into a title.
     */
    private String type;
    private int id;
    private int userId;
    private String userName;
    private String headImg;
    private int sex;
    private String birthday;
    private int isMatchmaker;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public int getId() { return id; }
    public int getUserId() { return userId; }
    public String getUserName() { return userName; }
    public String getHeadImg() { return headImg; }
    public int getSex() { return sex; }
    public String getBirthday() { return birthday; }
    public int getIsMatchmaker() { return isMatchmaker; }
}
