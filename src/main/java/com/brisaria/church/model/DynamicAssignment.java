/*
 * Holds one assignment entry for the activity feed: the teacher, the assignment status, submission
 * URL and duration, a demonstration audio clip, a submission index and the teacher's conversation
 * list. It is a plain holder whose accessors store and return values without copying or checks.
 */
package com.brisaria.church.model;

import com.brisaria.base.constant.AssignmentStatus;
import com.brisaria.church.model.Audio;
import com.brisaria.church.forum.model.ForumTeacher;
import com.brisaria.church.forum.model.TeacherDisConversation;

import java.util.List;

public class DynamicAssignment {
    /**
     * ForumTeacher comes from the forum model package.
     */
    private ForumTeacher teacherInfo;
    private AssignmentStatus status;
    /**
     * Kept as text, so callers must parse it before doing any arithmetic.
     */
    private String subassignmentDuration;
    private String subassignmentUrl;
    /**
     * May be null when no demonstration audio was supplied.
     */
    private Audio  demonstrationAudio;
    /**
     * A primitive int, so it reads 0 until set.
     */
    private int submitIndex;
    /**
     * This is com.brisaria.church.forum.model.TeacherDisConversation, not the base.model class of
     * the same simple name that AssignService uses; the two cannot be swapped.
     */
    private List<TeacherDisConversation> conversations;

    public int getSubmitIndex() {
        return submitIndex;
    }

    public void setSubmitIndex(int submitIndex) {
        this.submitIndex = submitIndex;
    }

    public Audio getDemonstrationAudio() {
        return demonstrationAudio;
    }

    public void setDemonstrationAudio(Audio demonstrationAudio) {
        this.demonstrationAudio = demonstrationAudio;
    }

    public String getSubassignmentUrl() {
        return subassignmentUrl;
    }
    public void setSubassignmentUrl(String subassignmentUrl) {
        this.subassignmentUrl = subassignmentUrl;
    }
    public String getSubassignmentDuration() {
        return subassignmentDuration;
    }
    public void setSubassignmentDuration(String subassignmentDuration) {
        this.subassignmentDuration = subassignmentDuration;
    }
    public AssignmentStatus getStatus() {
        return status;
    }
    public void setStatus(AssignmentStatus status) {
        this.status = status;
    }
    public ForumTeacher getTeacherInfo() {
        return teacherInfo;
    }
    public void setTeacherInfo(ForumTeacher teacherInfo) {
        this.teacherInfo = teacherInfo;
    }
    /**
     * Returns the stored list itself, not a copy; null until setConversations is called.
     */
    public List<TeacherDisConversation> getConversations() {
        return conversations;
    }
    public void setConversations(List<TeacherDisConversation> conversations) {
        this.conversations = conversations;
    }
}
