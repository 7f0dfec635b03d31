/*
 * Sends a comment with the captured content and tags through the owner's socket client, reading
 * the current student, topic id and boxed topic id from the owner only when run() executes.
 */
package com.brisaria.church.forum;

import java.util.List;

/**
 * Runnable for adding a comment
 */
final class AskQuestionRunnable implements Runnable {
    private ForumModifyFragment owner;
    private String content;
    private List tags;

    AskQuestionRunnable(ForumModifyFragment owner, String content, List tags) {
        this.owner = owner;
        this.content = content;
        this.tags = tags;
    }

    @Override
    public final void run() {
        owner.socketClient.addComment(owner.currentStudent, owner.topicId,
                owner.topicIdBoxed, content, tags);
    }
}
