/*
 * One phone contact: name and telPhone strings, read-only.
 */
package com.prinelin.pengpeng.model;

/**
 * 通讯录联系人
 */
public class PhoneDto {
    private String name;
    private String telPhone;

    public String getName() { return name; }
    public String getTelPhone() { return telPhone; }
}
