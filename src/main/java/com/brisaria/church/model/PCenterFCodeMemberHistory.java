/*
 * Plain data holder for one history row: the student it concerns, the nickname and level shown for
 * them, the purchase time and the income earned. Every accessor reads or writes its field directly
 * with no validation, so nulls and zero values pass through unchanged. The purchase time is a raw
 * long, and this class gives it no unit or time zone.
 */
package com.brisaria.church.model;

/**
 * One entry in the F-code member history, keyed by studentId.
 */
public class PCenterFCodeMemberHistory {
    private long studentId;
    private String studentNickName;
    private String level;
    private long purchaseTime;
    private double earnedIncome;

    public long getStudentId() {
        return studentId;
    }

    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }

    public String getStudentNickName() {
        return studentNickName;
    }

    public void setStudentNickName(String studentNickName) {
        this.studentNickName = studentNickName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public double getEarnedIncome() {
        return earnedIncome;
    }

    public void setEarnedIncome(double earnedIncome) {
        this.earnedIncome = earnedIncome;
    }
}
