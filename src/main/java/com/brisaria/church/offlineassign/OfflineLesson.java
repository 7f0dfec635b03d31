/*
 * Lesson record passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor handle the same ten fields in the same order and with the same types. Adding or
 * reordering a field must be mirrored in both places, or every later value is read from the wrong
 * slot. The remaining members are plain getters and setters with no checks.
 */
package com.brisaria.church.offlineassign;

import android.os.Parcel;
import android.os.Parcelable;

public class OfflineLesson implements Parcelable {
	private String name;
	private long id;
	/**
	 * The text form and the int count are stored separately; neither is derived from the other
	 * here.
	 */
	private String lessonCountStr;
	private int lessonCount;
	private long lessonDate;
	private long expiryDate;
	private boolean expired;
	private boolean complete;
	private int classType;
	private long studentId;

	public int getClassType() {
		return classType;
	}

	public void setClassType(int classType) {
		this.classType = classType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getLessonCountStr() {
		return lessonCountStr;
	}

	public void setLessonCountStr(String lessonCountStr) {
		this.lessonCountStr = lessonCountStr;
	}

	public int getLessonCount() {
		return lessonCount;
	}

	public void setLessonCount(int lessonCount) {
		this.lessonCount = lessonCount;
	}

	public long getLessonDate() {
		return lessonDate;
	}

	public void setLessonDate(long lessonDate) {
		this.lessonDate = lessonDate;
	}

	public long getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(long expiryDate) {
		this.expiryDate = expiryDate;
	}

	public boolean isExpired() {
		return expired;
	}

	public void setExpired(boolean expired) {
		this.expired = expired;
	}

	public boolean isComplete() {
		return complete;
	}

	public long getStudentId() {
		return studentId;
	}

	public void setStudentId(long studentId) {
		this.studentId = studentId;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	/**
	 * Returns 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeLong(id);
		dest.writeString(lessonCountStr);
		dest.writeInt(lessonCount);
		dest.writeLong(lessonDate);
		dest.writeLong(expiryDate);
		// Booleans are written as 1 or 0 and read back with == 1, so any other int reads as false.
		dest.writeInt(expired ? 1 : 0);
		dest.writeInt(complete ? 1 : 0);
		dest.writeInt(classType);
		dest.writeLong(studentId);
	}

	/**
	 * Package-private so that OfflineLessonCreator can call it. Reads must match the write
	 * sequence exactly: for example, name is read with readString before id with readLong.
	 */
	OfflineLesson(Parcel in) {
		name = in.readString();
		id = in.readLong();
		lessonCountStr = in.readString();
		lessonCount = in.readInt();
		lessonDate = in.readLong();
		expiryDate = in.readLong();
		expired = in.readInt() == 1;
		complete = in.readInt() == 1;
		classType = in.readInt();
		studentId = in.readLong();
	}

	/**
	 * Android looks up a static field named CREATOR to unparcel this type; the work is delegated
	 * to OfflineLessonCreator.
	 */
	public static final Parcelable.Creator<OfflineLesson> CREATOR = new OfflineLessonCreator();
}
