/*
 * Wraps the list of PersonSumGift entries; the getter returns that list itself.
 */
package com.prinelin.pengpeng.model;

import java.util.ArrayList;

/**
 * 收到的礼物列表
 */
public class SumGift {
    private ArrayList<PersonSumGift> data;

    public ArrayList<PersonSumGift> getData() { return data; }
}
