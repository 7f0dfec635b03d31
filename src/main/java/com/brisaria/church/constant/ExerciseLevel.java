/*
 * Lists four exercise levels in order and maps a level name to a grade string, where 讲解示范, null or
 * any unknown name yields grade01.
 */
package com.brisaria.church.constant;

public enum ExerciseLevel {
    讲解示范, 入门练习,进阶练习, 达人练习;

    public static String getGrade(String level) {
        if (入门练习.name().equals(level)) {
            return "grade02";
        } else if (进阶练习.name().equals(level)) {
            return "grade03";
        } else if(达人练习.name().equals(level)){
            return "grade04";
        } else return "grade01";
    }
}
