/*
 * One certification record: a status code, two image strings and the fields various certifications
 * use: car number, school, education, name and ID card number.
 */
package com.prinelin.pengpeng.model;

/**
 * 认证信息
 */
public class CerBean {
    /**
     * An int, so an unset status reads 0, which is outside the listed codes 1 to 3.
     */
    private int status; // 1 审核中 2 已认证 3 未通过
    private String img1;
    private String img2;
    private String carNumber;
    private String schoolName;
    /**
     * education is a String here, unlike the Integer education in AllInforBean.
     */
    private String education;
    private String name;
    private String idcard;

    public int getStatus() { return status; }
    public String getImg1() { return img1; }
    public String getImg2() { return img2; }
    public String getCarNumber() { return carNumber; }
    public String getSchoolName() { return schoolName; }
    public String getEducation() { return education; }
    public String getName() { return name; }
    public String getIdcard() { return idcard; }
}
