/*
 * Holds a comment's id, text, creation time and agreeTimes count, with plain getters and setters.
 */
package com.brisaria.church.model;

/**
 * A teacher's comment on a sub-assignment.
 */
public class Comment {
    /**
     * Fields are private here; StudentDisCommentResp extends the Comment of its own package, whose
     * fields it reads directly, not this class.
     */
    private long id;
    private String content;
    private long createTime;
    private long agreeTimes;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getAgreeTimes() {
        return agreeTimes;
    }

    public void setAgreeTimes(long agreeTimes) {
        this.agreeTimes = agreeTimes;
    }
}
