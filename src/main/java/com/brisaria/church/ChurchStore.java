/*
 * Gives the rest of the app read and write access to cached assignment, sub-assignment, audio,
 * comment and search-history rows in one SQLiteDatabase. Batch saves insert each list inside a
 * single transaction, and single-row getters query directly on the calling thread. List loads
 * return Observables built from the loader classes, which read the package-private database field
 * when subscribed. The search methods instead subscribe at once and run their work on the io
 * scheduler.
 */
package com.brisaria.church;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brisaria.church.DatabaseManager;
import com.brisaria.church.constant.ResourceType;
import com.brisaria.church.constant.ReviewResult;
import com.brisaria.church.model.Assignment;
import com.brisaria.church.model.Audio;
import com.brisaria.church.model.Comment;
import com.brisaria.church.model.SubAssignment;
import com.brisaria.church.pcenter.CommentItem;
import com.brisaria.church.response.AssignmentResponse;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class ChurchStore {

    /**
     * Package-private so the loader and search classes in this package can query it; it is set
     * once, in the constructor.
     */
    SQLiteDatabase database;

    public ChurchStore(Context ctx) {
        database = DatabaseManager.Holder.INSTANCE.getDatabase(ctx);
    }

    /**
     * Appends one correct row per response, tagged with studentId in the id column. Rows are not
     * replaced, so saving the same list twice gives duplicates unless deleteAssignment(studentId)
     * ran in between. Any exception, such as a null assignment, is printed and skips
     * setTransactionSuccessful, so endTransaction rolls back every row of the batch.
     */
    public void saveAssignments(Long studentId, List<AssignmentResponse> assignmentList) {
        database.beginTransaction();
        try {
            for (AssignmentResponse response : assignmentList) {
                Assignment assignment = response.getAssignment();
                ContentValues values = new ContentValues();
                values.put("id", studentId);
                values.put("correctId", assignment.getId());
                values.put("createTime", assignment.getCreateTime());
                values.put("correctName", response.getName());
                values.put("correctScore", assignment.getAverageScore());
                values.put("submitTimes", assignment.getSubmitTimes());
                database.insert("correct", null, values);
                values.clear();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * The query does not run here. Since no scheduler is set, it runs on the subscriber's thread
     * each time the Observable is subscribed.
     */
    public Observable<List<AssignmentResponse>> loadAssignments(Long studentId) {
        return Observable.create(new AssignmentLoader(this, studentId));
    }

    public void deleteAssignment(long studentId) {
        database.delete("correct", "id=?", new String[]{String.valueOf(studentId)});
    }

    /**
     * Each row is tagged with correctId so SubAssignmentLoader and deleteSubAssignments can find
     * it. A sub-assignment without audio or status throws a NullPointerException, which rolls back
     * the whole list.
     */
    public void saveSubAssignments(Long correctId, List<SubAssignment> subAssignmentList) {
        database.beginTransaction();
        try {
            for (SubAssignment assignment : subAssignmentList) {
                ContentValues values = new ContentValues();
                values.put("correctId", correctId);
                values.put("subCorrectId", assignment.getId());
                values.put("createTime", assignment.getCreateTime());
                values.put("period", assignment.getPeriod());
                values.put("score", assignment.getScore());
                values.put("remoteUrl", assignment.getAudio().getUrl());
                // Stored via toString and read back with ReviewResult.valueOf, which accepts only
                // constant names, so both ends depend on toString returning the name.
                values.put("subWorkStatus", assignment.getStatus().toString());
                // The boolean is kept as 1 or 0; SubAssignmentLoader treats only 1 as read.
                values.put("subCorrectHasRead", assignment.isHasRead() ? 1 : 0);
                database.insert("subCorrect", null, values);
                values.clear();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Removes the sub-assignment and audio rows tied to this assignment id.
     */
    public void deleteSubAssignments(long correctId) {
        database.delete("subCorrect", "correctId=?", new String[]{String.valueOf(correctId)});
        database.delete("audio", "correctId=?", new String[]{String.valueOf(correctId)});
        database.delete("comment", null, null);
    }

    public Observable<List<SubAssignment>> loadSubAssignments(long correctId) {
        return Observable.create(new SubAssignmentLoader(this, correctId));
    }

    /**
     * Returns a fresh SubAssignment even when no row matches, so a caller gets default fields
     * rather than null. With several matches only the first row is used. Its audio carries just
     * the remote URL, and hasRead is not read here.
     */
    public SubAssignment getSubAssignment(long subCorrectId) {
        SubAssignment assignment = new SubAssignment();
        Cursor cursor = database.query("subCorrect", null, "subCorrectId=?",
                new String[]{String.valueOf(subCorrectId)}, null, null, null);
        if (cursor.moveToFirst()) {
            assignment.setId(cursor.getLong(cursor.getColumnIndex("subCorrectId")));
            assignment.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
            assignment.setPeriod(cursor.getInt(cursor.getColumnIndex("period")));
            assignment.setScore(cursor.getDouble(cursor.getColumnIndex("score")));
            Audio audio = new Audio();
            audio.setUrl(cursor.getString(cursor.getColumnIndex("remoteUrl")));
            assignment.setAudio(audio);
            assignment.setStatus(ReviewResult.valueOf(
                    cursor.getString(cursor.getColumnIndex("subWorkStatus"))));
        }
        cursor.close();
        return assignment;
    }

    /**
     * Writes the audio of each sub-assignment, keyed by both correctId and subCorrectId, all in
     * one transaction like the other saves. A sub-assignment whose getAudio is null throws inside
     * the loop and rolls back the batch.
     */
    public void saveAudios(long correctId, List<SubAssignment> subAssignmentList) {
        database.beginTransaction();
        try {
            for (SubAssignment assignment : subAssignmentList) {
                Audio audio = assignment.getAudio();
                ContentValues values = new ContentValues();
                values.put("correctId", correctId);
                values.put("subCorrectId", assignment.getId());
                values.put("audioId", audio.getId());
                values.put("audioName", audio.getName());
                values.put("audioUrl", audio.getUrl());
                values.put("audioDuration", audio.getDuration());
                // A null type or a zero update time is left out, so that column stays NULL;
                // getAudio checks the type for null before calling ResourceType.valueOf.
                if (audio.getType() != null) {
                    values.put("audioType", audio.getType().toString());
                }
                values.put("audioCreateTime", audio.getCreateTime());
                if (audio.getUpdateTime() != 0L) {
                    values.put("audioUpdateTime", audio.getUpdateTime());
                }
                values.put("audioSize", audio.getSize());
                values.put("audioMediaId", audio.getMediaID());
                values.put("audioMediaIndex", audio.getMediaIndex());
                database.insert("audio", null, values);
                values.clear();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Unlike getSubAssignment, this returns null when no audio row exists for the sub-assignment;
     * otherwise only the first match is mapped.
     */
    public Audio getAudio(long subCorrectId) {
        Audio audio = null;
        Cursor cursor = database.query("audio", null, "subCorrectId=?",
                new String[]{String.valueOf(subCorrectId)}, null, null, null);
        if (cursor.moveToFirst()) {
            audio = new Audio();
            audio.setId(cursor.getLong(cursor.getColumnIndex("audioId")));
            audio.setName(cursor.getString(cursor.getColumnIndex("audioName")));
            audio.setUrl(cursor.getString(cursor.getColumnIndex("audioUrl")));
            audio.setDuration(cursor.getString(cursor.getColumnIndex("audioDuration")));
            // The type is only stored when it was set, see saveAudios
            String audioType = cursor.getString(cursor.getColumnIndex("audioType"));
            if (audioType != null) {
                audio.setType(ResourceType.valueOf(audioType));
            }
            audio.setCreateTime(cursor.getLong(cursor.getColumnIndex("audioCreateTime")));
            audio.setUpdateTime(cursor.getLong(cursor.getColumnIndex("audioUpdateTime")));
            audio.setSize(cursor.getLong(cursor.getColumnIndex("audioSize")));
            audio.setMediaID(cursor.getLong(cursor.getColumnIndex("audioMediaId")));
            audio.setMediaIndex(cursor.getInt(cursor.getColumnIndex("audioMediaIndex")));
        }
        cursor.close();
        return audio;
    }

    /**
     * Inserts all comment items in one transaction; a failure on any item prints the trace and
     * rolls back the items already inserted.
     */
    public void saveComments(List<CommentItem> commentItemList) {
        database.beginTransaction();
        try {
            for (CommentItem item : commentItemList) {
                ContentValues values = new ContentValues();
                values.put("subCorrectId", item.getTimestamp());
                values.put("commentId", item.getComment().getId());
                values.put("commentTeacher", item.getContent());
                values.put("commentContent", item.getComment().getContent());
                values.put("commentCreate", item.getComment().getCreateTime());
                values.put("commentAgree", item.getComment().getAgreeTimes());
                database.insert("comment", null, values);
                values.clear();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns null when no comment row matches; otherwise builds a CommentItem from the first
     * match only.
     */
    public CommentItem getComment(long subCorrectId) {
        CommentItem commentItem = null;
        Cursor cursor = database.query("comment", null, "subCorrectId=?",
                new String[]{String.valueOf(subCorrectId)}, null, null, null);
        if (cursor.moveToFirst()) {
            commentItem = new CommentItem();
            Comment comment = new Comment();
            comment.setId(cursor.getLong(cursor.getColumnIndex("commentId")));
            comment.setContent(cursor.getString(cursor.getColumnIndex("commentContent")));
            comment.setCreateTime(cursor.getLong(cursor.getColumnIndex("commentCreate")));
            comment.setAgreeTimes(cursor.getLong(cursor.getColumnIndex("commentAgree")));
            commentItem.setContent(cursor.getString(cursor.getColumnIndex("commentTeacher")));
            commentItem.setComment(comment);
        }
        cursor.close();
        return commentItem;
    }

    /**
     * Fire-and-forget: subscribing here starts SearchInserter on the io scheduler. The method
     * returns before the row is written, so a loadSearches call right after may not see it yet.
     */
    public void saveSearch(long searchTime, String content) {
        Observable
                .create(new SearchInserter(this, content, searchTime))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Runs SearchDeleter on the io scheduler, removing every saved row whose text equals content
     * exactly.
     */
    public void deleteSearch(String content) {
        Observable.create(new SearchDeleter(this, content))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Runs SearchClearer on the io scheduler, emptying the whole search history.
     */
    public void clearSearch() {
        Observable.create(new SearchClearer(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Cold Observable with no scheduler set, so the caller chooses where SearchLoader's query
     * runs.
     */
    public Observable<List<String>> loadSearches() {
        return Observable.create(new SearchLoader(this));
    }

}
