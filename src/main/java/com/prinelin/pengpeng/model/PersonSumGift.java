/*
 * One received gift kind: its name, standard image and an int countSize total.
 */
package com.prinelin.pengpeng.model;

/**
 * 收到的某种礼物及数量
 */
public class PersonSumGift {
    private String giftName;
    private String giftImgStandard;
    private int countSize;

    public String getGiftName() { return giftName; }
    public String getGiftImgStandard() { return giftImgStandard; }
    public int getCountSize() { return countSize; }
}
