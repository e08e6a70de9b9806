/*
 * Immutable capture result holding a type and a file path; Serializable, so it can go into an
 * Intent extra or Bundle.
 */
package com.prinelin.pengpeng.base;

import java.io.Serializable;

/**
 * 拍摄结果：type 0 图片，其他为视频；path 为文件路径
 */
public class Bean implements Serializable {
    private int type;
    private String path;

    public Bean(int type, String path) {
        this.type = type;
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
