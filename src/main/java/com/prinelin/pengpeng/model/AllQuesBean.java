/*
 * Holds a list of QuesBean items, each only a problemInfo question string.
 */
package com.prinelin.pengpeng.model;

import java.util.ArrayList;

/**
 * 恋爱问答的问题列表
 */
public class AllQuesBean {
    private ArrayList<QuesBean> data;

    public ArrayList<QuesBean> getData() { return data; }

    public static class QuesBean {
        private String problemInfo;

        public String getProblemInfo() { return problemInfo; }
    }
}
