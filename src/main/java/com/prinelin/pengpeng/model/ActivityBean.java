/*
 * Holds the fields of one activity listing: poster, theme, description, start and end times as
 * strings, fee type and amount, state, and headcounts. Fields have only getters, and nothing here
 * sets them.
 */
package com.prinelin.pengpeng.model;

/**
 * 活动
 */
public class ActivityBean {
    private int id;
    private String activityPoster;
    private String activityTheme;
    private String description;
    private String startTime;
    private String endTime;
    private int feeType;
    private int fee;
    private int activityState;
    /**
     * Enrolled and total places are tracked separately for men and women, e.g. manEnterNumber
     * against totalManNumber.
     */
    private int manEnterNumber;
    private int totalManNumber;
    private int womenEnterNumber;
    private int totalWomenNumber;

    public int getId() { return id; }
    public String getActivityPoster() { return activityPoster; }
    public String getActivityTheme() { return activityTheme; }
    public String getDescription() { return description; }
    public String getStartTime() { return startTime; }
    public String getEndTime() { return endTime; }
    public int getFeeType() { return feeType; }
    public int getFee() { return fee; }
    public int getActivityState() { return activityState; }
    public int getManEnterNumber() { return manEnterNumber; }
    public int getTotalManNumber() { return totalManNumber; }
    public int getWomenEnterNumber() { return womenEnterNumber; }
    public int getTotalWomenNumber() { return totalWomenNumber; }
}
