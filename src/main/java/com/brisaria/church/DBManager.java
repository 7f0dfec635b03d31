/*
 * Caches student accounts, assignments, their sub-assignments, audio and teacher comments in an
 * SQLite database from DBHelper. The tables are linked by keys: "correct" rows carry the owning
 * user in id and the assignment in correctId, "subCorrect" and "audio" rows point back by
 * correctId, and "audio" and "comment" rows are found by subCorrectId. The batch add methods
 * insert inside one transaction and print any exception instead of rethrowing it. Login state is a
 * lastLogin column of 1 or 0. addStudent, and updateLastLogin unless keepLogin is set, clear that
 * column on every student before setting it on one, and getLastLoginStudent reads it back.
 */
package com.brisaria.church;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brisaria.church.constant.ResourceType;
import com.brisaria.church.constant.ReviewResult;
import com.brisaria.church.constant.SexType;
import com.brisaria.church.model.Assignment;
import com.brisaria.church.model.Audio;
import com.brisaria.church.model.Comment;
import com.brisaria.church.model.Student;
import com.brisaria.church.model.SubAssignment;
import com.brisaria.church.pcenter.CommentModel;
import com.brisaria.church.response.AssignmentResponse;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
    /**
     * Assigned once in the constructor and shared by every method; all reads, writes and
     * transactions go through this handle.
     */
    private SQLiteDatabase db;

    public DBManager(Context context) {
        if (db == null) {
            db = DBHelper.getDatabase(context);
        }
    }

    /**
     * Builds a Student from the row the cursor is already positioned on, so the caller must move
     * the cursor first. Every named column must be in the result, which is why callers select s.*.
     * The sex text must match a SexType constant name or valueOf throws. The stored remoteUrl
     * column goes into the middle photo path, not the local URI.
     */
    private Student setStudent(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex("id"));
        String qq = cursor.getString(cursor.getColumnIndex("qq"));
        String weiXin = cursor.getString(cursor.getColumnIndex("weixin"));
        String sex = cursor.getString(cursor.getColumnIndex("sex"));
        String nickName = cursor.getString(cursor.getColumnIndex("nickName"));
        String address = cursor.getString(cursor.getColumnIndex("address"));
        int age = cursor.getInt(cursor.getColumnIndex("age"));
        String localUri = cursor.getString(cursor.getColumnIndex("uri"));
        String remoteUrl = cursor.getString(cursor.getColumnIndex("remoteUrl"));
        // lastLogin is written as the integer 1 or 0, and getString returns it as the text "1" or
        // "0". A NULL here would make equals throw.
        boolean lastLogin = cursor.getString(cursor.getColumnIndex("lastLogin")).equals("1");

        String openId = cursor.getString(cursor.getColumnIndex("openId"));
        String accessToken = cursor.getString(cursor.getColumnIndex("accessToken"));
        String refreshToken = cursor.getString(cursor.getColumnIndex("refreshToken"));
        String expiresIn = cursor.getString(cursor.getColumnIndex("expiresIn"));

        Student student = new Student();
        student.setId(id);
        student.setQq(qq);
        student.setWeixin(weiXin);
        student.setSex(SexType.valueOf(sex));
        student.setNickName(nickName);
        student.setAddress(address);
        student.setAge(age);
        student.setLocalUri(localUri);
        student.setMiddlePhotoPath(remoteUrl);
        student.setLastLogin(lastLogin);

        student.setOpenId(openId);
        student.setAccessToken(accessToken);
        student.setRefreshToken(refreshToken);
        student.setExpires(expiresIn);

        return student;
    }

    /**
     * Writes one audio row per sub-assignment, tagged with both the parent correctId and the
     * subCorrectId. deletedSubWorkAudio can then drop them by parent, and getAudio can find one by
     * sub-assignment. Every element must have a non-null audio, or the exception rolls back the
     * whole batch.
     */
    public void addAudio(long correctId, List<SubAssignment> subCorrectList) {
        db.beginTransaction();
        try {
            for (SubAssignment subCorrect : subCorrectList) {
                Audio audio = subCorrect.getAudio();
                ContentValues values = new ContentValues();
                values.put("correctId", correctId);
                values.put("subCorrectId", subCorrect.getId());
                values.put("audioId", audio.getId());
                values.put("audioName", audio.getName());
                values.put("audioUrl", audio.getUrl());
                values.put("audioDuration", audio.getDuration());
                // With no type, the column is left out of the insert. getAudio reads a
                // missing value in this column back as a null type.
                if(audio.getType() != null) {
                    values.put("audioType",audio.getType().toString());
                }
                values.put("audioCreateTime", audio.getCreateTime());
                // An update time of 0 is treated as "none", and the column is omitted from the
                // insert.
                if (audio.getUpdateTime() != 0) {
                    values.put("audioUpdateTime", audio.getUpdateTime());
                }
                values.put("audioSize", audio.getSize());
                values.put("audioMediaId", audio.getMediaID());
                values.put("audioMediaIndex", audio.getMediaIndex());

                db.insert("audio", null, values);
                values.clear();
            }
            // Reached only after every insert in the loop. If any element throws, the catch skips
            // this line and endTransaction in finally rolls back all inserts of the batch, not
            // just the failing one.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Note the column roles: "id" receives the user id for every row, so one user owns many rows,
     * and correctId holds the assignment's own id. getCorrect later filters on id, getAss and the
     * deletes on correctId. The name comes from the response, and the time, score and submit count
     * from its assignment.
     */
    public void addCorrect(Long userId, List<AssignmentResponse> assignmentList) {
        db.beginTransaction();
        try {
            for (AssignmentResponse correct : assignmentList) {
                Assignment assignment = correct.getAssignment();
                ContentValues values = new ContentValues();
                values.put("id", userId);
                values.put("correctId", assignment.getId());
                values.put("createTime", assignment.getCreateTime());
                values.put("correctName", correct.getName());
                values.put("correctScore", assignment.getAverageScore());
                values.put("submitTimes", assignment.getSubmitTimes());
                db.insert("correct", null, values);
                values.clear();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The clearing call commits in its own transaction before this one starts. If the insert below
     * then fails, for example on a null sex, no student is left marked as last logged in. The new
     * row is inserted with lastLogin 1, so getLastLoginStudent returns it next.
     */
    public void addStudent(Student student) {
        setLastLogin(0, null);

        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("id", student.getId());
            values.put("nickName", student.getNickName());
            values.put("address", student.getAddress());
            values.put("age", student.getAge());
            values.put("remoteUrl", student.getMiddlePhotoPath());
            values.put("uri", student.getLocalUri());
            values.put("qq", student.getQq());
            values.put("weixin", student.getWeixin());
            values.put("sex", student.getSex().toString());
            values.put("lastLogin", 1);

            values.put("openId", student.getOpenId());
            values.put("accessToken", student.getAccessToken());
            values.put("refreshToken", student.getRefreshToken());
            values.put("expiresIn", student.getExpires());

            db.insert("student", null, values);
            values.clear();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Stores a sub-assignment summary. Of its audio only the URL is kept, in remoteUrl. The status
     * is stored as text for ReviewResult.valueOf to read back, and the read flag as 1 or 0 for
     * getSubCorrect to compare against 1. A null audio or status throws and rolls back the batch.
     */
    public void addSubCorrect(Long correctId, List<SubAssignment> subCorrectList) {
        db.beginTransaction();
        try {
            for (SubAssignment subCorrect : subCorrectList) {
                ContentValues values = new ContentValues();
                values.put("correctId", correctId);
                values.put("subCorrectId", subCorrect.getId());
                values.put("createTime", subCorrect.getCreateTime());
                values.put("period", subCorrect.getPeriod());
                values.put("score", subCorrect.getScore());
                values.put("remoteUrl", subCorrect.getAudio().getUrl());
                values.put("subWorkStatus", subCorrect.getStatus().toString());
                if (subCorrect.isHasRead()) {
                    values.put("subCorrectHasRead", 1);
                } else {
                    values.put("subCorrectHasRead", 0);
                }
                db.insert("subCorrect", null, values);
                values.clear();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The CommentModel's own id is stored as subCorrectId. That is the key getComment uses to find
     * a comment for a sub-assignment.
     */
    public void addTeacherComment(List<CommentModel> teacherComment) {
        db.beginTransaction();
        try {
            for (CommentModel comment : teacherComment) {
                ContentValues values = new ContentValues();
                values.put("subCorrectId", comment.getId());
                values.put("commentId", comment.getComment().getId());
                values.put("commentTeacher", comment.getTeacherName());
                values.put("commentContent", comment.getComment().getContent());
                values.put("commentCreate", comment.getComment().getCreateTime());
                values.put("commentAgree", comment.getComment().getAgreeTimes());
                db.insert("comment", null, values);
                values.clear();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes the sub-assignment rows and then the audio rows of one assignment. Comment rows,
     * keyed by subCorrectId, are not touched by either delete.
     */
    public void deletedSubWork(long correctId) {
        db.delete("subCorrect", "correctId=?", new String[]{String.valueOf(correctId)});
        deletedSubWorkAudio(correctId);
    }

    public void deletedSubWorkAudio(long correctId) {
        db.delete("audio", "correctId=?", new String[]{String.valueOf(correctId)});
    }

    /**
     * Removes only the assignment row itself. Its sub-assignments and audio are removed separately
     * through deletedSubWork.
     */
    public void deletedWork(long correctId) {
        db.delete("correct", "correctId=?", new String[]{String.valueOf(correctId)});
    }

    /**
     * Returns the assignment ids of every user, not just one, in whatever order SQLite yields
     * them.
     */
    public List<Long> getAllCorrectIds() {
        List<Long> correctIds = new ArrayList<>();
        Cursor ids = db.query("correct", new String[]{"correctId"}, null, null, null, null, null);
        // This while loop runs at most once. On an empty result moveToFirst is false and the list
        // stays empty. Otherwise the do/while reads every row, and the break stops moveToFirst
        // from rewinding and repeating forever.
        while (ids.moveToFirst()) {
            do {
                long correctId = ids.getLong(ids.getColumnIndex("correctId"));
                correctIds.add(correctId);
            } while (ids.moveToNext());
            break;
        }
        ids.close();
        return correctIds;
    }

    /**
     * Lists the sub-assignment ids under one assignment, using the same run-once loop as
     * getAllCorrectIds, so no matching rows yields an empty list.
     */
    public List<Long> getAllSubCorrectIds(long correctId) {
        List<Long> subCorrectIds = new ArrayList<>();
        Cursor ids = db.query("subCorrect", new String[]{"subCorrectId"}, "correctId=?",
                new String[]{String.valueOf(correctId)}, null, null, null);

        while (ids.moveToFirst()) {
            do {
                long subId = ids.getLong(ids.getColumnIndex("subCorrectId"));
                subCorrectIds.add(subId);
            } while (ids.moveToNext());
            break;
        }
        ids.close();
        return subCorrectIds;
    }

    /**
     * Never returns null. When no row matches, the response comes back with its name and
     * assignment unset. Only the name, submit count and average score are restored, not the id or
     * create time.
     */
    public AssignmentResponse getAss(long correctId) {
        AssignmentResponse assignmentResponse = new AssignmentResponse();
        Cursor cursor = db.query("correct", null, "correctId=?", new String[]{String.valueOf(correctId)}, null,
                null, null);
        if (cursor.moveToFirst()) {
            String correctName = cursor.getString(cursor.getColumnIndex("correctName"));
            assignmentResponse.setName(correctName);
            Assignment assignment = new Assignment();
            int times = cursor.getInt(cursor.getColumnIndex("submitTimes"));
            assignment.setSubmitTimes(times);
            int score = cursor.getInt(cursor.getColumnIndex("correctScore"));
            assignment.setAverageScore(score);
            assignmentResponse.setAssignment(assignment);
        }
        cursor.close();
        return assignmentResponse;
    }

    /**
     * Returns the first audio row for the sub-assignment, or null when there is none. Fields come
     * back as written by addAudio, with the duration read as a string.
     */
    public Audio getAudio(long subCorrectId) {
        Audio audio = null;
        Cursor audios = db.query("audio", null, "subCorrectId=?", new String[]{String.valueOf(subCorrectId)}, null,
                null, null);
        if (audios.moveToFirst()) {
            audio = new Audio();
            long id = audios.getLong(audios.getColumnIndex("audioId"));
            audio.setId(id);
            String name = audios.getString(audios.getColumnIndex("audioName"));
            audio.setName(name);
            String url = audios.getString(audios.getColumnIndex("audioUrl"));
            audio.setUrl(url);
            String duration = audios.getString(audios.getColumnIndex("audioDuration"));
            audio.setDuration(duration);
            String audioTypeName = audios.getString(audios.getColumnIndex("audioType"));
            ResourceType audioType = audioTypeName == null ? null : ResourceType.valueOf(audioTypeName);
            audio.setType(audioType);
            long createTime = audios.getLong(audios.getColumnIndex("audioCreateTime"));
            audio.setCreateTime(createTime);
            long updateTime = audios.getLong(audios.getColumnIndex("audioUpdateTime"));
            audio.setUpdateTime(updateTime);
            long audioSize = audios.getLong(audios.getColumnIndex("audioSize"));
            audio.setSize(audioSize);
            long mediaId = audios.getLong(audios.getColumnIndex("audioMediaId"));
            audio.setMediaID(mediaId);
            int audioMediaIndex = audios.getInt(audios.getColumnIndex("audioMediaIndex"));
            audio.setMediaIndex(audioMediaIndex);
        }
        audios.close();
        return audio;
    }

    /**
     * Returns null when no comment is stored for the sub-assignment. Otherwise it rebuilds the
     * comment from the first matching row. The CommentModel's own id is not set on the result.
     */
    public CommentModel getComment(long subCorrectId) {
        CommentModel commentModel = null;
        Cursor comment = db.query("comment", null, "subCorrectId=?", new String[]{String.valueOf(subCorrectId)}, null,
                null, null);
        if (comment.moveToFirst()) {
            commentModel = new CommentModel();
            Comment commentInfo = new Comment();
            long id = comment.getLong(comment.getColumnIndex("commentId"));
            commentInfo.setId(id);
            String commentContent = comment.getString(comment.getColumnIndex("commentContent"));
            commentInfo.setContent(commentContent);
            long createTime = comment.getLong(comment.getColumnIndex("commentCreate"));
            commentInfo.setCreateTime(createTime);
            long agree = comment.getLong(comment.getColumnIndex("commentAgree"));
            commentInfo.setAgreeTimes(agree);
            String teacherName = comment.getString(comment.getColumnIndex("commentTeacher"));
            commentModel.setTeacherName(teacherName);
            commentModel.setComment(commentInfo);
        }
        comment.close();
        return commentModel;
    }

    /**
     * Loads one user's assignments, sorted newest first by createTime, using the same run-once
     * loop as getAllCorrectIds. For example, rows created at times 300, 100 and 200 come back in
     * the order 300, 200, 100.
     */
    public List<AssignmentResponse> getCorrect(Long userId) {
        List<AssignmentResponse> assignmentList = new ArrayList<>();
        Cursor correctList = db.query("correct", null, "id=?", new String[]{String.valueOf(userId)}, null, null,
                "createTime DESC ");
        while (correctList.moveToFirst()) {
            do {
                AssignmentResponse assignmentResponse = new AssignmentResponse();
                String correctName = correctList.getString(correctList.getColumnIndex("correctName"));
                assignmentResponse.setName(correctName);
                Assignment assignment = new Assignment();
                long createTime = correctList.getLong(correctList.getColumnIndex("createTime"));
                assignment.setCreateTime(createTime);
                int correctId = correctList.getInt(correctList.getColumnIndex("correctId"));
                assignment.setId(correctId);
                int correctScore = correctList.getInt(correctList.getColumnIndex("correctScore"));
                assignment.setAverageScore(correctScore);
                int submitTimes = correctList.getInt(correctList.getColumnIndex("submitTimes"));
                assignment.setSubmitTimes(submitTimes);

                assignmentResponse.setAssignment(assignment);
                assignmentList.add(assignmentResponse);
            } while (correctList.moveToNext());
            break;
        }
        correctList.close();
        return assignmentList;
    }

    /**
     * Returns the first student flagged with lastLogin 1, or null when none is. The transaction is
     * never marked successful, but the method only reads, so ending it discards nothing. If
     * several rows are flagged, which updateLastLogin with keepLogin can cause, which one comes
     * first is up to SQLite.
     */
    public Student getLastLoginStudent() {
        db.beginTransaction();
        String sql = "select s.* from student s where s.lastLogin = 1";
        Cursor cursor = db.rawQuery(sql, null);
        Student student = null;
        while (cursor.moveToNext()) {
            student = setStudent(cursor);
            break;
        }
        cursor.close();
        db.endTransaction();
        return student;
    }

    /**
     * Looks a student up by openId and returns the first match or null. String.valueOf turns a
     * null openId into the text "null", so the query then matches only a row storing that text.
     */
    public Student getStudent(String openId) {
        db.beginTransaction();
        String sql = "select s.* from student s where s.openId = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(openId)});
        Student student = null;
        while (cursor.moveToNext()) {
            student = setStudent(cursor);
            break;
        }
        cursor.close();
        db.endTransaction();
        return student;
    }

    /**
     * Loads the sub-assignments of one assignment, newest first. Each gets an Audio holding only
     * the URL. The read flag is true only for a stored 1. A stored status that is not a
     * ReviewResult name makes valueOf throw.
     */
    public List<SubAssignment> getSubCorrect(long correctId) {
        List<SubAssignment> subCorrectList = new ArrayList<>();
        Cursor subCorrects = db.query("subCorrect", null, "correctId=?", new String[]{String.valueOf(correctId)}, null
                , null, "createTime DESC ");
        while (subCorrects.moveToFirst()) {
            do {
                SubAssignment subCorrect = new SubAssignment();
                long id = subCorrects.getLong(subCorrects.getColumnIndex("subCorrectId"));
                subCorrect.setId(id);
                long createTime = subCorrects.getLong(subCorrects.getColumnIndex("createTime"));
                subCorrect.setCreateTime(createTime);
                int period = subCorrects.getInt(subCorrects.getColumnIndex("period"));
                subCorrect.setPeriod(period);
                double score = subCorrects.getDouble(subCorrects.getColumnIndex("score"));
                subCorrect.setScore(score);

                Audio audio = new Audio();
                String url = subCorrects.getString(subCorrects.getColumnIndex("remoteUrl"));
                audio.setUrl(url);
                subCorrect.setAudio(audio);

                ReviewResult status = ReviewResult.valueOf(subCorrects.getString(subCorrects.getColumnIndex
                        ("subWorkStatus")));
                subCorrect.setStatus(status);

                int subHasRead = subCorrects.getInt(subCorrects.getColumnIndex("subCorrectHasRead"));
                subCorrect.setHasRead(subHasRead == 1);

                subCorrectList.add(subCorrect);
            } while (subCorrects.moveToNext());
            break;
        }
        subCorrects.close();
        return subCorrectList;
    }

    /**
     * Never returns null. If no row matches, a fresh empty SubAssignment is returned. Unlike
     * getSubCorrect, this method does not restore the read flag.
     */
    public SubAssignment getSunAss(long subCorrectId) {
        SubAssignment subCorrect = new SubAssignment();
        Cursor subCorrects = db.query("subCorrect", null, "subCorrectId=?", new String[]{String.valueOf(subCorrectId)
        }, null, null, null);
        if (subCorrects.moveToFirst()) {
            long id = subCorrects.getLong(subCorrects.getColumnIndex("subCorrectId"));
            subCorrect.setId(id);
            long createTime = subCorrects.getLong(subCorrects.getColumnIndex("createTime"));
            subCorrect.setCreateTime(createTime);
            int period = subCorrects.getInt(subCorrects.getColumnIndex("period"));
            subCorrect.setPeriod(period);
            double score = subCorrects.getDouble(subCorrects.getColumnIndex("score"));
            subCorrect.setScore(score);

            Audio audio = new Audio();
            String url = subCorrects.getString(subCorrects.getColumnIndex("remoteUrl"));
            audio.setUrl(url);
            subCorrect.setAudio(audio);
            ReviewResult status = ReviewResult.valueOf(subCorrects.getString(subCorrects.getColumnIndex
                    ("subWorkStatus")));
            subCorrect.setStatus(status);
        }
        subCorrects.close();
        return subCorrect;
    }

    /**
     * Writes lastLogin to every student, or only to those with the given openId. It first selects
     * their ids and then updates each row by id, all in one transaction. Example: (0, null) clears
     * the flag everywhere, and (1, "abc") sets it on rows whose openId is "abc".
     */
    public void setLastLogin(int lastLogin, String openId) {
        db.beginTransaction();
        String sql = "select * from student";
        String[] args = null;
        if (openId != null) {
            sql = "select * from student where openId= ?";
            args = new String[]{openId};
        }

        Cursor cursor = db.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            long userId = cursor.getLong(cursor.getColumnIndex("id"));
            ContentValues values = new ContentValues();
            values.put("lastLogin", lastLogin);
            String[] where = {String.valueOf(userId)};
            db.update("student", values, "id =? ", where);
        }
        cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Refreshes the name, submit count and score of assignment rows that already exist, matched by
     * correctId. An assignment with no stored row changes nothing, because update does not insert.
     * Each update runs on its own, outside a transaction.
     */
    public void upDateLocal(List<AssignmentResponse> assignmentList) {
        for (AssignmentResponse assignment : assignmentList) {
            long correctId = assignment.getAssignment().getId();
            ContentValues values = new ContentValues();
            values.put("correctName", assignment.getName());
            values.put("submitTimes", assignment.getAssignment().getSubmitTimes());
            values.put("correctScore", assignment.getAssignment().getAverageScore());
            db.update("correct", values, "correctId=?", new String[]{String.valueOf(correctId)});
            values.clear();
        }
    }

    /**
     * Sets the read flag to 1, the value getSubCorrect treats as read.
     */
    public void upDateReadStatus(long subCorrectId) {
        ContentValues values = new ContentValues();
        values.put("subCorrectHasRead", 1);
        db.update("subCorrect", values, "subCorrectId=?", new String[]{String.valueOf(subCorrectId)});
        values.clear();
    }

    /**
     * Copies only the score and the status text onto existing sub-assignment rows. A null status
     * throws at toString, and earlier iterations stay written because there is no enclosing
     * transaction.
     */
    public void upDateSubAss(List<SubAssignment> subAssignmentList) {
        for (SubAssignment subAssignment : subAssignmentList) {
            long workId = subAssignment.getId();
            ContentValues values = new ContentValues();
            values.put("score", subAssignment.getScore());
            values.put("subWorkStatus", subAssignment.getStatus().toString());
            db.update("subCorrect", values, "subCorrectId=?", new String[]{String.valueOf(workId)});
            values.clear();
        }
    }

    /**
     * Updates the student row with this openId. A null string, an age of 0 or a null sex leaves
     * that column as it is, but the token fields are always overwritten, even with null. The
     * localUri argument is written to the remoteUrl column, not to uri. Example: (null, null, 0,
     * null, "o", "a", "r", "e", false) clears every lastLogin, then sets the tokens and lastLogin
     * 1 on the row whose openId is "o". If no row has that openId, nothing is marked.
     */
    public void updateLastLogin(String localUri, String address, int age, SexType sex, String openId, String
            accessToken, String refreshToken, String expires, boolean keepLogin) {
        if (!keepLogin) {
            setLastLogin(0, null);
        }
        db.beginTransaction();
        ContentValues values = new ContentValues();
        if (localUri != null) {
            values.put("remoteUrl", localUri);
        }
        if (address != null) {
            values.put("address", address);
        }
        if (age != 0) {
            values.put("age", age);
        }
        if (sex != null) {
            values.put("sex", sex.toString());
        }
        values.put("openId", openId);
        values.put("accessToken", accessToken);
        values.put("refreshToken", refreshToken);
        values.put("expiresIn", expires);

        // Sets the flag that getLastLoginStudent looks for. With keepLogin true, other students
        // that are already marked keep their flag too.
        values.put("lastLogin", 1);
        db.update("student", values, "openId =?", new String[]{openId});

        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
