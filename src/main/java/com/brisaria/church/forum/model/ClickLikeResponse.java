/*
 * Holds the result of a like click: the id and the type text of the post concerned, and whether
 * the action succeeded, each read and written through a plain getter and setter.
 */
package com.brisaria.church.forum.model;

public class ClickLikeResponse {
    private long postId;
    private String postTp;
    private boolean success;


    public long getPostId() {
        return postId;
    }

    public String getPostTp() {
        return postTp;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public void setPostTp(String postTp) {
        this.postTp = postTp;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
