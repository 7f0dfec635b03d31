/*
 * Data access for the upload_record SQLite table, kept as one shared instance. Each method wraps
 * its statement in a transaction that is marked successful only if no exception is thrown, and it
 * is always ended in finally. insert rethrows failures as DatabaseException. The other methods
 * only print the stack trace, then return null, an empty or partial list, or nothing.
 */
package com.brisaria.church.player;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brisaria.church.DatabaseManager;
import com.brisaria.base.exception.DatabaseException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class UploadRecordDao{

    /**
     * Created on the first getInstance call and reused afterwards. The context passed in later
     * calls is ignored.
     */
    private static UploadRecordDao instance;

    private SQLiteDatabase database;

    private UploadRecordDao(Context context) {
        // The connection comes from the shared DatabaseManager holder, not from a helper owned by
        // this class.
        this.database = DatabaseManager.Holder.INSTANCE.getDatabase(context);
    }

    public static UploadRecordDao getInstance(Context context) {
        if (instance == null) {
            instance = new UploadRecordDao(context);
        }
        return instance;
    }

    /**
     * Returns the new row id. SQLiteDatabase.insert reports failure as -1 rather than throwing, so
     * -1 can come back without an exception.
     */
    public long insert(UploadRecord uploadRecord) throws DatabaseException {
        long id;
        database.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("upload_id", uploadRecord.getUploadedId());
            cv.put("encrypt_path", uploadRecord.getEncryptPath());
            cv.put("record_path", uploadRecord.getRecordPath());
            cv.put("user_id", uploadRecord.getUserId());
            long time = uploadRecord.getCreateTime();
            // A createTime of 0 means unset and is replaced by the current time in milliseconds.
            time = time == 0 ? new Date().getTime() : time;
            cv.put("create_time", time);
            cv.put("exercise_id", uploadRecord.getExerciseId());
            cv.put("exercise_name", uploadRecord.getExerciseName());
            id = database.insert("upload_record", null, cv);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            throw new DatabaseException(e.getMessage());
        } finally {
            database.endTransaction();
        }
        return id;
    }

    public void deleteByUploadId(long uploadId) {
        database.beginTransaction();
        try {
            // The id is a long, so concatenating it yields a plain numeric condition. Every row
            // with that upload_id is removed.
            String sql = "upload_id=" + uploadId;
            database.delete("upload_record", sql, null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Removes the one row with this id; failures are only printed.
     */
    public void deleteById(long id) {
        database.beginTransaction();
        try {
            // The id is passed as a bound argument, not concatenated into the clause.
            database.delete("upload_record", "id=?", new String[]{String.valueOf(id)});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Argument order matters: the first value is stored as upload_id on the row whose id is the
     * second value.
     */
    public void updateUploadId(long uploadId, long id) {
        database.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("upload_id", uploadId);
            String where = "id=" + id;
            database.update("upload_record", cv, where, null);
            database.setTransactionSuccessful();
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the first row whose record_path equals the path. It returns null when nothing
     * matches or when a lookup fails.
     */
    public UploadRecord findByRecordPath(String path) {
        String sql = "select * from upload_record where record_path=?;";
        UploadRecord record = null;
        database.beginTransaction();
        try {
            // The path is bound as an argument, so quotes in it cannot alter the query.
            Cursor c = database.rawQuery(sql, new String[]{path});
            if(c.moveToFirst()) {
                long recordId = c.getLong(c.getColumnIndexOrThrow("id"));
                long uploadId = c.getLong(c.getColumnIndexOrThrow("upload_id"));
                long userId = c.getLong(c.getColumnIndexOrThrow("user_id"));
                String recordPath = c.getString(c.getColumnIndexOrThrow("record_path"));
                String encryptPath = c.getString(c.getColumnIndexOrThrow("encrypt_path"));
                long createTime = c.getLong(c.getColumnIndexOrThrow("create_time"));
                long exerciseId = c.getLong(c.getColumnIndexOrThrow("exercise_id"));
                String exerciseName = c.getString(c.getColumnIndexOrThrow("exercise_name"));

                record = new UploadRecord(recordId, uploadId, userId, recordPath, encryptPath, createTime, exerciseId, exerciseName);
            }
            c.close();
            database.setTransactionSuccessful();
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        return record;
    }

    /**
     * Returns every row as an UploadRecord, or an empty list when the table is empty. If an error
     * occurs partway, the rows read before it are still returned.
     */
    public List<UploadRecord> findAll() {
        List<UploadRecord> records = new ArrayList<>();
        database.beginTransaction();
        try {
            String sql = "select * from upload_record;";
            Cursor c = database.rawQuery(sql, null);
            while(c.moveToNext()) {
                long recordId = c.getLong(c.getColumnIndexOrThrow("id"));
                long uploadId = c.getLong(c.getColumnIndexOrThrow("upload_id"));
                long userId = c.getLong(c.getColumnIndexOrThrow("user_id"));
                String recordPath = c.getString(c.getColumnIndexOrThrow("record_path"));
                String encryptPath = c.getString(c.getColumnIndexOrThrow("encrypt_path"));
                long createTime = c.getLong(c.getColumnIndexOrThrow("create_time"));
                long exerciseId = c.getLong(c.getColumnIndexOrThrow("exercise_id"));
                String exerciseName = c.getString(c.getColumnIndexOrThrow("exercise_name"));

                UploadRecord record = new UploadRecord(recordId, uploadId, userId, recordPath, encryptPath, createTime, exerciseId, exerciseName);
                records.add(record);
            }
            c.close();
            database.setTransactionSuccessful();
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        return records;
    }

}
