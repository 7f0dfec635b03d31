package com.brisaria.base.model;

import java.util.List;

/**
 * Holds the three unread kinds in separate lists. Each list is null until its setter is called, so
 * callers check it before iterating.
 */
public class ForumNoReadPostsResponse {
    private List<ForumNoReadComment> comments;
    private List<ForumNoReadConversation> conversations;
    private List<ForumNoReadLike> likes;

    public List<ForumNoReadComment> getComments() {
        return comments;
    }

    public void setComments(List<ForumNoReadComment> comments) {
        this.comments = comments;
    }

    public List<ForumNoReadConversation> getConversations() {
        return conversations;
    }

    public void setConversations(List<ForumNoReadConversation> conversations) {
        this.conversations = conversations;
    }

    public List<ForumNoReadLike> getLikes() {
        return likes;
    }

    public void setLikes(List<ForumNoReadLike> likes) {
        this.likes = likes;
    }
}
