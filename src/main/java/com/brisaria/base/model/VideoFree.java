/*
 * Mutable bean describing one free video tutorial: name, cover image path and original name,
 * timestamps, counters for clicks, comments, collections and gradings, a score, an ordering number
 * and a description, plus links to a Teacher, a set of Tag objects and a Video. Accessors only
 * read and write fields; no counter or score is updated or derived here.
 */
package com.brisaria.base.model;

import com.brisaria.church.model.Video;

import com.brisaria.church.model.Teacher;

import com.brisaria.church.model.Tag;

import java.util.HashSet;
import java.util.Set;

public class VideoFree {
	private long id;
	private String name;
	private String coverImgPath;
	private String coverImgOriginalName;
	private long createTime;
	private long updateTime;
	private int clickTimes;
	private int commentTimes;
	private int collectTimes;
	/**
	 * Kept apart from gradingTimes; nothing here links the two, so any averaging is up to the
	 * caller.
	 */
	private double score;
	private int gradingTimes;
	private int fOrder;
	private String description;
	private Teacher teacher;
	/**
	 * Starts as an empty HashSet, so getTags on a fresh instance returns an empty set rather than
	 * null, though setTags may replace it with null. The live set is returned, so callers adding
	 * tags change this object, and duplicate tags collapse according to Tag's equals and hashCode.
	 */
	private Set<Tag> tags = new HashSet<Tag>();
	private Video video;
	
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
	public Set<Tag> getTags() {
		return tags;
	}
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
	/**
	 * Accessor names follow the field's lower-case f, giving getfOrder and setfOrder rather than
	 * getFOrder.
	 */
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
