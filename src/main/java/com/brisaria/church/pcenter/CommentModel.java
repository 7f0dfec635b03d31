package com.brisaria.church.pcenter;

import com.brisaria.church.model.Comment;

/**
 * A teacher's comment as DBManager keeps it: id holds the id of the sub-assignment the comment is
 * on, teacherName the teacher who wrote it.
 */
public class CommentModel {
    private long id;
    private String teacherName;
    private Comment comment;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }
}
