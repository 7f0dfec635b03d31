/*
 * Holds one student's reply to an assignment and passes it between Android components as a
 * Parcelable. The Parcel constructor reads fields in exactly the order writeToParcel writes them,
 * so a new field must go in the same position in both. The student and sub-assignment objects and
 * the ForumFile list travel as nested parcelables.
 */
package com.brisaria.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AssignStudentReply implements Parcelable {

    private StudentInfo studentInfo;
    private SubassignInfo subAssignment;

    private long submitTime;

    private long conversationId;
    private long exerciseId;
    private String exerciseName;

    private long createTime;
    private String content;
    private List<ForumFile> files;

    /**
     * The read order must match writeToParcel field for field. The nested objects are read with
     * their own classes' class loaders. The file list is rebuilt with ForumFile.CREATOR to match
     * writeTypedList, and a null list comes back as null.
     */
    protected AssignStudentReply(Parcel in) {
        studentInfo = in.readParcelable(StudentInfo.class.getClassLoader());
        subAssignment = in.readParcelable(SubassignInfo.class.getClassLoader());
        submitTime = in.readLong();
        conversationId = in.readLong();
        exerciseId = in.readLong();
        exerciseName = in.readString();
        createTime = in.readLong();
        content = in.readString();
        files = in.createTypedArrayList(ForumFile.CREATOR);
    }

    /**
     * Parcelable requires this public static CREATOR field in order to recreate instances.
     * newArray only allocates an array of nulls.
     */
    public static final Creator<AssignStudentReply> CREATOR = new Creator<AssignStudentReply>() {
        @Override
        public AssignStudentReply createFromParcel(Parcel in) {
            return new AssignStudentReply(in);
        }

        @Override
        public AssignStudentReply[] newArray(int size) {
            return new AssignStudentReply[size];
        }
    };

    public StudentInfo getStudentInfo() {
        return studentInfo;
    }

    public void setStudentInfo(StudentInfo studentInfo) {
        this.studentInfo = studentInfo;
    }

    public SubassignInfo getSubAssignment() {
        return subAssignment;
    }

    public void setSubAssignment(SubassignInfo subAssignment) {
        this.subAssignment = subAssignment;
    }

    public long getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(long submitTime) {
        this.submitTime = submitTime;
    }

    public long getConversationId() {
        return conversationId;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the held list itself, so changes made by a caller also change this reply.
     */
    public List<ForumFile> getFiles() {
        return files;
    }

    public void setFiles(List<ForumFile> files) {
        this.files = files;
    }

    /**
     * 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order here sets the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(studentInfo, flags);
        dest.writeParcelable(subAssignment, flags);
        dest.writeLong(submitTime);
        dest.writeLong(conversationId);
        dest.writeLong(exerciseId);
        dest.writeString(exerciseName);
        dest.writeLong(createTime);
        dest.writeString(content);
        dest.writeTypedList(files);
    }
}
