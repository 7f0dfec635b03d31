/*
 * App-wide mutable state in public static fields: the current student, teacher and lesson, login
 * and payment flags, a default sex and the non-Wi-Fi playback rule.
 */
package com.brisaria.church;

import com.brisaria.church.model.Lesson;
import com.brisaria.church.model.Student;
import com.brisaria.church.model.Teacher;

public class DataShare {
    public static Student curStudent;
    public static Teacher teacher;
    public static Lesson lesson;
    public static boolean playLogin = false;
    public static boolean paySuccess = false;
    /* 定义全局变量 默认选择的性别为男*/
    public static String selectedSex = "男";

    /**
     * 播放非wifi环境下，是否强制用户停止播放
     */
    public static boolean forbiddenWithoutWifi = true;
}
