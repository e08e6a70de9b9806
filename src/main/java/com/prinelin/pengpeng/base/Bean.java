package com.prinelin.pengpeng.base;

import java.io.Serializable;

/**
 * 拍摄结果：type 0 图片，其他为视频；title 为文件路径
 */
public class Bean implements Serializable {
    private int type;
    private String title;

    public Bean(int type, String title) {
        this.type = type;
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
