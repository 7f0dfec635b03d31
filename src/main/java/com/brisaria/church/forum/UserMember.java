package com.brisaria.church.forum;

/**
 * A student's basic info as /app/studentBasicInfos.json returns it; callers keep only the member
 * status, whose name is stored in the "member" preference.
 */
public class UserMember {

    private long userId;
    private String name;
    private UserStatus status;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public UserStatus getStatus() {
        return status;
    }

    public void setStatus(UserStatus status) {
        this.status = status;
    }
}
