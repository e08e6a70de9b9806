/*
 * One activity message: title, content and send time, all read-only Strings.
 */
package com.prinelin.pengpeng.model;

/**
 * 活动消息
 */
public class MessageHuoBean {
    private String msgTitle;
    private String msgContent;
    private String sendTime;

    public String getMsgTitle() { return msgTitle; }
    public String getMsgContent() { return msgContent; }
    public String getSendTime() { return sendTime; }
}
