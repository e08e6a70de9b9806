/*
 * Holds a list of HangBean items, each an int id and a name, plus a choose flag that callers set
 * to track selection.
 */
package com.prinelin.pengpeng.model;

import java.util.ArrayList;

/**
 * 行业 / 职位列表
 */
public class AllHangBean {
    private ArrayList<HangBean> data;

    public ArrayList<HangBean> getData() { return data; }

    public static class HangBean {
        /**
         * An int, so an item with no id reads 0.
         */
        private int id;
        private String name;
        /**
         * The only field with a setter; it starts false and is not part of the data.
         */
        private boolean choose;

        public int getId() { return id; }
        public String getName() { return name; }
        public boolean isChoose() { return choose; }
        public void setChoose(boolean choose) { this.choose = choose; }
    }
}
