/*
 * Results reuse SingleBean.SmallSingle, so each hit has the same shape as an entry in SingleBean's
 * list.
 */
package com.prinelin.pengpeng.model;

import java.util.ArrayList;

/**
 * 红娘搜索结果
 */
public class SearchBean {
    private ArrayList<SingleBean.SmallSingle> data;

    public ArrayList<SingleBean.SmallSingle> getData() { return data; }
}
