/*
 * Process-wide mutable state kept in static fields. Only franchiseeLog and currentLesson are
 * volatile, so only their writes are guaranteed visible across threads.
 */
package com.brisaria.base;

import com.brisaria.church.model.Lesson;
import com.brisaria.church.model.Teacher;

public final class GlobalState
{

    public static Teacher teacher;

    public static boolean loading = false;

    public static boolean paused = false;

    public static volatile OfflineFranchiseeLog franchiseeLog;

    public static volatile Lesson currentLesson = new Lesson();

    public static int index;

    public static boolean autoPlay = true;

    public static boolean debugMode = false;

}
