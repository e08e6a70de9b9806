/*
 * Holds a list of balance records, each with a description, a time string, a change direction and
 * an int amount.
 */
package com.prinelin.pengpeng.model;

import java.util.ArrayList;

/**
 * 嘭嘭豆流水
 */
public class AllRecordBean {
    private ArrayList<RecordBean> data;

    public ArrayList<RecordBean> getData() { return data; }

    public static class RecordBean {
        private String describeInfo;
        /**
         * Kept as a String, so ordering or date maths needs parsing first.
         */
        private String addTime;
        private int changeType; // 0 支出 1 收入
        /**
         * The amount is an int; whether it was spent or received is stored separately in
         * changeType.
         */
        private int flowingPMoney;

        public String getDescribeInfo() { return describeInfo; }
        public String getAddTime() { return addTime; }
        public int getChangeType() { return changeType; }
        public int getFlowingPMoney() { return flowingPMoney; }
    }
}
