/*
 * Holds one lesson record and lets it pass between Android components or processes as a
 * Parcelable. The record has a name, ids, the lesson count as both text and number, lesson and
 * expiry times, expired and complete flags, a class type and a student id. writeToParcel and the
 * Parcel constructor form a pair: the first writes the ten fields in a fixed order and the second
 * reads them back in that same order. CREATOR hands each incoming parcel to OfflineLessonCreator,
 * which calls that constructor.
 */
package com.brisaria.church.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OfflineLesson implements Parcelable {
    private String name;
    private long id;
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



    @Override
    public int describeContents() {
        // Zero tells the platform that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format. Adding, removing or moving a field means changing
        // the constructor below in the same way, or every later field is read from the wrong
        // position.
        dest.writeString(name);
        dest.writeLong(id);
        dest.writeString(lessonCountStr);
        dest.writeInt(lessonCount);
        dest.writeLong(lessonDate);
        dest.writeLong(expiryDate);
        // Booleans travel as ints: true is written as 1 and false as 0.
        dest.writeInt(expired? 1:0);
        dest.writeInt(complete? 1:0);
        dest.writeInt(classType);
        dest.writeLong(studentId);
    }

    /**
     * The platform looks up this static field by name when it unparcels an OfflineLesson, so it
     * must stay public static final and be named CREATOR.
     */
    public static final Creator<OfflineLesson> CREATOR = new OfflineLessonCreator();

    /**
     * Package-private, so code outside this package, OfflineLessonCreator aside, cannot rebuild a
     * lesson from a parcel through it.
     */
    OfflineLesson(Parcel in) {
        name = in.readString();
        id = in.readLong();
        lessonCountStr = in.readString();
        lessonCount = in.readInt();
        lessonDate  = in.readLong();
        expiryDate  = in.readLong();
        // Only a stored 1 reads back as true; any other int gives false.
        expired = in.readInt()==1;
        complete = in.readInt()==1;
        classType = in.readInt();
        studentId = in.readLong();
    }
}
