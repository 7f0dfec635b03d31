/*
 * A bean for one teacher's individual coupons, read and written only through plain getters and
 * setters with no checks or derived values.
 */
package com.brisaria.church.calendar.model;

/**
 * Individual (small class) coupons held with one teacher: used and remaining counts.
 */
public class IndividualCoupon {
    private long teacherId;
    private String teacherName;
    /**
     * The used and remaining counts are stored independently; nothing here keeps them non-negative
     * or in step with each other.
     */
    private int individualCouponUsed;
    private int individualCouponRemain;

    public long getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(long teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public int getIndividualCouponUsed() {
        return individualCouponUsed;
    }

    public void setIndividualCouponUsed(int individualCouponUsed) {
        this.individualCouponUsed = individualCouponUsed;
    }

    public int getIndividualCouponRemain() {
        return individualCouponRemain;
    }

    public void setIndividualCouponRemain(int individualCouponRemain) {
        this.individualCouponRemain = individualCouponRemain;
    }
}
