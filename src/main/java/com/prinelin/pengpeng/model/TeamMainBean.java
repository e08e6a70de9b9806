/*
 * A matchmaker's own data and team status: userId, name, head image, isMatchmaker and userRoleStat
 * codes, a matchmakerToken, a message count, ranks and married counts and inRanks.
 */
package com.prinelin.pengpeng.model;

/**
 * 红娘及其队伍信息
 */
public class TeamMainBean {
    private int userId;
    private String userName;
    private String headImg;
    private int isMatchmaker;
    private int userRoleStat;
    private String matchmakerToken;
    private int matchmakerMsgNum;
    private int ranksSize;
    private int marriedSize;
    /**
     * An int, so an absent value also reads 0 and cannot be told apart from the applied state.
     */
    private int inRanks; // 0 已申请

    public int getUserId() { return userId; }
    public String getUserName() { return userName; }
    public String getHeadImg() { return headImg; }
    public int getIsMatchmaker() { return isMatchmaker; }
    public int getUserRoleStat() { return userRoleStat; }
    public String getMatchmakerToken() { return matchmakerToken; }
    public int getMatchmakerMsgNum() { return matchmakerMsgNum; }
    public int getRanksSize() { return ranksSize; }
    public int getMarriedSize() { return marriedSize; }
    public int getInRanks() { return inRanks; }
}
