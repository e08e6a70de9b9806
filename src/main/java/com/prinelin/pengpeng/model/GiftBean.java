/*
 * One gift: id, name, standard image, two description texts, an int price, a selectGift flag and a
 * resId.
 */
package com.prinelin.pengpeng.model;

/**
 * 礼物
 */
public class GiftBean {
    private int id;
    private String giftName;
    private String giftImgStandard;
    private String giftDescribe;
    private String giftBeDescribe;
    /**
     * An int, unlike the double price in DouBean.
     */
    private int pMoney;
    /**
     * UI selection state; starts false and is changed through setSelectGift.
     */
    private boolean selectGift;
    /**
     * resId has a setter but no getter, so it is write-only through this class.
     */
    private int resId;

    public int getId() { return id; }
    public String getGiftName() { return giftName; }
    public void setGiftName(String giftName) { this.giftName = giftName; }
    public String getGiftImgStandard() { return giftImgStandard; }
    public String getGiftDescribe() { return giftDescribe; }
    public String getGiftBeDescribe() { return giftBeDescribe; }
    public int getpMoney() { return pMoney; }
    public boolean isSelectGift() { return selectGift; }
    public void setSelectGift(boolean selectGift) { this.selectGift = selectGift; }
    public void setResId(int resId) { this.resId = resId; }
}
