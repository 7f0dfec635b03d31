/*
 * Describes one feedback entry: the FeedBackType rating, the id of the course it rates and that
 * course's int class type. Fields keep Java defaults (null, 0) until they are set.
 */
package com.brisaria.church.calendar.model;

public class FeedBackInfo {
    // 反馈
    private FeedBackType feedBackType;
    // 反馈课程ID
    private long feedBackId;
    // 反馈课程类型
    private int classType;

    public FeedBackType getFeedBackType() {
        return feedBackType;
    }

    public void setFeedBackType(FeedBackType feedBackType) {
        this.feedBackType = feedBackType;
    }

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
}
