/*
 * Carries one exercise with its counters and passed rate, and can be flattened into a Parcel and
 * rebuilt from one. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order, since a Parcel holds values without names; CREATOR is the entry point Android uses
 * to rebuild instances.
 */
package com.brisaria.church.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brisaria.church.constant.ExerciseLevel;

/**
 * An exercise of a lesson at one level, with its statistics. Passed to the exercise pages as a Parcelable.
 */
public class Exercise implements Parcelable {
    private long id;
    private String fullTitle;
    private ExerciseLevel type;
    private long clickTimes;
    private long passedNum;
    private long excellentNum;
    private long joinedNum;
    private long listedNum;
    private long createTime;
    private double passedRate;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFullTitle() {
        return fullTitle;
    }

    public void setFullTitle(String fullTitle) {
        this.fullTitle = fullTitle;
    }

    public ExerciseLevel getType() {
        return type;
    }

    public void setType(ExerciseLevel type) {
        this.type = type;
    }

    public long getClickTimes() {
        return clickTimes;
    }

    public void setClickTimes(long clickTimes) {
        this.clickTimes = clickTimes;
    }

    public long getPassedNum() {
        return passedNum;
    }

    public void setPassedNum(long passedNum) {
        this.passedNum = passedNum;
    }

    public long getExcellentNum() {
        return excellentNum;
    }

    public void setExcellentNum(long excellentNum) {
        this.excellentNum = excellentNum;
    }

    public long getJoinedNum() {
        return joinedNum;
    }

    public void setJoinedNum(long joinedNum) {
        this.joinedNum = joinedNum;
    }

    public long getListedNum() {
        return listedNum;
    }

    public void setListedNum(long listedNum) {
        this.listedNum = listedNum;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public double getPassedRate() {
        return passedRate;
    }

    public void setPassedRate(double passedRate) {
        this.passedRate = passedRate;
    }

    public Exercise() {
    }

    protected Exercise(Parcel in) {
        id = in.readLong();
        fullTitle = in.readString();
        // The level arrives as an ordinal: -1 stands for a null type, and any other value indexes
        // values(). For example, a level written with ordinal 2 reads back as values()[2], so the
        // enum's constant order has to match on both sides, and a number outside the range throws
        // ArrayIndexOutOfBoundsException.
        int level = in.readInt();
        type = level == -1 ? null : ExerciseLevel.values()[level];
        clickTimes = in.readLong();
        passedNum = in.readLong();
        excellentNum = in.readLong();
        joinedNum = in.readLong();
        listedNum = in.readLong();
        createTime = in.readLong();
        passedRate = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        // writeString accepts null and readString returns it, so a null title survives the round
        // trip.
        dest.writeString(fullTitle);
        // ordinal() cannot be called on null, so a missing type is written as -1, the value the
        // constructor checks for.
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeLong(clickTimes);
        dest.writeLong(passedNum);
        dest.writeLong(excellentNum);
        dest.writeLong(joinedNum);
        dest.writeLong(listedNum);
        dest.writeLong(createTime);
        dest.writeDouble(passedRate);
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    public static final Creator<Exercise> CREATOR = new Creator<Exercise>() {
        @Override
        public Exercise createFromParcel(Parcel in) {
            return new Exercise(in);
        }

        @Override
        public Exercise[] newArray(int size) {
            // Used when an array of Exercise is read from a Parcel; it returns empty slots for the
            // framework to fill.
            return new Exercise[size];
        }
    };
}
