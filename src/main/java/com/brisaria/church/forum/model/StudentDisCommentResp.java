package com.brisaria.church.forum.model;

import java.util.List;

/**
 * A top-level student comment as listed in a topic, with the replies made to it. childComment is
 * null until a reply is added.
 */
public class StudentDisCommentResp extends Comment {

    private List<Comment> childComment;

    public List<Comment> getChildComment() {
        return childComment;
    }

    public void setChildComment(List<Comment> childComment) {
        this.childComment = childComment;
    }
}
