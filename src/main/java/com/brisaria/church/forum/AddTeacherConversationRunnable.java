/*
 * Builds a teacher-conversation request from the captured content, tags and images and sends it
 * through the owner's socket client to the owner's teacher. The topic id and teacher are read from
 * the owner only when run() executes.
 */
package com.brisaria.church.forum;

import com.brisaria.church.forum.model.AddTeacherConversation;

import java.util.List;

/**
 * Runnable for add teacher conversation
 */
final class AddTeacherConversationRunnable implements Runnable {
    private ForumModifyFragment owner;
    private String content;
    private List tags;
    private List images;

    AddTeacherConversationRunnable(ForumModifyFragment owner, String content, List tags, List images) {
        this.owner = owner;
        this.content = content;
        this.tags = tags;
        this.images = images;
    }

    @Override
    public final void run() {
        // The request is marked as sent by a student, and four of its slots are passed as null.
        AddTeacherConversation addTeacherConversation = new AddTeacherConversation(
                UserType.Student, owner.topicId,
                content, tags, null, null, images, null);
        owner.socketClient.addConversation(owner.topicTeacher, addTeacherConversation);
    }
}
