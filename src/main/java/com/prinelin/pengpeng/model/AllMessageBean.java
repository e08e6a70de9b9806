/*
 * Carries one count, activityMsgNum, which reads 0 when absent.
 */
package com.prinelin.pengpeng.model;

/**
 * 消息数量
 */
public class AllMessageBean {
    private int activityMsgNum;

    public int getActivityMsgNum() { return activityMsgNum; }
}
