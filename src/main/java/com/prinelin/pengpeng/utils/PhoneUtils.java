/*
 * Checks whether a string is an 11-digit mobile number.
 */
package com.prinelin.pengpeng.utils;

import java.util.regex.Pattern;

public class PhoneUtils {

    /**
     * 是否为11位手机号
     */
    public static boolean isPhoneNumber(String phone) {
        // Example: "13800000002" matches; "12800000002" fails on its second digit; null returns
        // false without matching.
        return phone != null && Pattern.matches("^1[3-9][0-9]\\d{8}$", phone);
    }
}
