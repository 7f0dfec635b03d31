/*
 * Holds one ranking entry: a student id, a nickname and a total income as a float. The only
 * constructor takes all three values, so every entry starts filled in; the setters let each value
 * be changed later.
 */
package com.brisaria.church.model;

public class PCenterTopFiveModel {
    private long studentId;
    private String studentNickName;
    private float totalIncome;

    public long getStudentId() {
        return studentId;
    }

    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }

    public String getStudentNickName() {
        return studentNickName;
    }

    public void setStudentNickName(String studentNickName) {
        this.studentNickName = studentNickName;
    }

    public float getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(float totalIncome) {
        this.totalIncome = totalIncome;
    }

    public PCenterTopFiveModel(long studentId, String studentNickName, float totalIncome) {
        this.studentId = studentId;
        this.studentNickName = studentNickName;
        this.totalIncome = totalIncome;
    }
}
