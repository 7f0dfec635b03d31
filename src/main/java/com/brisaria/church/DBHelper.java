/*
 * Defines the table names, column names and create statements of the app's local SQLite store, and
 * supplies the open helper that runs them. ChurchDBHelper builds every table in onCreate on a
 * fresh install and adds missing pieces in onUpgrade when the stored version is lower than
 * DATA_BASE_VERSION. Child tables point at their parents only by reusing the parent's id column
 * name, such as correctId in subCorrect; the only declared constraint is the foreign key in
 * download_task. getDatabase hands out one shared SQLiteDatabase, fetched from DatabaseManager on
 * first use and held in a static field afterwards.
 */
package com.brisaria.church;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper {
    /**
     * File name passed to SQLiteOpenHelper; changing it makes the app open a new empty file
     * instead of the existing data.
     */
    public static final String DATA_BASE_NAME = "Church.db";
    /**
     * Version compared by SQLiteOpenHelper with the one stored in the file; raising it calls
     * onUpgrade, so each raise needs a matching case there, otherwise existing installs keep their
     * old schema while new installs get the full one from onCreate.
     */
    public static final int DATA_BASE_VERSION = 5;

    /**
     * Handle shared by all callers of getDatabase; this class sets it once and never clears it.
     */
    private static SQLiteDatabase database;

    /**
     * Local autoincrement key in every table built from these constants; _id is the column name
     * Android's CursorAdapter looks for when binding rows.
     */
    public static final String KEY_ID = "_id";

    public final static String CORRECT_TABLE = "correct";
    public final static String CORRECT_ID = "correctId";
    public final static String CORRECT_CREATE_TIME = "createTime";
    public final static String CORRECT_SUBMIT_TIME = "submitTimes";
    public final static String CORRECT_NAME = "correctName";
    public final static String CORRECT_SCORE = "correctScore";
    /**
     * Besides correctId this table has a bare id column written as a literal; neither is declared
     * unique, so inserting the same record twice gives two rows.
     */
    public final static String CORRECT_CREATE = "create table "
            + CORRECT_TABLE + "("
            + KEY_ID + " integer primary key autoincrement, "
            + "id" + " integer, "
            + CORRECT_ID + " integer, "
            + CORRECT_CREATE_TIME + " integer, "
            + CORRECT_SUBMIT_TIME + " integer, "
            + CORRECT_NAME + " text, "
            + CORRECT_SCORE + " integer " + ")";

    public final static String SUB_CORRECT_TABLE = "subCorrect";
    public final static String SUB_CORRECT_ID = "subCorrectId";
    /**
     * Same column name, createTime, as in the correct table, but declared text here while the
     * correct table declares it integer, so readers need the cursor getter that matches each
     * table.
     */
    public final static String SUB_CORRECT_CREATE_TIME = "createTime";
    /**
     * The submit time constant maps to a column named period; queries must go through the constant
     * rather than a name inferred from it.
     */
    public final static String SUB_CORRECT_SUBMIT_TIME = "period";
    public final static String SUB_CORRECT_STATUS = "subWorkStatus";
    public final static String SUB_CORRECT_SCORE = "score";
    public final static String SUB_CORRECT_REMOTE_URL = "remoteUrl";
    public final static String SUB_CORRECT_LOCAL_URI = "localUri";
    public final static String SUB_CORRECT_HAS_READ = "subCorrectHasRead";
    /**
     * correctId ties each row to its parent in the correct table; score is real, so it holds
     * fractional values, and subCorrectHasRead is an integer because SQLite has no boolean type.
     */
    public final static String SUB_CORRECT_CREATE = "create table "
            + SUB_CORRECT_TABLE + "("
            + KEY_ID + " integer primary key autoincrement, "
            + CORRECT_ID + " integer, "
            + SUB_CORRECT_ID + " integer, "
            + SUB_CORRECT_CREATE_TIME + " text, "
            + SUB_CORRECT_SUBMIT_TIME + " integer, "
            + SUB_CORRECT_STATUS + " text, "
            + SUB_CORRECT_SCORE + " real, "
            + SUB_CORRECT_REMOTE_URL + " text, "
            + SUB_CORRECT_LOCAL_URI + " text, "
            + SUB_CORRECT_HAS_READ + " integer " + ")";

    /**
     * id here is a plain integer column separate from the autoincrement _id key.
     */
    public final static String STUDENT_TABLE = "student";
    public final static String STUDENT_ID = "id";
    public final static String STUDENT_QQ = "qq";
    public final static String STUDENT_WEIXIN = "weixin";
    public final static String STUDENT_SEX = "sex";
    public final static String STUDENT_NICK_NAME = "nickName";
    public final static String STUDENT_ADDRESS = "address";
    public final static String STUDENT_AGE = "age";
    public final static String STUDENT_PHOTO_URI = "uri";
    /**
     * Its value remoteUrl equals SUB_CORRECT_REMOTE_URL; the two sit in different tables, so the
     * shared name only matters when both are selected in one join.
     */
    public final static String STUDENT_PHOTO_REMOTE_URI = "remoteUrl";
    public final static String STUDENT_LAST_LOGIN = "lastLogin";
    public final static String STUDENT_OPEN_ID = "openId";
    public final static String STUDENT_ACCESS_TOKEN = "accessToken";
    public final static String STUDENT_REFRESH_TOKEN = "refreshToken";
    public final static String STUDENT_EXPIRES_IN = "expiresIn";
    /**
     * SQLite does not enforce VARCHAR lengths, so longer values are stored whole, and lastLogin
     * declared boolean gets numeric affinity. weixin and refreshToken are already listed, so fresh
     * installs have the two columns that onUpgrade adds for version 1.
     */
    public final static String STUDENT_TABLE_CREATE = "create table "
            + STUDENT_TABLE + "("
            + KEY_ID + " integer primary key autoincrement, "
            + STUDENT_ID + " integer, "
            + STUDENT_QQ + " VARCHAR(20), "
            + STUDENT_WEIXIN + " VARCHAR(20), "
            + STUDENT_SEX + " VARCHAR(20), "
            + STUDENT_NICK_NAME + " VARCHAR(50), "
            + STUDENT_ADDRESS + " VARCHAR(255), "
            + STUDENT_AGE + " integer, "
            + STUDENT_PHOTO_URI + " VARCHAR(255), "
            + STUDENT_PHOTO_REMOTE_URI + " VARCHAR(255), "
            + STUDENT_LAST_LOGIN + " boolean, "
            + STUDENT_OPEN_ID + " VARCHAR(50), "
            + STUDENT_ACCESS_TOKEN + " VARCHAR(255), "
            + STUDENT_REFRESH_TOKEN + " VARCHAR(255), "
            + STUDENT_EXPIRES_IN + " VARCHAR(50) " + ")";

    public final static String COMMENT_TABLE = "comment";
    public final static String COMMENT_ID = "commentId";
    public final static String COMMENT_TEACHER = "commentTeacher";
    public final static String COMMENT_CONTENT = "commentContent";
    public final static String COMMENT_CREATE_TIME = "commentCreate";
    public final static String COMMENT_AGREE_TIME = "commentAgree";
    /**
     * Rows point at their sub correct record through subCorrectId; commentTeacher is held as text
     * and is not linked to the teacher table by teacherId.
     */
    public final static String COMMENT_TABLE_CREATE = "create table "
            + COMMENT_TABLE + "("
            + KEY_ID + " integer primary key autoincrement, "
            + SUB_CORRECT_ID + " integer, "
            + COMMENT_ID + " integer, "
            + COMMENT_TEACHER + " text, "
            + COMMENT_CONTENT + " text, "
            + COMMENT_CREATE_TIME + " integer, "
            + COMMENT_AGREE_TIME + " integer " + ")";

    public final static String TEACHER_TABLE = "teacher";
    public final static String TEACHER_ID = "teacherId";
    public final static String TEACHER_NAME = "teacherName";
    public final static String TEACHER_CREATE_TIME = "teacherCreateTime";
    public final static String TEACHER_PHOTO_URL = "teacherPhotoUrl";
    public final static String TEACHER_ROLE_TYPE = "teacherRoleType";
    public final static String TEACHER_EXTERNAL_URL = "externalUrl";
    public final static String TEACHER_RANK = "teacherRank";
    public final static String TEACHER_DESCRIPTION = "teacherDescription";
    public final static String TEACHER_LOCAL_VIDEO_URL = "localVideoUrl";
    public final static String TEACHER_LOCAL_VIDEO_DURATION = "localVideoDuration";
    /**
     * The stored column is named userLocalVideo, spelled unlike the constant, so refer to it only
     * through the constant.
     */
    public final static String TEACHER_USE_LOCAL_VIDEO = "userLocalVideo";
    /**
     * Column order here differs from the order of the constants above, which has no effect on
     * access by name.
     */
    public final static String TEACHER_TABLE_CREATE = "create table "
            + TEACHER_TABLE + "("
            + KEY_ID + " integer primary key autoincrement, "
            + TEACHER_ID + " integer, "
            + TEACHER_NAME + " text, "
            + TEACHER_CREATE_TIME + " integer, "
            + TEACHER_PHOTO_URL + " text,"
            + TEACHER_ROLE_TYPE + " text, "
            + TEACHER_EXTERNAL_URL + " text, "
            + TEACHER_RANK + " text, "
            + TEACHER_USE_LOCAL_VIDEO + " integer, "
            + TEACHER_LOCAL_VIDEO_URL + " text, "
            + TEACHER_LOCAL_VIDEO_DURATION + " text, "
            + TEACHER_DESCRIPTION + " text " + ")";

    public final static String TUTORIAL_TABLE = "tutorial";
    public final static String TUTORIAL_ID = "tutorialId";
    public final static String TUTORIAL_NAME = "tutorialName";
    public final static String TUTORIAL_TYPE = "tutorialType";
    public final static String SEX_TYPE = "sexType";
    public final static String COVER_IMG_PATH = "coverImgPath";
    /**
     * Each tutorial links to a teacher through teacherId, the first step of the teacher, tutorial,
     * chapter, lesson, exercise chain of parent id columns.
     */
    public final static String TUTORIAL_TABLE_CREATE = " create table "
            + TUTORIAL_TABLE + "("
            + KEY_ID + " integer primary key autoincrement, "
            + TEACHER_ID + " integer, "
            + TUTORIAL_ID + " integer, "
            + TUTORIAL_NAME + " text, "
            + TUTORIAL_TYPE + " text, "
            + SEX_TYPE + " text, "
            + COVER_IMG_PATH + " text " + ")";

    public final static String CHAPTER_TABLE = "chapter";
    public final static String CHAPTER_ID = "chapterId";
    public final static String CHAPTER_NAME = "chapterName";
    public final static String CHAPTER_PERIOD = "chapterPeriod";
    /**
     * The creation time is stored in a column named chapterCreateName.
     */
    public final static String CHAPTER_CREATE_TIME = "chapterCreateName";
    /**
     * Chapters link to tutorials through tutorialId.
     */
    public final static String CHAPTER_TABLE_CREATE = " create table "
            + CHAPTER_TABLE + "("
            + KEY_ID + " integer primary key autoincrement, "
            + TUTORIAL_ID + " integer, "
            + CHAPTER_ID + " integer, "
            + CHAPTER_NAME + " text, "
            + CHAPTER_PERIOD + " integer, "
            + CHAPTER_CREATE_TIME + " integer " + ")";

    public final static String LESSON_TABLE = "lesson";
    public final static String LESSON_ID = "lessonId";
    public final static String LESSON_NAME = "lessonName";
    public final static String LESSON_PERIOD = "lessonPeriod";
    public final static String LESSON_CREATE_TIME = "lessonCreateTime";
    public final static String LESSON_TARGET_AUDIO_URL = "lessonTargetAudioUrl";
    public final static String LESSON_TARGET_AUDIO_DURATION = "lessonTargetAudioDuration";
    public final static String LESSON_TARGET_AUDIO_SIZE = "lessonTargetAudioSize";
    public final static String LESSON_FULL_TITLE = "lessonFullTitle";
    public final static String LESSON_DESCRIPTION = "lessonDescription";
    public final static String LESSON_TRIAL = "lessonTrial";
    /**
     * Lessons link to chapters through chapterId; the audio duration is text while the audio size
     * is integer, so readers need getString and getLong respectively.
     */
    public final static String LESSON_TABLE_CREATE = "create table "
            + LESSON_TABLE + "("
            + KEY_ID + " integer primary key autoincrement, "
            + CHAPTER_ID + " integer, "
            + LESSON_ID + " integer, "
            + LESSON_NAME + " text, "
            + LESSON_PERIOD + " integer, "
            + LESSON_CREATE_TIME + " integer, "
            + LESSON_TARGET_AUDIO_URL + " text, "
            + LESSON_TARGET_AUDIO_DURATION + " text, "
            + LESSON_TARGET_AUDIO_SIZE + " integer, "
            + LESSON_FULL_TITLE + " text, "
            + LESSON_DESCRIPTION + " text, "
            + LESSON_TRIAL + " integer " + ")";

    public final static String EXERCISE_TABLE = "exercise";
    public final static String EXERCISE_ID = "exerciseId";
    public final static String EXERCISE_TITLE = "exerciseTitle";
    public final static String EXERCISE_TYPE = "exerciseType";
    public final static String EXERCISE_CLICK_TIMES = "exerciseClickTimes";
    public final static String EXERCISE_PASS_NUM = "exercisePassNum";
    public final static String EXERCISE_EXCELLENT_NUM = "exerciseExcellentNum";
    public final static String EXERCISE_JOINED_NUM = "exerciseJoinedNum";
    public final static String EXERCISE_LISTED_NUM = "exerciseListedNum";
    public final static String EXERCISE_CREATE_TIME = "exerciseCreateTime";
    public final static String EXERCISE_PASS_RATE = "exercisePassRate";
    /**
     * An exercise carries both lessonId and teacherId, so it can be looked up from either parent;
     * exercisePassRate is real while the counts beside it are integers.
     */
    public final static String EXERCISE_TABLE_CREATE = "create table "
            + EXERCISE_TABLE + "("
            + KEY_ID + " integer primary key autoincrement, "
            + LESSON_ID + " integer, "
            + TEACHER_ID + " integer, "
            + EXERCISE_ID + " integer, "
            + EXERCISE_TITLE + " text, "
            + EXERCISE_TYPE + " text, "
            + EXERCISE_CLICK_TIMES + " integer, "
            + EXERCISE_PASS_NUM + " integer, "
            + EXERCISE_EXCELLENT_NUM + " integer, "
            + EXERCISE_JOINED_NUM + " integer, "
            + EXERCISE_LISTED_NUM + " integer, "
            + EXERCISE_CREATE_TIME + " integer, "
            + EXERCISE_PASS_RATE + " real " + ")";

    public final static String AUDIO_TABLE = "audio";
    public final static String AUDIO_ID = "audioId";
    public final static String AUDIO_NAME = "audioName";
    public final static String AUDIO_URL = "audioUrl";
    public final static String AUDIO_DURATION = "audioDuration";
    public final static String AUDIO_TYPE = "audioType";
    public final static String AUDIO_CREATE_TIME = "audioCreateTime";
    public final static String AUDIO_UPDATE_TIME = "audioUpdateTime";
    public final static String AUDIO_SIZE = "audioSize";
    public final static String AUDIO_MEDIA_ID = "audioMediaId";
    public final static String AUDIO_MEDIA_INDEX = "audioMediaIndex";
    /**
     * An audio row carries correctId, subCorrectId and exerciseId, so one table holds audio for
     * several kinds of parent; any parent column not supplied on insert is null.
     */
    public final static String AUDIO_TABLE_CREATE = "create table "
            + AUDIO_TABLE + "("
            + KEY_ID + " integer primary key autoincrement, "
            + CORRECT_ID + " integer, "
            + SUB_CORRECT_ID + " integer,"
            + EXERCISE_ID + " integer, "
            + AUDIO_ID + " integer, "
            + AUDIO_NAME + " text, "
            + AUDIO_URL + " text, "
            + AUDIO_DURATION + " text, "
            + AUDIO_TYPE + " text, "
            + AUDIO_CREATE_TIME + " integer, "
            + AUDIO_UPDATE_TIME + " integer, "
            + AUDIO_SIZE + " integer, "
            + AUDIO_MEDIA_ID + " integer, "
            + AUDIO_MEDIA_INDEX + " integer " + ")";


    public final static String FREE_LESSON_TABLE = "freeLesson";
    public final static String FREE_LESSON_ID = "freeId";
    public final static String FREE_LESSON_NAME = "freeName";
    public final static String FREE_LESSON_IMG_PATH = "freeImagePath";
    public final static String FREE_LESSON_CREATE_TIME = "freeCreateTime";
    public final static String FREE_LESSON_UPDATE_TIME = "freeUpdateTime";
    public final static String FREE_LESSON_CLICK_TIME = "freeClickTime";
    public final static String FREE_LESSON_COMMENT_TIME = "freeCommentTime";
    public final static String FREE_LESSON_SCORE = "freeScore";
    public final static String FREE_LESSON_ORDER = "freeOrder";
    public final static String FREE_LESSON_DESCRIPTION = "freeDescription";
    /**
     * Free lessons link to tutorials through tutorialId; freeOrder is an integer, so ORDER BY on
     * it sorts numerically, and freeScore is real.
     */
    public final static String FREE_LESSON_CREATE = " create table "
            + FREE_LESSON_TABLE + "("
            + KEY_ID + " integer primary key autoincrement, "
            + TUTORIAL_ID + " integer, "
            + FREE_LESSON_ID + " integer, "
            + FREE_LESSON_NAME + " text, "
            + FREE_LESSON_IMG_PATH + " text, "
            + FREE_LESSON_CREATE_TIME + " integer, "
            + FREE_LESSON_UPDATE_TIME + " integer, "
            + FREE_LESSON_CLICK_TIME + " integer, "
            + FREE_LESSON_COMMENT_TIME + " integer,"
            + FREE_LESSON_SCORE + " real, "
            + FREE_LESSON_ORDER + " integer, "
            + FREE_LESSON_DESCRIPTION + " text" + ")";

    public final static String VIDEO_TABLE = "video";
    public final static String VIDEO_ID = "videoId";
    public final static String VIDEO_USE_EXTERNAL = "useExternal";
    public final static String VIDEO_URL = "videoUrl";
    public final static String VIDEO_DURATION = "videoDuration";
    public final static String VIDEO_MOBILE_LINK = "videoMobileLink";
    public final static String VIDEO_EXTERNAL_DURATION = "videoExternalDuration";
    /**
     * A video row carries both freeId and exerciseId as parent links; useExternal is an integer,
     * and both durations are stored as text.
     */
    public final static String VIDEO_CREATE = " create table "
            + VIDEO_TABLE + "("
            + KEY_ID + " integer primary key autoincrement, "
            + FREE_LESSON_ID + " integer, "
            + EXERCISE_ID + " integer, "
            + VIDEO_ID + " integer, "
            + VIDEO_USE_EXTERNAL + " integer, "
            + VIDEO_URL + " text, "
            + VIDEO_DURATION + " text, "
            + VIDEO_MOBILE_LINK + " text, "
            + VIDEO_EXTERNAL_DURATION + " text" + ")";

    /**
     * Returns the cached handle, fetching it from DatabaseManager's holder instance only while the
     * field is null; the context is used on that first call alone and is ignored afterwards.
     */
    public static SQLiteDatabase getDatabase(Context context) {
        if (database == null) {
            database = DatabaseManager.Holder.INSTANCE.getDatabase(context);
        }
        return database;
    }

    /**
     * SQLiteOpenHelper subclass that binds the name and version constants to the create and
     * upgrade logic below.
     */
    public static class ChurchDBHelper extends SQLiteOpenHelper {

        /**
         * A null cursor factory means queries return the default cursor type.
         */
        public ChurchDBHelper(Context context) {
            super(context, DBHelper.DATA_BASE_NAME, null, DBHelper.DATA_BASE_VERSION);
        }

        /**
         * Runs only when the database file does not exist yet and creates all tables at the
         * current version in one pass; a table added to the schema must be created here and also
         * in a new onUpgrade case so existing installs get it too.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DBHelper.CORRECT_CREATE);
            db.execSQL(DBHelper.SUB_CORRECT_CREATE);
            db.execSQL(DBHelper.STUDENT_TABLE_CREATE);
            db.execSQL(DBHelper.COMMENT_TABLE_CREATE);
            db.execSQL(DBHelper.TEACHER_TABLE_CREATE);
            db.execSQL(DBHelper.TUTORIAL_TABLE_CREATE);
            db.execSQL(DBHelper.CHAPTER_TABLE_CREATE);
            db.execSQL(DBHelper.LESSON_TABLE_CREATE);
            db.execSQL(DBHelper.EXERCISE_TABLE_CREATE);
            db.execSQL(DBHelper.AUDIO_TABLE_CREATE);
            db.execSQL(DBHelper.FREE_LESSON_CREATE);
            db.execSQL(DBHelper.VIDEO_CREATE);
            // The playlist tag table's statement is kept in TagDataHelper but the table is created
            // in this same database file.
            db.execSQL(com.brisaria.church.playlist.TagDataHelper.SQL_CREATE_TABLE);
            // This table uses id rather than _id and declares the schema's only foreign key, to
            // audio.audioId, which SQLite checks only when foreign keys are switched on for the
            // connection. The same statement is repeated in onUpgrade, so both copies must change
            // together.
            db.execSQL("CREATE TABLE download_task (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "audio_id INTEGER," +
                    "url TEXT," +
                    "path TEXT," +
                    "status TEXT," +
                    "FOREIGN KEY(audio_id) REFERENCES audio(audioId)" +
                    ")");

        }

        /**
         * SQLiteOpenHelper calls this when the stored version is below DATA_BASE_VERSION and
         * passes the stored value as oldVersion.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // Only oldVersion decides which steps run; newVersion is never read.
            switch (oldVersion) {
                /**
                 * 由于switch默认从上到下执行语句，在更新时缺什么就更新什么好了。
                 * */
                case 1:
                    // For a version 1 file both student columns are added, then control falls into
                    // case 2 and download_task is created as well.
                    db.execSQL("alter table student add weixin VARCHAR(20) ");
                    db.execSQL("alter table student add refreshToken VARCHAR(255) ");
                case 2:
                    // A version 2 file gets only this table; there is no IF NOT EXISTS, so it
                    // fails with a table-exists error if download_task is already present.
                    db.execSQL("CREATE TABLE download_task (" +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "audio_id INTEGER," +
                            "url TEXT," +
                            "path TEXT," +
                            "status TEXT," +
                            "FOREIGN KEY(audio_id) REFERENCES audio(audioId)" +
                            ")");
                    // Stops here so control does not run on into the default branch.
                    break;
                // Any other stored version, such as 3 or 4 under the current version 5, leaves the
                // schema unchanged.
                default:
                    break;
            }
        }

    }

}
