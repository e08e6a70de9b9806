/*
 * Four QR code strings, for personal, enterprise, school and group invitations; any may be null
 * when absent.
 */
package com.prinelin.pengpeng.model;

/**
 * 邀请二维码
 */
public class ScanBean {
    private String personalQRCode;
    private String enterpriseQRCode;
    private String schoolQRCode;
    private String groupRCode;

    public String getPersonalQRCode() { return personalQRCode; }
    public String getEnterpriseQRCode() { return enterpriseQRCode; }
    public String getSchoolQRCode() { return schoolQRCode; }
    public String getGroupRCode() { return groupRCode; }
}
