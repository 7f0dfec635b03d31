/*
 * Stores download records in the SQLite table download_task through a single shared instance that
 * owns one ChurchDbHelper. Each row holds an audio id, a source URL, a local path and a status
 * saved as the enum name. Each method opens a database from the helper and builds its SQL or where
 * clause by concatenating argument values. Rows are mapped back to DownloadTask objects, with the
 * status rebuilt by DownloadTaskStatus.getByName, and updateStoppedTask marks every unfinished row
 * as stopped.
 */
package com.brisaria.church.player;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brisaria.church.ChurchDbHelper;
import com.brisaria.church.constant.DownloadTaskStatus;

import java.util.ArrayList;
import java.util.List;

public class DownloadTaskDataHelper {

    public static final String TABLE_NAME = "download_task";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_AUDIO_ID = "audio_id";
    public static final String COLUMN_NAME_URL = "url";
    public static final String COLUMN_NAME_PATH = "path";
    public static final String COLUMN_NAME_STATUS = "status";

    /**
     * id is assigned by SQLite, audio_id refers to audio(audioId), and status holds
     * DownloadTaskStatus names as text rather than ordinals.
     */
    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + " ("
                    + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + COLUMN_AUDIO_ID + " INTEGER,"
                    + COLUMN_NAME_URL + " TEXT,"
                    + COLUMN_NAME_PATH + " TEXT,"
                    + COLUMN_NAME_STATUS + " TEXT,"
                    + "FOREIGN KEY(" + COLUMN_AUDIO_ID + ") REFERENCES " + "audio" + "(audioId)"
                    + ")";

    public static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Sets every row whose status is not 完成 to 停止, whatever its current status is.
     */
    public static final String UPDATE_TASK_STOPPED = "UPDATE "+ TABLE_NAME + " SET " + COLUMN_NAME_STATUS +"='" + DownloadTaskStatus.停止.name()+"'"
            + " WHERE " + COLUMN_NAME_STATUS + "!='"+ DownloadTaskStatus.完成.name() + "';";

    private ChurchDbHelper churchDBHelper;
    private static DownloadTaskDataHelper downloadTaskDataHelper;

    private DownloadTaskDataHelper(Context context) {
        churchDBHelper = new ChurchDbHelper(context);
    }

    /**
     * The first caller's Context is the one kept for the lifetime of the process; later Context
     * arguments are ignored.
     */
    public static DownloadTaskDataHelper getInstance(Context context) {
        if (null == downloadTaskDataHelper) {
            downloadTaskDataHelper = new DownloadTaskDataHelper(context);
        }
        return downloadTaskDataHelper;
    }

    /**
     * Removes every row with that audio id and returns how many were deleted, 0 if none matched.
     */
    public int deleteByAudioId(long audioId) {
        SQLiteDatabase db = churchDBHelper.getWritableDatabase();
        String selection = COLUMN_AUDIO_ID + "=" + audioId;

        return db.delete(TABLE_NAME, selection, null);
    }

    public int deleteById(long id) {
        SQLiteDatabase db = churchDBHelper.getWritableDatabase();
        String selection = COLUMN_ID + "=" + id;

        return db.delete(TABLE_NAME, selection, null);
    }

    /**
     * Returns the new row id, or -1 if SQLite rejects the insert; status must be non-null because
     * its name is read.
     */
    public long insert(long audioId, String mediaUrl, String localPath, DownloadTaskStatus status) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_AUDIO_ID, audioId);
        contentValues.put(COLUMN_NAME_URL, mediaUrl);
        contentValues.put(COLUMN_NAME_PATH, localPath);
        contentValues.put(COLUMN_NAME_STATUS, status.name());
        SQLiteDatabase db = churchDBHelper.getWritableDatabase();
        return db.insert(TABLE_NAME, null, contentValues);
    }

    /**
     * Returns an empty list when the table has no rows; each row becomes one DownloadTask in
     * cursor order.
     */
    public List<DownloadTask> queryAll() {
        List<DownloadTask> tasks = new ArrayList<DownloadTask>();
        SQLiteDatabase db = churchDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + ";", null);
        while (cursor.moveToNext()) {
            DownloadTask t1 = new DownloadTask(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_ID)),
                    cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_AUDIO_ID)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_URL)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_PATH)),
                    DownloadTaskStatus.getByName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_STATUS))));
            tasks.add(t1);
        }
        cursor.close();
        return tasks;
    }

    /**
     * If several rows share the audio id only the first returned is used; null means none exists.
     */
    public DownloadTask queryByAudioId(long audioId) {
        SQLiteDatabase db = churchDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where " + COLUMN_AUDIO_ID + "=" + audioId + ";", null);
        DownloadTask downloadTask = null;
        if (cursor.moveToFirst()) {
            downloadTask = new DownloadTask(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_ID)),
                    cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_AUDIO_ID)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_URL)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_PATH)),
                    DownloadTaskStatus.getByName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_STATUS))));
        }

        cursor.close();
        return downloadTask;
    }

    public List<DownloadTask> queryByStatus(DownloadTaskStatus status) {
        // A null status becomes the literal text 'null' in the query, so only rows storing that
        // text would match.
        String sql = "select * from " + TABLE_NAME + " where " + COLUMN_NAME_STATUS + "='" + (status == null ? null : status.name()) + "';";
        List<DownloadTask> tasks = new ArrayList<DownloadTask>();
        SQLiteDatabase db = churchDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            DownloadTask t1 = new DownloadTask(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_ID)),
                    cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_AUDIO_ID)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_URL)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_PATH)),
                    DownloadTaskStatus.getByName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_STATUS))));
            tasks.add(t1);
        }
        cursor.close();
        return tasks;
    }

    /**
     * Updates every row with that audio id and returns the number changed.
     */
    public int updateStatusByAudioId(long audioId, DownloadTaskStatus status) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_NAME_STATUS, status.name());
        SQLiteDatabase db = churchDBHelper.getWritableDatabase();
        String whereClause = COLUMN_AUDIO_ID + "=" + audioId;
        return db.update(TABLE_NAME, contentValues, whereClause, null);
    }

    /**
     * Failures are logged and swallowed, so callers get no signal that rows were left unchanged.
     */
    public void updateStoppedTask(){
        try {
            churchDBHelper.getWritableDatabase().execSQL(UPDATE_TASK_STOPPED);
        } catch (android.database.SQLException e) {
            Log.e("SQL", "update stopped task failed:" + e.getMessage());
        }
    }

}
