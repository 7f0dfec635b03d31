/*
 * Sends a question with the captured content, tags and images to the owner's topic through its
 * socket client. The topic id is read from the owner only when run() executes.
 */
package com.brisaria.church.forum;

import java.util.List;

/**
 * Runnable for adding a question to the topic
 */
final class PostUploadRunnable implements Runnable {
    private ForumModifyFragment owner;
    private String content;
    private List tags;
    private List images;

    PostUploadRunnable(ForumModifyFragment owner, String content, List tags, List images) {
        this.owner = owner;
        this.content = content;
        this.tags = tags;
        this.images = images;
    }

    @Override
    public final void run() {
        owner.socketClient.addQuestion(owner.topicId, content, tags, images);
    }
}
