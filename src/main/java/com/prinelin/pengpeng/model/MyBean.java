/*
 * Snapshot of the current user's own page: id and userToken, profile text, an isVIp flag, several
 * counts, two balances, a message count, group gender counts and the names of company, school and
 * group. All counts and balances are ints and read 0 when absent, so a zero cannot be told apart
 * from a missing value.
 */
package com.prinelin.pengpeng.model;

/**
 * 我的主页
 */
public class MyBean {
    private int id;
    /**
     * A String token carried alongside the profile data.
     */
    private String userToken;
    private String userName;
    private String headImg;
    private String declaration;
    private int isVIp;
    private int ilikeNewSize;
    private int likeMeAllSize;
    private int likeEachAllSize;
    private int ranksSize;
    private int marriedSize;
    /**
     * kPMoney and dPMoney are two separate int balances; no total is kept here.
     */
    private int kPMoney;
    private int dPMoney;
    private String showGroupName;
    private int matchmakerApplyMsgNum;
    /**
     * groupBoy and groupGirl are separate counts; a total such as 3 + 4 = 7 must be added by the
     * caller.
     */
    private int groupBoy;
    private int groupGirl;
    private String companyName;
    private String schoolName;
    private String groupsName;

    public int getId() { return id; }
    public String getUserToken() { return userToken; }
    public String getUserName() { return userName; }
    public String getHeadImg() { return headImg; }
    public String getDeclaration() { return declaration; }
    public int getIsVIp() { return isVIp; }
    public int getIlikeNewSize() { return ilikeNewSize; }
    public int getLikeMeAllSize() { return likeMeAllSize; }
    public int getLikeEachAllSize() { return likeEachAllSize; }
    public int getRanksSize() { return ranksSize; }
    public int getMarriedSize() { return marriedSize; }
    public int getkPMoney() { return kPMoney; }
    public int getdPMoney() { return dPMoney; }
    public String getShowGroupName() { return showGroupName; }
    public int getMatchmakerApplyMsgNum() { return matchmakerApplyMsgNum; }
    public int getGroupBoy() { return groupBoy; }
    public int getGroupGirl() { return groupGirl; }
    public String getCompanyName() { return companyName; }
    public String getSchoolName() { return schoolName; }
    public String getGroupsName() { return groupsName; }
}
