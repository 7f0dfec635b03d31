/*
 * Four training types, each mapped by getGrade to a grade string.
 */
package com.brisaria.church.constant;

/**
 * 训练类型
 */

public enum ExerciseType {
    讲解示范,入门练习,进阶练习,达人练习;

    /**
     * Unknown names, null and 讲解示范 all yield "grade01"; for example 进阶练习 gives "grade03".
     */
    public static String getGrade(String name){
        String grade;
        if (入门练习.name().equals(name)) {
            grade = "grade02";
        } else if (进阶练习.name().equals(name)) {
            grade = "grade03";
        } else if (达人练习.name().equals(name)) {
            grade = "grade04";
        } else {
            grade = "grade01";
        }
        return grade;
    }
}
