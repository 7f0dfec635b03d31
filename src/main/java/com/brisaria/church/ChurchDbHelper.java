/*
 * Creates and migrates the app's local SQLite schema through Android's SQLiteOpenHelper. The
 * helper calls onCreate for a fresh database and onUpgrade when the stored version is lower than
 * the one passed to the constructor. onCreate builds every table at the current version in one go,
 * while onUpgrade adds, step by step, the tables and columns introduced since an older version.
 * The two paths must end with the same schema, so a table added to one has to be added to the
 * other, as download_task, forum_search and upload_record already are.
 */
package com.brisaria.church;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ChurchDbHelper extends SQLiteOpenHelper {

    public ChurchDbHelper(Context ctx) {
        // Version 5 is the current schema version. Raising it makes SQLiteOpenHelper call
        // onUpgrade with 5 as the old version, and the switch there then needs a case for 5.
        super(ctx, "Church.db", null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Holds assignment summaries. id stores the student id written by
        // ChurchStore.saveAssignments, and _id is the row key SQLite assigns.
        db.execSQL("create table correct("
                + "_id integer primary key autoincrement, "
                + "id integer, "
                + "correctId integer, "
                + "createTime integer, "
                + "submitTimes integer, "
                + "correctName text, "
                + "correctScore integer " + ")");
        // Sub-assignment rows are tied to their parent assignment through correctId.
        // subCorrectHasRead holds the 1 or 0 written by ChurchStore.saveSubAssignments, and
        // subWorkStatus holds the status text that the loaders pass to ReviewResult.valueOf.
        db.execSQL("create table subCorrect("
                + "_id integer primary key autoincrement, "
                + "correctId integer, "
                + "subCorrectId integer, "
                + "createTime text, "
                + "period integer, "
                + "subWorkStatus text, "
                + "score real, "
                + "remoteUrl text, "
                + "localUri text, "
                + "subCorrectHasRead integer " + ")");
        // The weixin and refreshToken columns are also added by the version 1 step in onUpgrade,
        // so both paths end with the same student columns.
        db.execSQL("create table student("
                + "_id integer primary key autoincrement, "
                + "id integer, "
                + "qq VARCHAR(20), "
                + "weixin VARCHAR(20), "
                + "sex VARCHAR(20), "
                + "nickName VARCHAR(50), "
                + "address VARCHAR(255), "
                + "age integer, "
                + "uri VARCHAR(255), "
                + "remoteUrl VARCHAR(255), "
                + "lastLogin boolean, "
                + "openId VARCHAR(50), "
                + "accessToken VARCHAR(255), "
                + "refreshToken VARCHAR(255), "
                + "expiresIn VARCHAR(50) "
                + ")");
        db.execSQL("create table comment("
                + "_id integer primary key autoincrement, "
                + "subCorrectId integer, "
                + "commentId integer, "
                + "commentTeacher text, "
                + "commentContent text, "
                + "commentCreate integer, "
                + "commentAgree integer " + ")");
        db.execSQL("create table teacher("
                + "_id integer primary key autoincrement, "
                + "teacherId integer, "
                + "teacherName text, "
                + "teacherCreateTime integer, "
                + "teacherPhotoUrl text,"
                + "teacherRoleType text, "
                + "externalUrl text, "
                + "teacherRank text, "
                + "userLocalVideo integer, "
                + "localVideoUrl text, "
                + "localVideoDuration text, "
                + "teacherDescription text " + ")");
        db.execSQL(" create table tutorial("
                + "_id integer primary key autoincrement, "
                + "teacherId integer, "
                + "tutorialId integer, "
                + "tutorialName text, "
                + "tutorialType text, "
                + "sexType text, "
                + "coverImgPath text " + ")");
        db.execSQL(" create table chapter("
                + "_id integer primary key autoincrement, "
                + "tutorialId integer, "
                + "chapterId integer, "
                + "chapterName text, "
                + "chapterPeriod integer, "
                + "chapterCreateName integer " + ")");
        db.execSQL("create table lesson("
                + "_id integer primary key autoincrement, "
                + "chapterId integer, "
                + "lessonId integer, "
                + "lessonName text, "
                + "lessonPeriod integer, "
                + "lessonCreateTime integer, "
                + "lessonTargetAudioUrl text, "
                + "lessonTargetAudioDuration text, "
                + "lessonTargetAudioSize integer, "
                + "lessonFullTitle text, "
                + "lessonDescription text, "
                + "lessonTrial integer " + ")");
        db.execSQL("create table exercise("
                + "_id integer primary key autoincrement, "
                + "lessonId integer, "
                + "teacherId integer, "
                + "exerciseId integer, "
                + "exerciseTitle text, "
                + "exerciseType text, "
                + "exerciseClickTimes integer, "
                + "exercisePassNum integer, "
                + "exerciseExcellentNum integer, "
                + "exerciseJoinedNum integer, "
                + "exerciseListedNum integer, "
                + "exerciseCreateTime integer, "
                + "exercisePassRate real " + ")");
        // Audio rows carry both correctId and subCorrectId, so ChurchStore can delete them per
        // assignment and look them up per sub-assignment.
        db.execSQL("create table audio("
                + "_id integer primary key autoincrement, "
                + "correctId integer, "
                + "subCorrectId integer,"
                + "exerciseId integer, "
                + "audioId integer, "
                + "audioName text, "
                + "audioUrl text, "
                + "audioDuration text, "
                + "audioType text, "
                + "audioCreateTime integer, "
                + "audioUpdateTime integer, "
                + "audioSize integer, "
                + "audioMediaId integer, "
                + "audioMediaIndex integer " + ")");
        db.execSQL(" create table freeLesson("
                + "_id integer primary key autoincrement, "
                + "tutorialId integer, "
                + "freeId integer, "
                + "freeName text, "
                + "freeImagePath text, "
                + "freeCreateTime integer, "
                + "freeUpdateTime integer, "
                + "freeClickTime integer, "
                + "freeCommentTime integer,"
                + "freeScore real, "
                + "freeOrder integer, "
                + "freeDescription text" + ")");
        db.execSQL(" create table video(" +
                "_id integer primary key autoincrement, " +
                "freeId integer, " +
                "exerciseId integer, " +
                "videoId integer, " +
                "useExternal integer, " +
                "videoUrl text, " +
                "videoDuration text, " +
                "videoMobileLink text, " +
                "videoExternalDuration text)");
        // Same definition as the version 2 step in onUpgrade. audio_id refers to audioId in the
        // audio table, and SQLite enforces such foreign keys only when foreign key support is
        // switched on for the connection.
        String sql = "CREATE TABLE download_task (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "audio_id INTEGER," +
                "url TEXT," +
                "path TEXT," +
                "status TEXT," +
                "FOREIGN KEY(audio_id) REFERENCES audio(audioId)" +
                ")";
        db.execSQL(sql);
        // Search history table. In this code it is read and written only by SearchInserter,
        // SearchLoader, SearchDeleter and SearchClearer.
        db.execSQL(" create table forum_search(" +
                "_id integer primary key autoincrement, " +
                "search_time integer, " +
                "search_content text" +
                ")");

        // id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases SQLite's rowid. A new row
        // gets one more than the current largest id, which can reuse the id of a deleted last row.
        db.execSQL("CREATE TABLE upload_record (" +
                "id INTEGER PRIMARY KEY," +
                "upload_id INTEGER," +
                "encrypt_path TEXT," +
                "record_path TEXT," +
                "user_id INTEGER," +
                "create_time INTEGER," +
                "exercise_id INTEGER," +
                "exercise_name TEXT" +
                ")");
    }

    /**
     * SQLiteOpenHelper runs this inside a transaction, so a failing statement leaves the stored
     * version unchanged. For an oldVersion of 3, the switch enters at case 3 and falls through to
     * case 4, creating forum_search and then upload_record.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each case falls through so that all later upgrade steps are applied too.
        switch (oldVersion) {
            // Version 1 databases lack two student columns that onCreate now declares. ALTER TABLE
            // ADD appends them, with NULL in existing rows.
            case 1:
                db.execSQL("alter table student add weixin VARCHAR(20) ");
                db.execSQL("alter table student add refreshToken VARCHAR(255) ");
            // Databases at version 2 or earlier gain the download_task table here, with the same
            // definition as in onCreate.
            case 2:
                // create table download_task
                String sql = "CREATE TABLE download_task (" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "audio_id INTEGER," +
                        "url TEXT," +
                        "path TEXT," +
                        "status TEXT," +
                        "FOREIGN KEY(audio_id) REFERENCES audio(audioId)" +
                        ")";
                db.execSQL(sql);
            // Version 3 and earlier databases get the forum_search table used for search history.
            case 3:
                db.execSQL(" create table forum_search(" +
                        "_id integer primary key autoincrement, " +
                        "search_time integer, " +
                        "search_content text" +
                        ")");
            // Last step, reached from every older version. An oldVersion outside 1 to 4 matches no
            // case and changes nothing.
            case 4:
                db.execSQL("CREATE TABLE upload_record (" +
                        "id INTEGER PRIMARY KEY," +
                        "upload_id INTEGER," +
                        "encrypt_path TEXT," +
                        "record_path TEXT," +
                        "user_id INTEGER," +
                        "create_time INTEGER," +
                        "exercise_id INTEGER," +
                        "exercise_name TEXT" +
                        ")");
        }
    }

}
