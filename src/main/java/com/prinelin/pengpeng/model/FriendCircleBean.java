/*
 * One feed post, fully mutable through setters, with a type code, author icon and name, text
 * content and a list of strings.
 */
package com.prinelin.pengpeng.model;

import java.util.List;

/**
 * 朋友圈动态
 */
public class FriendCircleBean {
    /**
     * The type code says which parts apply; for type 0 the list is not expected to hold media.
     */
    private int type; // 0 仅文字 1 文字和图片 2 视频
    private String iconUrl;
    private String name;
    private String content;
    /**
     * A List of Strings holding the post's extra entries for types 1 and 2; it may be null.
     */
    private List<String> list;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public List<String> getList() { return list; }
    public void setList(List<String> list) { this.list = list; }
}
