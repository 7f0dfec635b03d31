/*
 * Mutable bean for a video entry, holding counters, a score, descriptive text and links to a
 * Video, a Teacher and a set of Tag objects. It has no logic; every field is reached only through
 * its getter and setter.
 */
package com.brisaria.church.model;

import java.util.HashSet;
import java.util.Set;

public class VideoFree {
	private long id;
	private String name;
	private String coverImgPath;
	private String coverImgOriginalName;
	private long createTime;
	private long updateTime;
	/**
	 * The counters are ints and start at 0; this class never changes them except through setters.
	 */
	private int clickTimes;
	private int commentTimes;
	private int collectTimes;
	private int gradingTimes;
	private double score;
	private int fOrder;
	private String description;

	/**
	 * Starts as an empty HashSet, so getTags is non-null until setTags(null). Duplicates are
	 * judged by Tag's equals and hashCode.
	 */
	private Set<Tag> tags = new HashSet<Tag>();

	/**
	 * Video and teacher stay null until set.
	 */
	private Video video;

	private Teacher teacher;

	public String getCoverImgOriginalName() {
		return coverImgOriginalName;
	}

	public void setCoverImgOriginalName(String coverImgOriginalName) {
		this.coverImgOriginalName = coverImgOriginalName;
	}

	public int getGradingTimes() {
		return gradingTimes;
	}

	public void setGradingTimes(int gradingTimes) {
		this.gradingTimes = gradingTimes;
	}

	/**
	 * Returns the held set itself, so adding to it changes this object.
	 */
	public Set<Tag> getTags() {
		return tags;
	}

	/**
	 * Stores the given set reference as is, replacing the current one.
	 */
	public void setTags(Set<Tag> tags) {
		this.tags = tags;
	}

	public Teacher getTeacher() {
		return teacher;
	}

	public void setTeacher(Teacher teacher) {
		this.teacher = teacher;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getfOrder() {
		return fOrder;
	}

	public void setfOrder(int fOrder) {
		this.fOrder = fOrder;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public int getCollectTimes() {
		return collectTimes;
	}

	public void setCollectTimes(int collectTimes) {
		this.collectTimes = collectTimes;
	}

	public int getCommentTimes() {
		return commentTimes;
	}

	public void setCommentTimes(int commentTimes) {
		this.commentTimes = commentTimes;
	}

	public int getClickTimes() {
		return clickTimes;
	}

	public void setClickTimes(int clickTimes) {
		this.clickTimes = clickTimes;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getCoverImgPath() {
		return coverImgPath;
	}

	public void setCoverImgPath(String coverImgPath) {
		this.coverImgPath = coverImgPath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getId() {
		return id;
	}

	public Video getVideo() {
		return video;
	}

	public void setVideo(Video video) {
		this.video = video;
	}

}
