/*
 * Holds only the nickname of an F-code's owner, as a single get/set property with no checks.
 */
package com.brisaria.church.pcenter.model;

/**
 * The student who owns an F-code.
 */
public class FCodeStudentModel {
    private String studentNickName;

    public String getStudentNickName() {
        return studentNickName;
    }

    public void setStudentNickName(String studentNickName) {
        this.studentNickName = studentNickName;
    }
}
