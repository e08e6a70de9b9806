/*
 * One option in a selection dialog: an int id, display text and a choose flag.
 */
package com.prinelin.pengpeng.model;

/**
 * 选择对话框的一项
 */
public class DialogBean {
    /**
     * id has a setter but no getter, so it can be stored but not read back through this class.
     */
    private int id;
    private String content;
    private boolean choose;

    public void setId(int id) { this.id = id; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public boolean isChoose() { return choose; }
    public void setChoose(boolean choose) { this.choose = choose; }
}
