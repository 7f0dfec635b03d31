/*
 * Pairs one ForumTeacher with a list of TeacherDisConversation entries as a single response
 * object; both fields are stored by reference with no checks.
 */
package com.brisaria.church.forum.model;

import java.util.List;

public class TeacherDisConversationResp {
    public ForumTeacher getTeacher() {
        return teacher;
    }

    public void setTeacher(ForumTeacher teacher) {
        this.teacher = teacher;
    }

    public List<TeacherDisConversation> getConversations() {
        return conversations;
    }

    public void setConversations(List<TeacherDisConversation> conversations) {
        this.conversations = conversations;
    }

    private ForumTeacher teacher;
    private List<TeacherDisConversation> conversations;
}
