/*
 * Holds one feedback entry to be submitted: the feedback rating, the id it refers to and an int
 * class type.
 */
package com.brisaria.church.model;

import com.brisaria.church.constant.FeedBackType;

/**
 * <p>
 * 反馈提交到服务器的对象
 *
 */
public class CalendarFeedBackInfo {
	/**
	 * May be null; nothing here requires a value before the object is sent.
	 */
	private FeedBackType feedBackType;

	private long feedBackId;

	// 班级或小课
	private int classType;

	public FeedBackType getFeedBackType() {
		return feedBackType;
	}

	public void setFeedBackType(FeedBackType feedBackType) {
		this.feedBackType = feedBackType;
	}

	public long getFeedBackId() {
		return feedBackId;
	}

	public void setFeedBackId(long feedBackId) {
		this.feedBackId = feedBackId;
	}

	public int getClassType() {
		return classType;
	}

	/**
	 * Any int is accepted; no range is checked here.
	 */
	public void setClassType(int classType) {
		this.classType = classType;
	}
}
