/*
 * Holds the request fields for booking an individual lesson: student id, individual id and
 * teaching mode.
 */
package com.brisaria.church.model;

import com.brisaria.church.constant.TeachingWay;

/**
 * <p>
 * 预约小课请求参数的对象
 *
 */
public class CalendarOrderSmallClassBody {

	private long studentId;

	private long individualId;

	/**
	 * Either ONLINE or OFFLINE, or null if never set; no default is chosen here.
	 */
	private TeachingWay teachingWay;

	public long getStudentId() {
		return studentId;
	}

	public void setStudentId(long studentId) {
		this.studentId = studentId;
	}

	public long getIndividualId() {
		return individualId;
	}

	public void setIndividualId(long individualId) {
		this.individualId = individualId;
	}

	public TeachingWay getTeachingWay() {
		return teachingWay;
	}

	public void setTeachingWay(TeachingWay teachingWay) {
		this.teachingWay = teachingWay;
	}

}
