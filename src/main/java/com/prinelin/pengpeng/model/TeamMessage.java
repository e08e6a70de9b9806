/*
 * One team message, either a join application or a reward, with the applicant's summary nested in
 * ZxUserInfoVo. applyState and rewardState are the only fields with setters, so a caller can
 * update a message's state in place after acting on it, without building a new object.
 */
package com.prinelin.pengpeng.model;

/**
 * 入队申请 / 奖励消息
 */
public class TeamMessage {
    private int id;
    private int userId;
    private String accountNumber;
    private String addTime;
    /**
     * An int flag that reads 0 when absent.
     */
    private int haveBaseInfo;
    private int applyState;
    private int rewardState;
    /**
     * An int amount that reads 0 when absent.
     */
    private int pMoney;
    private ZxUserInfoVo zxUserInfoVo;

    public int getId() { return id; }
    public int getUserId() { return userId; }
    public String getAccountNumber() { return accountNumber; }
    public String getAddTime() { return addTime; }
    public int getHaveBaseInfo() { return haveBaseInfo; }
    public int getApplyState() { return applyState; }
    public void setApplyState(int applyState) { this.applyState = applyState; }
    public int getRewardState() { return rewardState; }
    public void setRewardState(int rewardState) { this.rewardState = rewardState; }
    public int getpMoney() { return pMoney; }
    public ZxUserInfoVo getZxUserInfoVo() { return zxUserInfoVo; }

    /**
     * Applicant summary; the object may be null, so check the result of getZxUserInfoVo before
     * use.
     */
    public static class ZxUserInfoVo {
        private String userName;
        private String headImg;
        private int sex;
        private String birthday;
        private String mobilePhone;

        public String getUserName() { return userName; }
        public String getHeadImg() { return headImg; }
        public int getSex() { return sex; }
        public String getBirthday() { return birthday; }
        public String getMobilePhone() { return mobilePhone; }
    }
}
