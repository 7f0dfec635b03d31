/*
 * Carries one activity-feed entry: the posting student, its text, which kind of activity it refers
 * to, counters, and the current student's like and collect flags. It can be flattened into an
 * Android Parcel so it can be passed between components. writeToParcel and the Parcel constructor
 * form a pair: the writer emits every field in a fixed order and the constructor reads them back
 * in that same order, so any added, removed or reordered field must change both together. CREATOR
 * is the hook the platform uses to rebuild instances.
 */
package com.brisaria.church.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brisaria.base.constant.AssignmentStatus;
import com.brisaria.church.forum.model.ForumStudent;
import com.brisaria.church.constant.DynamicLearnStatus;
import com.brisaria.church.constant.DynamicTutorialType;

/**
 * <p>
 * 后台查询所有的动态集合对象，用来区分是练习还是作业还是实战
 */
public class DynamicListResp implements Parcelable {

    /**
     * A nested Parcelable, written with writeParcelable and read with ForumStudent's class loader;
     * a null value comes back as null.
     */
    private ForumStudent studentInfo;

    private long experienceId;

    //具体的动态内容
    private String content;

    /**
     * Travels through the Parcel as an int ordinal.
     */
    private AssignmentStatus assignmentStatus;
    // 练习时的状态
    private DynamicLearnStatus status;

    // 学习的动态类别，练习，作业，实战
    private DynamicTutorialType activityTp;

    // 习题，或者作业，或者训练计划的　id
    private long activityId;

    // 标签　id
    private long tagId;

    // 发布时间,发布的体验时间
    private long createTime;

    // 习题，或者作业的名字
    private String activityName;

    // 作业提交的次数
    private int commitTimes;

    //被点赞数量
    private int likeCount;

    //被分享数量
    private int shareCount;

    //被评论数量
    private int commentCount;

    //是否已经被当前学生点赞
    private boolean haveLiked;

    //是否已经被当前学生收藏
    private boolean havaCollected;

    public ForumStudent getStudentInfo() {
        return studentInfo;
    }

    /**
     * Rebuilds an instance from a Parcel filled by writeToParcel. Each read must match the type
     * and position of its write, or every later field is read from the wrong bytes.
     */
    public DynamicListResp(Parcel in) {
        this.studentInfo = in.readParcelable(ForumStudent.class.getClassLoader());
        this.experienceId = in.readLong();
        // readString returns null where a null String was written.
        this.content = in.readString();
        // The three enums are stored as ordinals, -1 for null. An ordinal out of range throws
        // ArrayIndexOutOfBoundsException here.
        int assignmentStatus = in.readInt();
        this.assignmentStatus = assignmentStatus == -1 ? null : AssignmentStatus.values()[assignmentStatus];
        int status = in.readInt();
        // For example, 完成 has ordinal 1, so it is written as 1 and restored as values()[1].
        // Reordering the enum constants would change which value a stored ordinal maps to.
        this.status = status == -1 ? null : DynamicLearnStatus.values()[status];
        int activityTp = in.readInt();
        // exercise, assignment and trainingPlan travel as 0, 1 and 2.
        this.activityTp = activityTp == -1 ? null : DynamicTutorialType.values()[activityTp];
        // The three longs follow the enums in the order activityId, tagId, createTime, the same
        // order the writer uses.
        this.activityId = in.readLong();
        this.tagId = in.readLong();
        this.createTime = in.readLong();
        this.activityName = in.readString();
        // The four int counters are read in the order commitTimes, likeCount, shareCount,
        // commentCount.
        this.commitTimes = in.readInt();
        this.likeCount = in.readInt();
        this.shareCount = in.readInt();
        this.commentCount = in.readInt();
        // Each boolean takes one byte; any nonzero byte reads as true.
        this.haveLiked = in.readByte() != 0;
        this.havaCollected = in.readByte() != 0;
    }

    /**
     * Leaves every field at its default: null references and enums, zero ids and counters, false
     * flags. Values are then filled through the setters.
     */
    public DynamicListResp() {
    }

    public void setStudentInfo(ForumStudent studentInfo) {
        this.studentInfo = studentInfo;
    }

    public long getExperienceId() {
        return experienceId;
    }

    public void setExperienceId(long experienceId) {
        this.experienceId = experienceId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public AssignmentStatus getAssignmentStatus() {
        return assignmentStatus;
    }

    public void setAssignmentStatus(AssignmentStatus assignmentStatus) {
        this.assignmentStatus = assignmentStatus;
    }

    public DynamicLearnStatus getStatus() {
        return status;
    }

    public void setStatus(DynamicLearnStatus status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public int getCommitTimes() {
        return commitTimes;
    }

    public void setCommitTimes(int commitTimes) {
        this.commitTimes = commitTimes;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public boolean isHaveLiked() {
        return haveLiked;
    }

    public void setHaveLiked(boolean haveLiked) {
        this.haveLiked = haveLiked;
    }

    public boolean isHavaCollected() {
        return havaCollected;
    }

    public void setHavaCollected(boolean havaCollected) {
        this.havaCollected = havaCollected;
    }

    public DynamicTutorialType getActivityTp() {
        return activityTp;
    }

    public void setActivityTp(DynamicTutorialType activityTp) {
        this.activityTp = activityTp;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public long getTagId() {
        return tagId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    /**
     * None of the written fields is a file descriptor, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sequence of writes here defines the parcel layout that the Parcel constructor reads
     * back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is passed through to the nested ForumStudent write.
        dest.writeParcelable(this.studentInfo, flags);
        dest.writeLong(this.experienceId);
        dest.writeString(this.content);
        // A null assignmentStatus, status or activityTp is written as -1.
        dest.writeInt(this.assignmentStatus == null ? -1 : this.assignmentStatus.ordinal());
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeInt(this.activityTp == null ? -1 : this.activityTp.ordinal());
        // The three longs are written after the enum ordinals, as the reader expects.
        dest.writeLong(this.activityId);
        dest.writeLong(this.tagId);
        dest.writeLong(this.createTime);
        dest.writeString(this.activityName);
        dest.writeInt(this.commitTimes);
        dest.writeInt(this.likeCount);
        dest.writeInt(this.shareCount);
        dest.writeInt(this.commentCount);
        // true is written as 1 and false as 0, which matches the nonzero test on read.
        dest.writeByte(this.haveLiked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.havaCollected ? (byte) 1 : (byte) 0);
    }

    /**
     * Required by the Parcelable contract: the platform looks up this static field by name to
     * recreate single objects and typed arrays.
     */
    public static final Parcelable.Creator<DynamicListResp> CREATOR = new Parcelable.Creator<DynamicListResp>() {
        public final DynamicListResp createFromParcel(Parcel in) {
            return new DynamicListResp(in);
        }

        // Returns an array of the given size with every element null.
        public final DynamicListResp[] newArray(int size) {
            return new DynamicListResp[size];
        }
    };
}
