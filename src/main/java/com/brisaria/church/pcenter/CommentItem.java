package com.brisaria.church.pcenter;

import com.brisaria.church.model.Comment;

/**
 * A teacher's comment as the homework cache keeps it: content holds the teacher's name, and
 * timestamp the id of the sub-assignment the comment is on.
 */
public class CommentItem {
    private String content;
    private Comment comment;
    private long timestamp;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
