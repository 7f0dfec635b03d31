/*
 * Collects, for one student under one franchisee, group-coupon summaries, individual-coupon
 * summaries and feedback entries into one object with plain accessors. Nothing here computes or
 * validates anything.
 */
package com.brisaria.church.model;

import java.util.List;

public class CalendarCouponFeedBacks {

	/**
	 * A primitive long, so it is 0 rather than null when never set.
	 */
	private long franchiseeId;

	private String franchiseeName;

	// 大课券分组列表
	private List<CalendarGroupCoupon> calendarGroupCouponsList;

	// 小课券分组列表
	private List<CalendarIndividualCoupon> calendarIndividualCouponsList;

	// 反馈大课小课列表
	private List<CalendarFeedBack> feedbackList;
	
	/**
	 * Also a primitive long, so it defaults to 0 when absent.
	 */
	private long studentId;
	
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

	/**
	 * Returns the stored list itself, not a copy, so changes made by a caller show up here; null
	 * until the setter is called.
	 */
	public List<CalendarGroupCoupon> getCalendarGroupCouponsList() {
		return calendarGroupCouponsList;
	}

	public void setCalendarGroupCouponsList(
			List<CalendarGroupCoupon> calendarGroupCouponsList) {
		this.calendarGroupCouponsList = calendarGroupCouponsList;
	}

	/**
	 * The same rule applies: this returns the shared reference, or null if never set.
	 */
	public List<CalendarIndividualCoupon> getCalendarIndividualCouponsList() {
		return calendarIndividualCouponsList;
	}

	public void setCalendarIndividualCouponsList(
			List<CalendarIndividualCoupon> calendarIndividualCouponsList) {
		this.calendarIndividualCouponsList = calendarIndividualCouponsList;
	}

	/**
	 * The same rule applies to the feedback list.
	 */
	public List<CalendarFeedBack> getFeedbackList() {
		return feedbackList;
	}

	public void setFeedbackList(List<CalendarFeedBack> feedbackList) {
		this.feedbackList = feedbackList;
	}


}
