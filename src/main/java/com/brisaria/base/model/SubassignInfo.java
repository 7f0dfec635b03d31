/*
 * Summarises one submission of a sub-assignment (its id, submit time, status and submit index) and
 * flattens it into a Parcel for passing between Android components. The enum status travels as its
 * constant name and is turned back into a constant with valueOf, so writer and reader must share
 * the same constant names.
 */
package com.brisaria.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brisaria.base.constant.AssignmentStatus;

public class SubassignInfo implements Parcelable {
    private long subAssignmentId;
    private long submitTime;
    private AssignmentStatus status;
    private int submitIndex;

    public SubassignInfo() {
    }

    protected SubassignInfo(Parcel in) {
        subAssignmentId = in.readLong();
        submitTime = in.readLong();
        // The reads mirror the write order: id, time, status name, then index.
        String statusName = in.readString();
        // A null name gives a null status. A status written as its name() reads back as that same
        // constant, but a name with no matching constant makes valueOf throw
        // IllegalArgumentException.
        status = statusName == null ? null : AssignmentStatus.valueOf(statusName);
        submitIndex = in.readInt();
    }

    public long getSubAssignmentId() {
        return subAssignmentId;
    }

    public void setSubAssignmentId(long subAssignmentId) {
        this.subAssignmentId = subAssignmentId;
    }

    public long getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(long submitTime) {
        this.submitTime = submitTime;
    }

    public AssignmentStatus getStatus() {
        return status;
    }

    public void setStatus(AssignmentStatus status) {
        this.status = status;
    }

    public int getSubmitIndex() {
        return submitIndex;
    }

    public void setSubmitIndex(int submitIndex) {
        this.submitIndex = submitIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(subAssignmentId);
        dest.writeLong(submitTime);
        // status may be null; it is then written as a null string.
        dest.writeString(status == null ? null : status.name());
        dest.writeInt(submitIndex);
    }

    /**
     * Android finds this field by the name CREATOR when unparceling, so it must stay public,
     * static and named this way.
     */
    public static final Creator<SubassignInfo> CREATOR = new Creator<SubassignInfo>() {
        @Override
        public SubassignInfo createFromParcel(Parcel in) {
            return new SubassignInfo(in);
        }

        @Override
        public SubassignInfo[] newArray(int size) {
            return new SubassignInfo[size];
        }
    };
}
