/*
 * Holds one student's coupon counts and pending feedback at one franchisee in three lists. The
 * getters return the same list objects the setters stored, so changes made through a getter show
 * in this object.
 */
package com.brisaria.church.calendar.model;

import java.util.List;

/**
 * Coupon balances and lessons waiting for feedback of one student at one franchisee.
 */
public class CouponFeedBacks {
    private long franchiseeId;
    private String franchiseeName;
    private long studentId;
    /**
     * Holds group coupon balances and is null until setGroupCouponsList is called, so readers must
     * allow for a missing list.
     */
    private List<GroupCoupon> groupCouponsList;
    /**
     * Holds one IndividualCoupon entry for each teacher the student has individual coupons with.
     */
    private List<IndividualCoupon> individualCouponsList;
    /**
     * Lists lessons still waiting for feedback; each FeedBack is Parcelable, so entries can be
     * handed to another screen.
     */
    private List<FeedBack> feedbackList;

    public long getFranchiseeId() {
        return franchiseeId;
    }

    public void setFranchiseeId(long franchiseeId) {
        this.franchiseeId = franchiseeId;
    }

    public String getFranchiseeName() {
        return franchiseeName;
    }

    public void setFranchiseeName(String franchiseeName) {
        this.franchiseeName = franchiseeName;
    }

    public long getStudentId() {
        return studentId;
    }

    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }

    public List<GroupCoupon> getGroupCouponsList() {
        return groupCouponsList;
    }

    public void setGroupCouponsList(List<GroupCoupon> groupCouponsList) {
        this.groupCouponsList = groupCouponsList;
    }

    public List<IndividualCoupon> getIndividualCouponsList() {
        return individualCouponsList;
    }

    public void setIndividualCouponsList(List<IndividualCoupon> individualCouponsList) {
        this.individualCouponsList = individualCouponsList;
    }

    public List<FeedBack> getFeedbackList() {
        return feedbackList;
    }

    public void setFeedbackList(List<FeedBack> feedbackList) {
        this.feedbackList = feedbackList;
    }
}
