/*
 * Integer ids let null mean not joined, while isMatchmaker and userRoleStat are ints that read 0
 * when absent. Each id is paired with its name string.
 */
package com.prinelin.pengpeng.model;

/**
 * 用户身份与所在队伍；各 id 为 null 表示未加入
 */
public class PerssionBean {
    private int isMatchmaker;
    private int userRoleStat;
    /**
     * Check for null before use; unboxing a null Integer into an int throws NullPointerException.
     */
    private Integer companyId;
    private String companyName;
    private Integer schoolId;
    private String schoolName;
    private Integer groupsId;
    private String groupsName;

    public int getIsMatchmaker() { return isMatchmaker; }
    public int getUserRoleStat() { return userRoleStat; }
    public Integer getCompanyId() { return companyId; }
    public String getCompanyName() { return companyName; }
    public Integer getSchoolId() { return schoolId; }
    public String getSchoolName() { return schoolName; }
    public Integer getGroupsId() { return groupsId; }
    public String getGroupsName() { return groupsName; }
}
