package com.brisaria.church.model;

/**
 * One entry in the F-code member history, keyed by studentId. Amounts here use a different type
 * from the other PCenter models.
 */
public class PCenterFCodeMemberHistory {
    private long studentId;
    private String studentNickName;
    private String level;
    private long purchaseTime;
    /**
     * A long holds whole units only, unlike the float and double income fields elsewhere. Any
     * fractional part is lost before it reaches this field.
     */
    private long earnedIncome;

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

    public long getEarnedIncome() {
        return earnedIncome;
    }

    public void setEarnedIncome(long earnedIncome) {
        this.earnedIncome = earnedIncome;
    }
}
