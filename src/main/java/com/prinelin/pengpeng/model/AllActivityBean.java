/*
 * Wraps one page of ActivityBean entries; getList returns the stored list itself, not a copy.
 */
package com.prinelin.pengpeng.model;

import java.util.List;

/**
 * 活动分页列表
 */
public class AllActivityBean {
    private List<ActivityBean> list;

    public List<ActivityBean> getList() { return list; }
}
