package com.prinelin.pengpeng.utils;

import java.util.regex.Pattern;

public class PhoneUtils {

    /**
     * 是否为11位手机号
     */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && Pattern.matches("^1[3|4|5|6|7|8][0-9]\\d{8}$", phone);
    }
}
