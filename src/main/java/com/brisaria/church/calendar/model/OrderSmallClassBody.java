/*
 * Request body for booking a small class. It names the student, the individual id and the
 * TeachingWay to use; the ids default to 0 and teachingWay to null until set.
 */
package com.brisaria.church.calendar.model;

import com.brisaria.church.calendar.TeachingWay;

public class OrderSmallClassBody {
    private long studentId;
    private long individualId;
    private TeachingWay teachingWay;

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

    public TeachingWay getTeachingWay() {
        return teachingWay;
    }

    public void setTeachingWay(TeachingWay teachingWay) {
        this.teachingWay = teachingWay;
    }
}
