/*
 * One package: id, name, pNum count, pMoney price and a select flag for UI state.
 */
package com.prinelin.pengpeng.model;

/**
 * 嘭嘭豆套餐
 */
public class DouBean {
    private int id;
    private String pName;
    private int pNum;
    /**
     * A double, so summed prices can show rounding noise, e.g. 0.1 + 0.2 gives
     * 0.30000000000000004; format before display.
     */
    private double pMoney; // 价格(元)
    private boolean select;

    public int getId() { return id; }
    public String getpName() { return pName; }
    public int getpNum() { return pNum; }
    public double getpMoney() { return pMoney; }
    public boolean isSelect() { return select; }
    public void setSelect(boolean select) { this.select = select; }
}
