/*
 * Pairs a teacher with a list of discussion conversations. The list is stored and returned as
 * given, without copying, and may be null if never set.
 */
package com.brisaria.base.model;

import com.brisaria.church.forum.model.ForumTeacher;

import java.util.List;

/**
 * 历史老师讨论返回类
 */
public class TeacherDisConversationResp {
    private ForumTeacher teacher;
    /**
     * Nothing here checks that these conversations belong to the teacher field.
     */
    private List<TeacherDisConversation> conversations;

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
}
