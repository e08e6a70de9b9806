/*
 * Wraps the list of DouBean packages kept under zxPpInfos; the getter returns that list itself.
 */
package com.prinelin.pengpeng.model;

import java.util.List;

/**
 * 嘭嘭豆套餐列表
 */
public class Dou {
    private List<DouBean> zxPpInfos;

    public List<DouBean> getZxPpInfos() { return zxPpInfos; }
}
