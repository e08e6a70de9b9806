/*
 * One row of a scroll picker: display text and a choose flag, both settable, so callers can build
 * rows themselves.
 */
package com.prinelin.pengpeng.model;

/**
 * 滚动选择的一项（身高、体重、星座）
 */
public class HeightAndWeightBean {
    private String content;
    private boolean choose;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public boolean isChoose() { return choose; }
    public void setChoose(boolean choose) { this.choose = choose; }
}
