/*
 * Groups what is shown for one submission of a sub-assignment: its submit index, demonstration
 * audio, the submission URL and duration, status, teacher, teacher discussion conversations, older
 * comments and experience text. It is a plain mutable holder with no logic, and every field starts
 * as null or 0 until a setter runs.
 */
package com.brisaria.base.model;

import com.brisaria.base.constant.AssignmentStatus;

import java.util.List;

public class SubAssignDetail {
    /**
     * No range is enforced, so any int can be set as the index.
     */
    private int submitIndex;
    private Audio demonstrationAudio;
    private String subassignmentUrl;
    /**
     * The duration is kept as a String and is not parsed or checked here.
     */
    private String subassignmentDuration;
    private AssignmentStatus status;
    private ForumTeacher teacherInfo;
    /**
     * Both lists are stored and returned as given, without copying. A caller that edits a returned
     * list edits this object, and either list may be null if never set.
     */
    private List<TeacherDisConversation> conversations;
    private List<SubAssignOldComment> comments;
    private String experienceContent;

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

    public List<TeacherDisConversation> getConversations() {
        return conversations;
    }

    public void setConversations(List<TeacherDisConversation> conversations) {
        this.conversations = conversations;
    }

    public List<SubAssignOldComment> getComments() {
        return comments;
    }

    public void setComments(List<SubAssignOldComment> comments) {
        this.comments = comments;
    }

    public String getExperienceContent() {
        return experienceContent;
    }

    public void setExperienceContent(String experienceContent) {
        this.experienceContent = experienceContent;
    }
}
