/*
 * Process-wide static fields that other code reads and writes directly: the current student and
 * lesson, a teacher, a franchisee log, a selected sex, and login, payment, wifi and tutorial
 * flags.
 */
package com.brisaria.base;

import com.brisaria.church.model.Lesson;
import com.brisaria.church.model.Student;
import com.brisaria.church.model.Teacher;

public class DataShare {
    /**
     * volatile makes a replaced object visible to other threads; writes to its fields get no such
     * guarantee.
     */
    public static volatile Student curStudent = new Student();
    public static boolean playLogin = false;
    public static boolean paySuccess = false;
    public static int tutorialNumber;
    public static Teacher teacher;
    public static String selectedSex = "男";
    public static volatile Lesson lesson = new Lesson();
    public static volatile OfflineFranchiseeLog franchiseeLog;
    public static boolean forbiddenWithoutWifi = true;
    public static boolean shownDownloadInfo = false;
    public static boolean hotSongTutorial = false;
}
