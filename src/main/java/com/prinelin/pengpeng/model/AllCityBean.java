/*
 * Holds a list of CityBean items, each a String code and a name, plus a choose flag that callers
 * set to track selection.
 */
package com.prinelin.pengpeng.model;

import java.util.ArrayList;

/**
 * 省市区列表
 */
public class AllCityBean {
    private ArrayList<CityBean> data;

    public ArrayList<CityBean> getData() { return data; }

    public static class CityBean {
        private String code;
        private String name;
        /**
         * The only field with a setter; it starts false and is kept separately from code and name.
         */
        private boolean choose;

        public String getCode() { return code; }
        public String getName() { return name; }
        public boolean isChoose() { return choose; }
        public void setChoose(boolean choose) { this.choose = choose; }
    }
}
