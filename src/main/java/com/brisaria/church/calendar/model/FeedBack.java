/*
 * Carries one lesson that is waiting for feedback, and can be written to an Android Parcel and
 * rebuilt from one so it can travel in intents or bundles. writeToParcel and the Parcel
 * constructor must handle the seven fields in the same order and with the same types. CREATOR is
 * the field the platform uses to rebuild instances.
 */
package com.brisaria.church.calendar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A lesson waiting for the student's feedback. classType 0 is an individual class, 1 a group class (banJiName).
 */
public class FeedBack implements Parcelable {
    private long feedBackId;
    /**
     * Only 0 and 1 have a stated meaning; any other value is stored and parcelled unchanged.
     */
    private int classType;
    private String banJiName;
    private String lessonDate;
    private String startTime;
    private String endTime;
    private String teacherName;

    public long getFeedBackId() {
        return feedBackId;
    }

    public void setFeedBackId(long feedBackId) {
        this.feedBackId = feedBackId;
    }

    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public String getBanJiName() {
        return banJiName;
    }

    public void setBanJiName(String banJiName) {
        this.banJiName = banJiName;
    }

    public String getLessonDate() {
        return lessonDate;
    }

    public void setLessonDate(String lessonDate) {
        this.lessonDate = lessonDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public FeedBack() {
    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them: a long, an int, then five
     * strings. A new field must go at the same position in both methods, or every later field
     * reads the wrong data.
     */
    protected FeedBack(Parcel in) {
        feedBackId = in.readLong();
        classType = in.readInt();
        banJiName = in.readString();
        lessonDate = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        teacherName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(feedBackId);
        dest.writeInt(classType);
        // Parcel writes a null string so that readString returns null, so unset names and times
        // survive the round trip as null.
        dest.writeString(banJiName);
        dest.writeString(lessonDate);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(teacherName);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * The platform looks up this public static field by name when unparcelling; newArray lets it
     * build typed arrays, such as for a parcelled array of FeedBack.
     */
    public static final Creator<FeedBack> CREATOR = new Creator<FeedBack>() {
        @Override
        public FeedBack createFromParcel(Parcel in) {
            return new FeedBack(in);
        }

        @Override
        public FeedBack[] newArray(int size) {
            return new FeedBack[size];
        }
    };
}
