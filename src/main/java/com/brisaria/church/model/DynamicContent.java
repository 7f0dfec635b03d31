/*
 * Pairs a feed entry with its praise list, a media URL, a duration string and an assignment status
 * for display. Accessors store and return values unchanged.
 */
package com.brisaria.church.model;

import com.brisaria.base.constant.AssignmentStatus;

import java.util.List;

public class DynamicContent {

	/**
	 * Holds the feed entry itself; the values below sit beside it rather than inside it.
	 */
	private DynamicListResp dynamicListResp;

	private List<DynamicPraise> praiseList;

	private String url;

	private String duration;

	/**
	 * This is separate from the assignmentStatus inside dynamicListResp; nothing here keeps the
	 * two equal.
	 */
	private AssignmentStatus assignmentStatus;

	public DynamicListResp getDynamicListResp() {
		return dynamicListResp;
	}

	public void setDynamicListResp(DynamicListResp dynamicListResp) {
		this.dynamicListResp = dynamicListResp;
	}

	/**
	 * Returns the stored list reference; null until set.
	 */
	public List<DynamicPraise> getPraiseList() {
		return praiseList;
	}

	public void setPraiseList(List<DynamicPraise> praiseList) {
		this.praiseList = praiseList;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public AssignmentStatus getAssignmentStatus() {
		return assignmentStatus;
	}

	public void setAssignmentStatus(AssignmentStatus assignmentStatus) {
		this.assignmentStatus = assignmentStatus;
	}

}
