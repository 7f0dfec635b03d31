/*
 * Carries a user id, user type and sub-assignment id as a plain mutable holder for a
 * read-conversation request.
 */
package com.brisaria.base.model;

import com.brisaria.base.constant.UserType;

public class ReadConversationRequestBody {
    /**
     * The primitive ids default to 0 when never set, while userTp stays null until assigned.
     */
    private long userId;
    private UserType userTp;
    private long subAssignmentId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public UserType getUserTp() {
        return userTp;
    }

    public void setUserTp(UserType userTp) {
        this.userTp = userTp;
    }

    public long getSubAssignmentId() {
        return subAssignmentId;
    }

    public void setSubAssignmentId(long subAssignmentId) {
        this.subAssignmentId = subAssignmentId;
    }
}
