/*
 * Reads and writes rows of the download_task table in the database obtained from DatabaseManager,
 * keyed by audio id and holding url, path and status. Status is stored as a ProgressState
 * constant's name and read back with ProgressState.getByName.
 */
package com.brisaria.church.player;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brisaria.church.DatabaseManager;
import com.brisaria.church.constant.ProgressState;

public final class DownloadTaskDao {
    /**
     * Sets every row whose status is not 完成 to 停止, with both values taken from the enum names.
     */
    private static String updateStoppedTasksSql = "UPDATE download_task SET status='" + ProgressState.停止.name() + "' WHERE status!='" + ProgressState.完成.name() + "';";
    private static DownloadTaskDao instance;
    private SQLiteDatabase db;

    private DownloadTaskDao(Context context) {
        db = DatabaseManager.Holder.INSTANCE.getDatabase(context);
    }

    /**
     * The instance is created on the first call using that context; later calls return the same
     * instance and ignore their context.
     */
    public static DownloadTaskDao getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadTaskDao(context);
        }
        return instance;
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 when the insert fails.
     */
    public final long insertTask(long audioId, String url, String path, ProgressState status) {
        ContentValues values = new ContentValues();
        values.put("audio_id", audioId);
        values.put("url", url);
        values.put("path", path);
        values.put("status", status.name());
        long l = db.insert("download_task", null, values);
        return l;
    }

    /**
     * Removes every row with this audio_id and returns how many went.
     */
    public final int deleteTask(long audioId) {
        int c = db.delete("download_task", "audio_id=" + audioId, null);
        return c;
    }

    /**
     * Returns how many rows had their status set to state's name.
     */
    public final int updateTaskStatus(long audioId, ProgressState state) {
        ContentValues values = new ContentValues();
        values.put("status", state.name());
        int c = db.update("download_task", values, "audio_id=" + audioId, null);
        return c;
    }


    /**
     * Returns the first matching row as a DownloadTask, or null when none matches; the cursor is
     * closed in both cases.
     */
    public final DownloadTask findTaskByAudioId(long audioId) {
        String sql = "select * from download_task where audio_id=" + audioId + ";";
        Cursor c = db.rawQuery(sql, null);
        DownloadTask t = null;
        if (c.moveToFirst()) {
            t = new DownloadTask(c.getLong(c.getColumnIndexOrThrow("id")), c.getLong(c.getColumnIndexOrThrow("audio_id")), c.getString(c.getColumnIndexOrThrow("url")), c.getString(c.getColumnIndexOrThrow("path")), ProgressState.getByName(c.getString(c.getColumnIndexOrThrow("status"))));
        }
        c.close();
        return t;
    }

    /**
     * A failing update is logged and otherwise ignored.
     */
    public final void markStoppedTasks() {
        try {
            db.execSQL(updateStoppedTasksSql);
        } catch (SQLException ex) {
            Log.e("SQL", "update stopped task failed:" + ex.getMessage());
        }
    }
}
