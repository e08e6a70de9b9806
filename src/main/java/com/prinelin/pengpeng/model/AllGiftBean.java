/*
 * Bundles a list of GiftBean with a UserMoney holding one int amount, so one object carries both
 * the gifts on offer and the balance.
 */
package com.prinelin.pengpeng.model;

import java.util.ArrayList;

/**
 * 礼物列表与用户余额
 */
public class AllGiftBean {
    private ArrayList<GiftBean> zxGiftInfos;
    private UserMoney zxUserMoney;

    public ArrayList<GiftBean> getZxGiftInfos() { return zxGiftInfos; }
    public UserMoney getZxUserMoney() { return zxUserMoney; }

    public static class UserMoney {
        /**
         * An int, so an absent amount reads 0.
         */
        private int kPMoney;

        public int getkPMoney() { return kPMoney; }
    }
}
