/*
 * Keeps tutorial content in a local SQLite database and rebuilds it from there: tutorials, their
 * teachers, chapters, lessons, exercises, audio, videos and free lessons, each in its own table
 * and linked to its parent by an id column. The add methods turn model objects, or maps that Gson
 * turns into models, into ContentValues rows. Most of them run inside a transaction that prints
 * and swallows any exception, so a failed call rolls back its own rows and still returns normally.
 * Several add methods call other add or delete methods while their transaction is open, so those
 * transactions nest on the one shared handle. The get methods rebuild models from cursors, and the
 * ones that return maps use the same key layout that addTutorials accepts.
 */
package com.brisaria.church;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brisaria.church.constant.AudioType;
import com.brisaria.church.constant.ExerciseLevel;
import com.brisaria.church.constant.Role;
import com.brisaria.church.constant.SexType;
import com.brisaria.church.constant.Gender;
import com.brisaria.church.constant.ResourceType;
import com.brisaria.church.constant.TutorialType;
import com.brisaria.church.model.Audio;
import com.brisaria.church.model.Chapter;
import com.brisaria.church.model.Exercise;
import com.brisaria.church.model.Lesson;
import com.brisaria.church.model.Teacher;
import com.brisaria.church.model.Tutorial;
import com.brisaria.church.model.TutorialFree;
import com.brisaria.church.model.VideoFree;
import com.brisaria.church.model.Video;
import com.brisaria.church.response.SingleTutorial;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBChurchManager {

    /**
     * Shared handle for every query, insert and delete here. Because the add methods that call
     * each other all use this one handle, their transactions nest instead of running apart.
     */
    private SQLiteDatabase db;

    /**
     * Gets the database from DBHelper. The field is always null on a new instance, so the lookup
     * runs on every construction.
     */
    public DBChurchManager(Context context) {
        if (db == null) {
            db = DBHelper.getDatabase(context);
        }
    }

    /**
     * Inserts one audio row under exerciseId in its own transaction. getAudio later finds the row
     * by exerciseId together with the type text written below.
     */
    public void addAudio(long exerciseId, Audio audio) {
        db.beginTransaction();
        ContentValues content = new ContentValues();
        try {
            content.put("exerciseId", exerciseId);
            content.put("audioId", audio.getId());
            content.put("audioName", audio.getName());
            // A null or empty URL leaves the audioUrl column out of the row, so that column gets
            // whatever the table gives unset columns.
            if (!TextUtils.isEmpty(audio.getUrl())) {
                content.put("audioUrl", audio.getUrl());
            }
            content.put("audioDuration", audio.getDuration());
            // Stores the type's text. getAudio filters with AudioType.toString() and parses with
            // ResourceType.valueOf, so all three texts must agree or the row is never found or
            // read.
            content.put("audioType", audio.getType().toString());
            content.put("audioCreateTime", audio.getCreateTime());
            // An update time of zero is treated as absent, and the column is left out just like an
            // empty URL.
            if (audio.getUpdateTime() != 0) {
                content.put("audioUpdateTime", audio.getUpdateTime());
            }
            content.put("audioSize", audio.getSize());
            content.put("audioMediaId", audio.getMediaID());
            content.put("audioMediaIndex", audio.getMediaIndex());
            db.insert("audio", null, content);
            content.clear();
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * 添加教导一章节信息
     *
     * @param chapters
     */
    public void addChapters(long tutorialId, List<Map<String, Object>> chapters) {
        // A null list stores nothing. An empty list still opens and commits an empty transaction.
        if (chapters == null) return;
        db.beginTransaction();
        try {
            for (Map<String, Object> singleTutorial : chapters) {
                // Each map entry holds "chapter" and "lessons". The chapter object is written to
                // JSON and parsed again as Chapter, which turns a generic value into a typed
                // model.
                Gson gson = Util.createGson();
                Chapter chapter = gson.fromJson(gson.toJson(singleTutorial.get("chapter")), Chapter.class);
                // Unchecked cast. If the map has no "lessons" entry, this is null and addLesson
                // returns at once.
                List<Object> lessons = (List<Object>) singleTutorial.get("lessons");
                ContentValues content = new ContentValues();
                content.put("tutorialId", tutorialId);
                content.put("chapterId", chapter.getId());
                content.put("chapterName", chapter.getName());
                // The create time goes into the column named chapterCreateName, and getChapter
                // reads the same column back into setCreateTime.
                content.put("chapterCreateName", chapter.getCreateTime());
                content.put("chapterPeriod", chapter.getPeriod());
                db.insert("chapter", null, content);
                content.clear();
                // addLesson opens a nested transaction on the same handle and swallows its own
                // errors. If it fails, that inner transaction ends unmarked, and SQLiteDatabase
                // then rolls back this whole outer transaction, earlier chapters included, even
                // though the loop carries on.
                addLesson(chapter.getId(), lessons);
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 添加一习题信息
     *
     * @param lessonId
     * @param exercises
     */
    public void addExercise(long lessonId, long teacherId, List<Exercise> exercises) {
        // Writes one row per exercise, each tagged with the same lessonId and teacherId, so
        // getExercise can return that teacher with the list. A null list throws inside the try,
        // which swallows the error.
        db.beginTransaction();
        try {
            for (Exercise exercise : exercises) {
                ContentValues content = new ContentValues();
                content.put("lessonId", lessonId);
                content.put("teacherId", teacherId);
                content.put("exerciseId", exercise.getId());
                content.put("exerciseTitle", exercise.getFullTitle());
                // The level's text is parsed back with ExerciseLevel.valueOf in getExercise, so it
                // must be a constant name.
                content.put("exerciseType", exercise.getType().toString());
                content.put("exerciseClickTimes", exercise.getClickTimes());
                content.put("exercisePassNum", exercise.getPassedNum());
                content.put("exerciseExcellentNum", exercise.getExcellentNum());
                content.put("exerciseJoinedNum", exercise.getJoinedNum());
                content.put("exerciseListedNum", exercise.getListedNum());
                content.put("exerciseCreateTime", exercise.getCreateTime());
                content.put("exercisePassRate", exercise.getPassedRate());
                db.insert("exercise", null, content);
                content.clear();
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 添加课程信息, 试听课程标记为 2, 其余为 0
     *
     * @param chapterId
     * @param list
     */
    public void addLesson(long chapterId, List<Object> list) {
        // A null list is ignored. Each element goes through the same Gson round trip as the
        // chapters, so map-shaped lesson data becomes a Lesson.
        if (list == null) return;
        db.beginTransaction();
        try {
            for (Object object : list) {
                Gson gson = Util.createGson();
                Lesson lesson = gson.fromJson(gson.toJson(object), Lesson.class);
                // Sets the trial flag. A lesson whose isTryOut() is true is stored with 2, any
                // other lesson with 0. For example, tryOut=true gives lessonTrial 2, and
                // getTrialLessons and delTrialLessons, which match only 1, skip that row.
                insertLesson(chapterId, lesson, lesson.isTryOut() ? 2 : 0);
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 添加教师信息
     *
     * @param teachers
     */
    public void addTeacher(List<Teacher> teachers) {
        // An empty list commits an empty transaction. addTutorials passes only teachers whose ids
        // were not already stored.
        db.beginTransaction();
        try {
            for (Teacher teacher : teachers) {
                ContentValues content = new ContentValues();
                content.put("teacherId", teacher.getId());
                content.put("teacherName", teacher.getName());
                content.put("teacherCreateTime", teacher.getCreateTime());
                content.put("teacherPhotoUrl", teacher.getPhotoPath());
                content.put("teacherRoleType", teacher.getRoleType().toString());
                content.put("teacherRank", teacher.getRank());
                content.put("teacherDescription", teacher.getDescription());
                // The nullable video fields are written only when they are set. getTeacher sets
                // them again only when the column reads non-null.
                String externalUrl = teacher.getExternalVideoUrl();
                if (externalUrl != null) {
                    content.put("externalUrl", externalUrl);
                }
                // The boolean is stored as 1 or 0 in the userLocalVideo column, and getTeacher
                // treats only 1 as true.
                content.put("userLocalVideo", teacher.isUseLocalVideo() ? 1 : 0);
                String localUrl = teacher.getLocalVideoUrl();
                if (localUrl != null) {
                    content.put("localVideoUrl", localUrl);
                }
                String localDuration = teacher.getLocalVideoDuration();
                if (localDuration != null) {
                    content.put("localVideoDuration", localDuration);
                }
                db.insert("teacher", null, content);
                content.clear();
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 添加试听课程信息, 标记为 1
     *
     * @param lessons
     */
    public void addTrialLessons(long chapterId, List<Lesson> lessons) {
        // A null list is ignored. Every lesson here is stored with lessonTrial 1, whatever its own
        // isTryOut says, and 1 is the value that getTrialLessons and delTrialLessons match.
        if (lessons == null) return;
        db.beginTransaction();
        try {
            for (Lesson lesson : lessons) {
                insertLesson(chapterId, lesson, 1);
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 添加免费课程信息
     *
     * @param tutorialFrees
     */
    public void addTutorialFree(long tutorialId, List<VideoFree> tutorialFrees) {
        // One ContentValues is reused for every row in the loop. The clear() after each insert
        // stops one row's fields from carrying into the next.
        ContentValues content = new ContentValues();
        // An empty list returns before any transaction is opened.
        if (tutorialFrees.isEmpty()) return;
        else {
            db.beginTransaction();
            try {
                for (VideoFree tutorialFree : tutorialFrees) {
                    content.put("tutorialId", tutorialId);
                    content.put("freeId", tutorialFree.getId());
                    content.put("freeName", tutorialFree.getName());
                    content.put("freeImagePath", tutorialFree.getCoverImgPath());
                    content.put("freeCreateTime", tutorialFree.getCreateTime());
                    content.put("freeUpdateTime", tutorialFree.getUpdateTime());
                    content.put("freeClickTime", tutorialFree.getClickTimes());
                    content.put("freeCommentTime", tutorialFree.getCommentTimes());
                    content.put("freeScore", tutorialFree.getScore());
                    content.put("freeOrder", tutorialFree.getfOrder());
                    content.put("freeDescription", tutorialFree.getDescription());
                    db.insert("freeLesson", null, content);
                    content.clear();

                    // Deletes any old video rows for this freeId before adding the new one, so at
                    // most one video per free lesson remains for getFreeVideo. Both calls run
                    // inside this transaction, and addVideo opens a nested one.
                    long id = tutorialFree.getId();
                    deletedFreeVideo(id);
                    // freeId is set and exerciseId is null, so getFreeVideo finds this row and
                    // getExerciseVideo never does, because exerciseId=? cannot match NULL.
                    addVideo(id, null, tutorialFree.getVideo());
                }
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * 添加教程信息
     *
     * @param tutorials
     */
    public void addTutorials(List<Map<String, Object>> tutorials, TutorialType type) {
        // teacherIds starts with the ids already in the teacher table and grows as new teachers
        // appear, so each teacher is queued only once. Example: stored ids [5] and incoming
        // teachers 5, 7, 7 give teachers [7].
        List<Teacher> teachers = new ArrayList<>();
        // This runs before the transaction opens and reads the teacher table as it stands at that
        // moment.
        List<Long> teacherIds = getAllLocalTeacherId();
        db.beginTransaction();
        try {
            // A null list still commits an empty transaction and then calls addTeacher with an
            // empty list.
            if (tutorials != null) {
                for (Map<String, Object> tutorial : tutorials) {
                    Gson gson = Util.createGson();
                    Teacher teacher = gson.fromJson(gson.toJson(tutorial.get("teacher")), Teacher.class);
                    if (!teacherIds.contains(teacher.getId())) {
                        teacherIds.add(teacher.getId());
                        teachers.add(teacher);
                    }
                    // The tutorial is read from the key TutorialType.getValueOf(type).
                    // getTutorialFreeList and getTutorialsList put it back under that same key
                    // when they rebuild the maps.
                    Tutorial item = gson.fromJson(gson.toJson(tutorial.get(TutorialType.getValueOf(type))), Tutorial.class);
                    ContentValues content = new ContentValues();
                    content.put("teacherId", teacher.getId());
                    content.put("tutorialId", item.getId());
                    content.put("tutorialName", item.getName());
                    // The type's text is stored here. deleteTutorial, getTutorialFreeList and
                    // getTutorialsList all filter on it, so it must match their toString() values
                    // and TutorialType.valueOf.
                    content.put("tutorialType", type.toString());
                    Gender sexType = item.getSexType();
                    // A null sex type is not written. getTutorialFreeList checks the value it
                    // reads for null before parsing it as Gender.
                    if (sexType != null) {
                        content.put("sexType", sexType.toString());
                    }
                    String coverImgPath = item.getCoverImgPath();
                    if (coverImgPath != null) {
                        content.put("coverImgPath", coverImgPath);
                    }
                    db.insert("tutorial", null, content);
                    content.clear();
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
        // The teachers are stored only after the tutorial transaction has ended, in addTeacher's
        // own transaction, so if that fails the tutorial rows already saved stay in place.
        addTeacher(teachers);
    }

    /**
     * 添加Video 信息
     *
     * @param videos
     */
    public void addVideo(Long freeId, Long exerciseId, Video videos) {
        ContentValues content = new ContentValues();
        // A null video returns before a transaction is opened, and nothing is stored.
        if (videos == null) return;
        else {
            db.beginTransaction();
            try {
                // Either id may be null. The row is found later by whichever id is set:
                // getFreeVideo uses freeId and getExerciseVideo uses exerciseId.
                content.put("freeId", freeId);
                content.put("exerciseId", exerciseId);
                content.put("videoId", videos.getId());
                // Stored as 1 or 0, and both video getters treat only 1 as true.
                content.put("useExternal", videos.isUseExternalLink() ? 1 : 0);
                content.put("videoUrl", videos.getUrl());
                content.put("videoDuration", videos.getDuration());
                content.put("videoMobileLink", videos.getMobileExternalLink());
                content.put("videoExternalDuration", videos.getExternalDuration());
                db.insert("video", null, content);
                content.clear();
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Deletes every audio row with this audioId directly, with no transaction of its own.
     */
    public void delAudio(long audioId) {
        db.delete("audio", "audioId=?", new String[]{String.valueOf(audioId)});
    }

    /**
     * 删除旧的课程信息
     *
     * @param tutorialId
     */
    public void delChapters(long tutorialId) {
        // Reads the chapterIds first and deletes each chapter's lessons before deleting the
        // chapters. In the other order, the ids that lead to those lessons would already be gone.
        db.beginTransaction();
        Cursor cursor = db.query("chapter", null, "tutorialId=?", new String[]{String.valueOf(tutorialId)}, null, null, null, null);
        while (cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex("chapterId"));
            // delLesson has no transaction of its own, so each of its deletes joins this one.
            delLesson(id);
        }
        cursor.close();
        db.delete("chapter", "tutorialId=?", new String[]{String.valueOf(tutorialId)});
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 删除旧的 习题信息
     *
     * @param lessonId
     */
    public void delExercises(long lessonId) {
        // Deletes every exercise of the lesson in one transaction, which clears the rows before
        // addExercise stores a new set.
        db.beginTransaction();
        db.delete("exercise", "lessonId=?", new String[]{String.valueOf(lessonId)});
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Deletes all lessons in the chapter whatever their lessonTrial value, so trial rows stored
     * under this chapterId are deleted as well.
     */
    public void delLesson(long chapterId) {
        db.delete("lesson", "chapterId=?", new String[]{String.valueOf(chapterId)});
    }

    /**
     * 删除试听课程信息
     */
    public void delTrialLessons() {
        db.beginTransaction();
        // Matches only rows flagged 1 by addTrialLessons. Rows flagged 2 by addLesson stay with
        // their chapter.
        db.delete("lesson", "lessonTrial=?", new String[]{"1"});
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 删除视频内容
     *
     * @param videoId
     */
    public void delVideo(long videoId) {
        // Deletes by videoId, whichever of freeId or exerciseId the row carries.
        db.delete("video", "videoId=?", new String[]{String.valueOf(videoId)});
    }

    /**
     * 删除存储的教程内容
     */
    public void deleteTutorial(TutorialType type) {
        // Deletes only the tutorial rows of this type. The teacher, chapter and free-lesson rows
        // they refer to are kept.
        db.delete("tutorial", "tutorialType=?", new String[]{type.toString()});
    }

    /**
     * 删除免费课程的视频信息
     *
     * @param freeId
     */
    public void deletedFreeVideo(long freeId) {
        // addTutorialFree calls this before it stores a fresh video for the same free lesson.
        db.delete("video", "freeId=?", new String[]{String.valueOf(freeId)});
    }

    /**
     * 删除免费课程 item
     *
     * @param tutorialId
     */
    public void deletedTutorialFree(long tutorialId) {
        // Deletes the free-lesson rows of one tutorial, but not their video rows, which
        // deletedFreeVideo removes by freeId.
        db.delete("freeLesson", "tutorialId=?", new String[]{String.valueOf(tutorialId)});
    }

    /**
     * 获取所有本地教师的ID
     *
     * @return
     */
    public List<Long> getAllLocalTeacherId() {
        // Returns an empty list when the teacher table has no rows. addTutorials uses the list to
        // skip teachers it has already stored.
        List<Long> teacherIds = new ArrayList<>();
        Cursor cursor = db.query("teacher", new String[]{"teacherId"},
                null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                long id = cursor.getLong(cursor.getColumnIndex("teacherId"));
                teacherIds.add(id);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return teacherIds;
    }

    public Audio getAudio(long exerciseId, AudioType audioType) {
        // Returns null when no row matches. If several rows match, only the first one is read.
        Audio audio = null;
        Cursor cursor = db.query("audio", null, "exerciseId=? and audioType =? ",
                new String[]{String.valueOf(exerciseId), audioType.toString()}, null, null, null);
        if (cursor.moveToFirst()) {
            audio = new Audio();
            audio.setId(cursor.getLong(cursor.getColumnIndex("audioId")));
            audio.setName(cursor.getString(cursor.getColumnIndex("audioName")));
            audio.setUrl(cursor.getString(cursor.getColumnIndex("audioUrl")));
            audio.setDuration(cursor.getString(cursor.getColumnIndex("audioDuration")));
            // Parses the stored text with ResourceType.valueOf. Text that is not a constant name
            // throws IllegalArgumentException.
            audio.setType(ResourceType.valueOf(cursor.getString(cursor.getColumnIndex("audioType"))));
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
     * 查询教导章节信息
     *
     * @param tutorialId
     * @return
     */
    public List<SingleTutorial> getChapter(long tutorialId) {
        // Builds one SingleTutorial per chapter, sorted by chapterPeriod ascending, each holding
        // the lessons from getLesson. A tutorial with no chapters gives an empty list.
        List<SingleTutorial> tutorialList = new ArrayList<>();
        Cursor cursor = db.query("chapter", null, "tutorialId=?",
                new String[]{String.valueOf(tutorialId)}, null, null, "chapterPeriod ASC", null);
        if (cursor.moveToFirst()) {
            do {
                Chapter chapter = new Chapter();
                long chapterId = cursor.getLong(cursor.getColumnIndex("chapterId"));
                chapter.setId(chapterId);
                chapter.setName(cursor.getString(cursor.getColumnIndex("chapterName")));
                chapter.setCreateTime(cursor.getLong(cursor.getColumnIndex("chapterCreateName")));
                chapter.setPeriod(cursor.getInt(cursor.getColumnIndex("chapterPeriod")));
                // Runs one more query for each chapter while the chapter cursor is still open.
                List<Lesson> lesson = getLesson(chapterId);

                SingleTutorial singleTutorial = new SingleTutorial();
                singleTutorial.setChapter(chapter);
                singleTutorial.setLessons(lesson);
                tutorialList.add(singleTutorial);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return tutorialList;
    }

    /**
     * 查询本地存储的习题信息
     *
     * @param lessonId
     * @return
     */
    public Map<String, Object> getExercise(long lessonId) {
        // Returns an empty map when the lesson has no exercises, and otherwise a map with
        // "teacherId" and "exercises". Example: three rows with teacherId 4 give {teacherId=4,
        // exercises=[3 items]}.
        Map<String, Object> result = new HashMap<>();
        List<Exercise> exercises = new ArrayList<>();
        Cursor cursor = db.query("exercise", null, "lessonId=?",
                new String[]{String.valueOf(lessonId)}, null, null, null, null);
        // -1 marks that no row was read. If rows differ, the value kept is the teacherId of the
        // last row.
        long teacherId = -1;
        if (cursor.moveToFirst()) {
            do {
                teacherId = cursor.getLong(cursor.getColumnIndex("teacherId"));
                Exercise exercise = new Exercise();
                exercise.setId(cursor.getLong(cursor.getColumnIndex("exerciseId")));
                exercise.setFullTitle(cursor.getString(cursor.getColumnIndex("exerciseTitle")));
                exercise.setType(ExerciseLevel.valueOf(cursor.getString(cursor.getColumnIndex("exerciseType"))));
                exercise.setClickTimes(cursor.getLong(cursor.getColumnIndex("exerciseClickTimes")));
                exercise.setPassedNum(cursor.getLong(cursor.getColumnIndex("exercisePassNum")));
                exercise.setExcellentNum(cursor.getLong(cursor.getColumnIndex("exerciseExcellentNum")));
                exercise.setJoinedNum(cursor.getLong(cursor.getColumnIndex("exerciseJoinedNum")));
                exercise.setListedNum(cursor.getLong(cursor.getColumnIndex("exerciseListedNum")));
                exercise.setCreateTime(cursor.getLong(cursor.getColumnIndex("exerciseCreateTime")));
                // The pass rate is read as a long, just as addExercise stored whatever
                // getPassedRate returned.
                exercise.setPassedRate(cursor.getLong(cursor.getColumnIndex("exercisePassRate")));
                exercises.add(exercise);
            } while (cursor.moveToNext());
        }
        cursor.close();
        if (teacherId != -1 && !exercises.isEmpty()) {
            result.put("teacherId", teacherId);
            result.put("exercises", exercises);
        }
        return result;
    }

    /**
     * Returns null when no video row has this exerciseId. It reads both durations along with the
     * links.
     */
    public Video getExerciseVideo(long exerciseId) {
        Video video = null;
        Cursor cursor = db.query("video", null, "exerciseId=?",
                new String[]{String.valueOf(exerciseId)}, null, null, null);
        if (cursor.moveToFirst()) {
            video = new Video();
            video.setId(cursor.getLong(cursor.getColumnIndex("videoId")));
            video.setUseExternalLink(cursor.getInt(cursor.getColumnIndex("useExternal")) == 1);
            video.setUrl(cursor.getString(cursor.getColumnIndex("videoUrl")));
            video.setDuration(cursor.getString(cursor.getColumnIndex("videoDuration")));
            video.setMobileExternalLink(cursor.getString(cursor.getColumnIndex("videoMobileLink")));
            video.setExternalDuration(cursor.getString(cursor.getColumnIndex("videoExternalDuration")));
        }
        cursor.close();

        return video;
    }

    public Video getFreeVideo(long tutorialFreeId) {
        // Unlike getExerciseVideo, this never returns null. With no matching row it returns a new
        // Video whose fields are left at their defaults, and it never reads the duration columns.
        Video videos = new Video();
        Cursor cursor = db.query("video", null, "freeId=?",
                new String[]{String.valueOf(tutorialFreeId)}, null, null, null);
        if (cursor.moveToFirst()) {
            videos.setId(cursor.getLong(cursor.getColumnIndex("videoId")));
            videos.setUseExternalLink(cursor.getInt(cursor.getColumnIndex("useExternal")) == 1);
            videos.setUrl(cursor.getString(cursor.getColumnIndex("videoUrl")));
            videos.setMobileExternalLink(cursor.getString(cursor.getColumnIndex("videoMobileLink")));
        }
        cursor.close();
        return videos;
    }


    /**
     * 查询存储的课程信息
     *
     * @param chapterId 章节ID
     * @return
     */
    public List<Lesson> getLesson(long chapterId) {
        ArrayList<Lesson> lessons = new ArrayList<>();
        // Sorted by lessonPeriod ascending, and covers lessons with any trial flag.
        Cursor cursor = db.query("lesson", null, "chapterId=?",
                new String[]{String.valueOf(chapterId)}, null, null, "lessonPeriod ASC", null);
        loadLesson(cursor, lessons);
        cursor.close();
        return lessons;
    }

    /**
     * 查询单一的免费课程信息
     *
     * @param freeId
     * @return
     */
    public TutorialFree getOneTutorialFree(long freeId) {
        // When no row matches, the new empty TutorialFree is returned instead of null.
        TutorialFree tutorialFree = new TutorialFree();
        Cursor cursor = db.query("freeLesson", null, "freeId=?",
                new String[]{String.valueOf(freeId)}, null,
                null, null, null);
        if (cursor.moveToFirst()) {
            tutorialFree.setId(cursor.getLong(cursor.getColumnIndex("freeId")));
            tutorialFree.setName(cursor.getString(cursor.getColumnIndex("freeName")));
            tutorialFree.setCoverImgPath(cursor.getString(cursor.getColumnIndex("freeImagePath")));
            tutorialFree.setCreateTime(cursor.getLong(cursor.getColumnIndex("freeCreateTime")));
            tutorialFree.setUpdateTime(cursor.getLong(cursor.getColumnIndex("freeUpdateTime")));
            tutorialFree.setClickTimes(cursor.getInt(cursor.getColumnIndex("freeClickTime")));
            tutorialFree.setCommentTimes(cursor.getInt(cursor.getColumnIndex("freeCommentTime")));
            tutorialFree.setScore(cursor.getDouble(cursor.getColumnIndex("freeScore")));
            tutorialFree.setfOrder(cursor.getInt(cursor.getColumnIndex("freeOrder")));
            tutorialFree.setDescription(cursor.getString(cursor.getColumnIndex("freeDescription")));
            // Looks up the video by the same freeId. getFreeVideo returns an empty Video when no
            // row exists.
            Video video = getFreeVideo(freeId);
            if (video != null) {
                tutorialFree.setVideo(video);
            }
        }
        cursor.close();
        return tutorialFree;
    }

    /**
     * 查询本地存储的教师信息
     *
     * @param teacherId
     * @return
     */
    public Teacher getTeacher(long teacherId) {
        // Returns an empty Teacher when no row matches. The two tutorial list methods call this
        // once for each tutorial row.
        Teacher teacher = new Teacher();
        Cursor cursor = db.query("teacher", null, "teacherId=?",
                new String[]{String.valueOf(teacherId)}, null, null, null, null);
        if (cursor.moveToFirst()) {
            teacher.setId(cursor.getLong(cursor.getColumnIndex("teacherId")));
            teacher.setName(cursor.getString(cursor.getColumnIndex("teacherName")));
            teacher.setPhotoPath(cursor.getString(cursor.getColumnIndex("teacherPhotoUrl")));
            teacher.setCreateTime(cursor.getLong(cursor.getColumnIndex("teacherCreateTime")));
            // Parses the text that addTeacher stored from toString(), so Role's toString must give
            // the constant name.
            teacher.setRoleType(Role.valueOf(cursor.getString(cursor.getColumnIndex("teacherRoleType"))));
            teacher.setRank(cursor.getString(cursor.getColumnIndex("teacherRank")));
            teacher.setDescription(cursor.getString(cursor.getColumnIndex("teacherDescription")));
            String externalUrl = cursor.getString(cursor.getColumnIndex("externalUrl"));
            if (externalUrl != null) {
                teacher.setExternalVideoUrl(externalUrl);
            }
            teacher.setUseLocalVideo(cursor.getInt(cursor.getColumnIndex("userLocalVideo")) == 1);
            String localUrl = cursor.getString(cursor.getColumnIndex("localVideoUrl"));
            if (localUrl != null) {
                teacher.setLocalVideoUrl(localUrl);
            }
            String localDuration = cursor.getString(cursor.getColumnIndex("localVideoDuration"));
            if (localDuration != null) {
                teacher.setLocalVideoDuration(localDuration);
            }
        }
        cursor.close();
        return teacher;
    }

    /**
     * 查询存储的试听课程
     *
     * @return
     */
    public List<Lesson> getTrialLessons() {
        // Returns only the lessons stored by addTrialLessons (flag 1), from every chapter, with no
        // sort order given.
        ArrayList<Lesson> lessons = new ArrayList<>();
        Cursor cursor = db.query("lesson", null, "lessonTrial=?",
                new String[]{"1"}, null, null, null, null);
        loadLesson(cursor, lessons);
        cursor.close();
        return lessons;
    }

    /**
     * 返回免费课程信息列表
     *
     * @param tutorialId 教程ID
     * @return
     */
    public List<VideoFree> getTutorialFreeItem(long tutorialId) {
        // Sorted by freeOrder descending, so higher order values come first. Videos are not loaded
        // here; getOneTutorialFree adds them for a single item.
        List<VideoFree> tutorialFrees = new ArrayList<>();
        Cursor cursor = db.query("freeLesson", null,
                "tutorialId=?", new String[]{String.valueOf(tutorialId)}, null, null, "freeOrder DESC", null);
        if (cursor.moveToFirst()) {
            do {
                // Builds TutorialFree objects, which the method returns in a list of VideoFree.
                TutorialFree tutorialFree = new TutorialFree();
                tutorialFree.setId(cursor.getLong(cursor.getColumnIndex("freeId")));
                tutorialFree.setName(cursor.getString(cursor.getColumnIndex("freeName")));
                tutorialFree.setCoverImgPath(cursor.getString(cursor.getColumnIndex("freeImagePath")));
                tutorialFree.setCreateTime(cursor.getLong(cursor.getColumnIndex("freeCreateTime")));
                tutorialFree.setUpdateTime(cursor.getLong(cursor.getColumnIndex("freeUpdateTime")));
                tutorialFree.setClickTimes(cursor.getInt(cursor.getColumnIndex("freeClickTime")));
                tutorialFree.setCommentTimes(cursor.getInt(cursor.getColumnIndex("freeCommentTime")));
                tutorialFree.setScore(cursor.getDouble(cursor.getColumnIndex("freeScore")));
                tutorialFree.setfOrder(cursor.getInt(cursor.getColumnIndex("freeOrder")));
                tutorialFree.setDescription(cursor.getString(cursor.getColumnIndex("freeDescription")));
                tutorialFrees.add(tutorialFree);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return tutorialFrees;
    }

    /**
     * 从存储的类别中返回免费课程的列表
     *
     * @param type
     */
    public List<Map<String, Object>> getTutorialFreeList(TutorialType type) {
        // Filters by type only, so tutorials with any sex type, or none, are included. Each map
        // has the same shape addTutorials reads: "teacher" plus the TutorialType.getValueOf(type)
        // key.
        List<Map<String, Object>> tutorialList = new ArrayList<>();
        Cursor tutorialCursor = db.query("tutorial", null, "tutorialType=?",
                new String[]{type.toString()}, null, null, null, null);
        if (tutorialCursor.moveToFirst()) {
            do {
                Map<String, Object> data = new HashMap<>();

                Tutorial tutorial = new Tutorial();
                tutorial.setId(tutorialCursor.getLong(tutorialCursor.getColumnIndex("tutorialId")));
                tutorial.setName(tutorialCursor.getString(tutorialCursor.getColumnIndex("tutorialName")));
                tutorial.setType(TutorialType.valueOf(tutorialCursor.getString(tutorialCursor.getColumnIndex("tutorialType"))));
                String sexType = tutorialCursor.getString(tutorialCursor.getColumnIndex("sexType"));
                if (sexType != null) {
                    tutorial.setSexType(Gender.valueOf(sexType));
                }
                String coverImgPath = tutorialCursor.getString(tutorialCursor.getColumnIndex("coverImgPath"));
                if (coverImgPath != null) {
                    tutorial.setCoverImgPath(coverImgPath);
                }
                long teacherId = tutorialCursor.getLong(tutorialCursor.getColumnIndex("teacherId"));
                // Runs one teacher query per tutorial row. A teacher with no stored row comes back
                // as an empty Teacher, not null.
                Teacher teach = getTeacher(teacherId);

                data.put("teacher", teach);
                data.put(TutorialType.getValueOf(type), tutorial);
                tutorialList.add(data);
            } while (tutorialCursor.moveToNext());
        }
        tutorialCursor.close();
        return tutorialList;
    }

    /**
     * 查询教程所有的id
     *
     * @param sexType      性别
     * @param tutorialType 教程类型
     * @return
     */
    public List<Long> getTutorialsId(String sexType, String tutorialType) {
        // Takes raw strings, so the caller must pass exactly the text that addTutorials stored
        // from Gender and TutorialType.
        List<Long> ids = new ArrayList<>();
        Cursor cursor = db.query("tutorial", new String[]{"tutorialId"},
                "sexType=? and tutorialType=?",
                new String[]{sexType, tutorialType}, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                long id = cursor.getLong(cursor.getColumnIndex("tutorialId"));
                ids.add(id);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return ids;
    }

    /**
     * 从存储的教程库中获得课程列表
     *
     * @param sexType      性别
     * @param tutorialType 教程类型
     * @return
     */
    public List<Map<String, Object>> getTutorialsList(SexType sexType, TutorialType tutorialType) {
        List<Map<String, Object>> tutorialList = new ArrayList<>();
        // Filters on SexType's text, while addTutorials wrote Gender's text, so rows match only
        // where the two texts are the same.
        Cursor tutorialCursor = db.query("tutorial", null, "sexType=? AND tutorialType=?",
                new String[]{sexType.toString(), tutorialType.toString()}, null, null, null, null);
        if (tutorialCursor.moveToFirst()) {
            do {
                Map<String, Object> data = new HashMap<>();
                Tutorial tutorial = new Tutorial();
                tutorial.setId(tutorialCursor.getLong(tutorialCursor.getColumnIndex("tutorialId")));
                tutorial.setName(tutorialCursor.getString(tutorialCursor.getColumnIndex("tutorialName")));
                tutorial.setType(TutorialType.valueOf(tutorialCursor.getString(tutorialCursor.getColumnIndex("tutorialType"))));
                // The filter made sure this column equals the non-null sexType text, so
                // Gender.valueOf is never given null here.
                tutorial.setSexType(Gender.valueOf(tutorialCursor.getString(tutorialCursor.getColumnIndex("sexType"))));
                tutorial.setCoverImgPath(tutorialCursor.getString(tutorialCursor.getColumnIndex("coverImgPath")));

                long teacherId = tutorialCursor.getLong(tutorialCursor.getColumnIndex("teacherId"));
                Teacher teach = getTeacher(teacherId);
                data.put("teacher", teach);
                data.put(TutorialType.getValueOf(tutorialType), tutorial);
                tutorialList.add(data);
            } while (tutorialCursor.moveToNext());
        }
        tutorialCursor.close();
        return tutorialList;
    }

    /**
     * 插入一门课程到本地数据库
     *
     * @param chapterId
     * @param lesson
     * @param type
     */
    public void insertLesson(long chapterId, Lesson lesson, int type) {
        // Writes one lesson row without opening a transaction, so it joins whichever transaction
        // its caller, addLesson or addTrialLessons, has open. type goes into lessonTrial: 0 for a
        // plain lesson, 1 for the trial list, 2 for a try-out lesson inside a chapter.
        ContentValues content = new ContentValues();
        content.put("chapterId", chapterId);
        content.put("lessonId", lesson.getId());
        content.put("lessonName", lesson.getName());
        content.put("lessonCreateTime", lesson.getCreateTime());
        content.put("lessonPeriod", lesson.getPeriod());
        content.put("lessonTargetAudioUrl", lesson.getTargetAudioUrl());
        content.put("lessonTargetAudioDuration", lesson.getTargetDuration());
        content.put("lessonTargetAudioSize", lesson.getTargetAudioSize());
        content.put("lessonFullTitle", lesson.getFullTitle());
        content.put("lessonDescription", lesson.getDescription());
        content.put("lessonTrial", type);
        db.insert("lesson", null, content);
        content.clear();
    }

    /**
     * Adds every row, starting from the cursor's first, to the given list. The caller owns the
     * cursor and closes it.
     */
    public void loadLesson(Cursor cursor, List<Lesson> lessons) {
        if (cursor.moveToFirst()) {
            do {
                Lesson lesson = new Lesson();
                lesson.setId(cursor.getLong(cursor.getColumnIndex("lessonId")));
                lesson.setName(cursor.getString(cursor.getColumnIndex("lessonName")));
                lesson.setCreateTime(cursor.getLong(cursor.getColumnIndex("lessonCreateTime")));
                lesson.setPeriod(cursor.getInt(cursor.getColumnIndex("lessonPeriod")));
                lesson.setTargetAudioUrl(cursor.getString(cursor.getColumnIndex("lessonTargetAudioUrl")));
                lesson.setTargetDuration(cursor.getString(cursor.getColumnIndex("lessonTargetAudioDuration")));
                lesson.setTargetAudioSize(cursor.getLong(cursor.getColumnIndex("lessonTargetAudioSize")));
                lesson.setDescription(cursor.getString(cursor.getColumnIndex("lessonDescription")));
                lesson.setFullTitle(cursor.getString(cursor.getColumnIndex("lessonFullTitle")));
                // Any nonzero lessonTrial reads back as tryOut true, so 1 and 2 both load as
                // try-out and the two can no longer be told apart.
                lesson.setTryOut(cursor.getInt(cursor.getColumnIndex("lessonTrial")) != 0);
                lessons.add(lesson);
            } while (cursor.moveToNext());
        }
    }

}
