/*
 * One tag with an int type, a title and a select flag, all set by callers.
 */
package com.prinelin.pengpeng.model;

/**
 * 标签（性格、爱好、星座）
 */
public class FlagBean {
    /**
     * type has a setter but no getter, so it can be written but not read back through this class.
     */
    private int type;
    private String title;
    private boolean select;

    public void setType(int type) { this.type = type; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public boolean isSelect() { return select; }
    public void setSelect(boolean select) { this.select = select; }
}
