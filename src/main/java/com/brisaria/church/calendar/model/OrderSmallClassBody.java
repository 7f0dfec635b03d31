package com.brisaria.church.calendar.model;

/**
 * Request body for ordering a small class: student, individual lesson ID and teaching way code.
 * Unset IDs default to 0.
 */
public class OrderSmallClassBody {
    private long studentId;
    private long individualId;
    private int teachingWay;

    public long getStudentId() {
        return studentId;
    }

    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }

    public long getIndividualId() {
        return individualId;
    }

    public void setIndividualId(long individualId) {
        this.individualId = individualId;
    }

    public int getTeachingWay() {
        return teachingWay;
    }

    public void setTeachingWay(int teachingWay) {
        this.teachingWay = teachingWay;
    }
}
