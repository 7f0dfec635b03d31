/*
 * Carries the unread comments, conversations and likes as three lists, each with a plain getter
 * and setter and no checks.
 */
package com.brisaria.church.forum.model;

import java.util.List;

public class NoReadPostsResponse {
    private List<NoReadComment> comments;
    private List<NoReadConversation> conversations;
    private List<NoReadLike> likes;

    public List<NoReadComment> getComments() {
        return comments;
    }

    /**
     * Each setter stores the given list itself, not a copy, and a field stays null until it is
     * set.
     */
    public void setComments(List<NoReadComment> comments) {
        this.comments = comments;
    }

    public List<NoReadConversation> getConversations() {
        return conversations;
    }

    public void setConversations(List<NoReadConversation> conversations) {
        this.conversations = conversations;
    }

    public List<NoReadLike> getLikes() {
        return likes;
    }

    public void setLikes(List<NoReadLike> likes) {
        this.likes = likes;
    }
}
