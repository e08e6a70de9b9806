/*
 * Group data: int groupId, a groupUserToken string, name, logo, a message count and ranks and
 * married counts.
 */
package com.prinelin.pengpeng.model;

/**
 * 红娘盟（群组）信息
 */
public class NewMainBean {
    private int groupId;
    private String groupUserToken;
    private String name;
    private String logo;
    /**
     * The counts are ints and read 0 when absent.
     */
    private int groupMsgNum;
    private int ranksSize;
    private int marriedSize;

    public int getGroupId() { return groupId; }
    public String getGroupUserToken() { return groupUserToken; }
    public String getName() { return name; }
    public String getLogo() { return logo; }
    public int getGroupMsgNum() { return groupMsgNum; }
    public int getRanksSize() { return ranksSize; }
    public int getMarriedSize() { return marriedSize; }
}
