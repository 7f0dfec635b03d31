/*
 * Holds one student's submission record for an exercise in an assignment and lets it pass between
 * Android components as a Parcelable. writeToParcel writes the fields in a fixed order, and the
 * Parcel constructor reads them back in that same order. CREATOR is the entry point the platform
 * uses to rebuild single instances and arrays.
 */
package com.brisaria.base.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StudentAssignInfo implements Parcelable {
    private StudentInfo studentInfo;
    private long assignmentId;
    private long submitTime;
    private long exerciseId;
    private String exerciseName;
    private int commitTimes;
    private int passTimes;

    public StudentAssignInfo() {
    }

    /**
     * Parcel data is positional, so these reads must match writeToParcel field for field. Adding
     * or reordering a field in one place but not the other shifts every later value.
     */
    protected StudentAssignInfo(Parcel in) {
        // The StudentInfo class loader lets the nested Parcelable's class be found. A null written
        // by writeParcelable comes back as null.
        studentInfo = in.readParcelable(StudentInfo.class.getClassLoader());
        assignmentId = in.readLong();
        submitTime = in.readLong();
        exerciseId = in.readLong();
        exerciseName = in.readString();
        commitTimes = in.readInt();
        passTimes = in.readInt();
    }

    public StudentInfo getStudentInfo() {
        return studentInfo;
    }

    public void setStudentInfo(StudentInfo studentInfo) {
        this.studentInfo = studentInfo;
    }

    public long getAssignmentId() {
        return assignmentId;
    }

    public void setAssignmentId(long assignmentId) {
        this.assignmentId = assignmentId;
    }

    public long getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(long submitTime) {
        this.submitTime = submitTime;
    }

    public long getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(long exerciseId) {
        this.exerciseId = exerciseId;
    }

    public String getExerciseName() {
        return exerciseName;
    }

    public void setExerciseName(String exerciseName) {
        this.exerciseName = exerciseName;
    }

    public int getCommitTimes() {
        return commitTimes;
    }

    public void setCommitTimes(int commitTimes) {
        this.commitTimes = commitTimes;
    }

    public int getPassTimes() {
        return passTimes;
    }

    public void setPassTimes(int passTimes) {
        this.passTimes = passTimes;
    }

    @Override
    public int describeContents() {
        // Zero means the flattened data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(studentInfo, flags);
        dest.writeLong(assignmentId);
        dest.writeLong(submitTime);
        dest.writeLong(exerciseId);
        dest.writeString(exerciseName);
        dest.writeInt(commitTimes);
        dest.writeInt(passTimes);
    }

    /**
     * Android looks up this public static field by the name CREATOR to unparcel the class, so its
     * name and modifiers must stay as they are.
     */
    public static final Creator<StudentAssignInfo> CREATOR = new Creator<StudentAssignInfo>() {
        @Override
        public StudentAssignInfo createFromParcel(Parcel in) {
            return new StudentAssignInfo(in);
        }

        @Override
        public StudentAssignInfo[] newArray(int size) {
            // Every element of the new array starts as null.
            return new StudentAssignInfo[size];
        }
    };
}
