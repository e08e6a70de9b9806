/*
 * Wraps a List of TeamMessage; the getter returns the stored list itself.
 */
package com.prinelin.pengpeng.model;

import java.util.List;

/**
 * 消息列表
 */
public class TeamTotalMessage {
    private List<TeamMessage> data;

    public List<TeamMessage> getData() { return data; }
}
