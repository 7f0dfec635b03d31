/*
 * Caches course data in a local SQLite database: teachers, tutorials, chapters with their lessons,
 * exercises, audio, free lessons and videos, each in its own table and linked to its parent by id.
 * Save methods turn incoming models, or loose maps converted to models through a Gson round trip,
 * into rows inside transactions. Get methods rebuild model objects from cursors, and delete
 * methods clear rows for one id. Teachers are written only as a side effect of saveTutorials and
 * are read back once per tutorial row. Two load methods wrap loader objects in RxJava Observables
 * so that reads happen on subscription.
 */
package com.brisaria.church;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brisaria.church.DatabaseManager;
import com.google.gson.Gson;
import com.brisaria.base.AppUtils;
import com.brisaria.church.constant.ExerciseLevel;
import com.brisaria.church.constant.Gender;
import com.brisaria.church.constant.ResourceType;
import com.brisaria.church.constant.Role;
import com.brisaria.church.constant.TutorialType;
import com.brisaria.church.model.Audio;
import com.brisaria.church.model.Chapter;
import com.brisaria.church.model.Exercise;
import com.brisaria.church.model.Lesson;
import com.brisaria.church.model.Teacher;
import com.brisaria.church.model.Tutorial;
import com.brisaria.church.model.Video;
import com.brisaria.church.model.VideoFree;
import com.brisaria.church.response.SingleTutorial;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class CourseDao {

  /**
   * Database handle set in the constructor; every method below uses it directly, and none of them
   * opens or closes it.
   */
  SQLiteDatabase db;

  /**
   * The database comes from the DatabaseManager holder, using the given context; the context
   * itself is not kept.
   */
  public CourseDao(Context context) {
    if (db == null) {
      db = DatabaseManager.Holder.INSTANCE.getDatabase(context);
    }
  }

  /**Save Teacher**/
  private void insertTeachers(List<Teacher> teachers) {
    // One transaction covers the whole list. If any insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every teacher in the batch. A null list also throws
    // here, and the exception is only printed.
    db.beginTransaction();
    try {
      for (Teacher teacher : teachers) {
        ContentValues values = new ContentValues();
        values.put("teacherId", teacher.getId());
        values.put("teacherName", teacher.getName());
        values.put("teacherCreateTime", teacher.getCreateTime());
        values.put("teacherPhotoUrl", teacher.getPhotoPath());
        // getRoleType must be non-null because toString is called on it; getTeacher parses the
        // stored enum name back with Role.valueOf.
        values.put("teacherRoleType", teacher.getRoleType().toString());
        values.put("teacherRank", teacher.getRank());
        values.put("teacherDescription", teacher.getDescription());
        String externalVideoUrl = teacher.getExternalVideoUrl();
        // The optional columns are put only when their values are non-null, so an absent value is
        // left out of the insert instead of being written as an explicit null.
        if (externalVideoUrl != null) values.put("externalUrl", externalVideoUrl);
        // The boolean is stored as 1 or 0 under userLocalVideo, and getTeacher treats only 1 as
        // true.
        values.put("userLocalVideo", teacher.isUseLocalVideo()?1:0);
        String localVideoUrl = teacher.getLocalVideoUrl();
        if (localVideoUrl != null) values.put("localVideoUrl", localVideoUrl);
        String localVideoDuration = teacher.getLocalVideoDuration();
        if (localVideoDuration != null) values.put("localVideoDuration", localVideoDuration);
        db.insert("teacher", null, values);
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
   * Returns a fresh Teacher even when no row matches, so callers get an object with default fields
   * and never null. Only the first matching row is read.
   */
  public final Teacher getTeacher(long id) {
    Teacher teacher = new Teacher();
    Cursor cursor = db.query("teacher", null, "teacherId=?", new String[]{String.valueOf(id)}, null, null, null);
    if (cursor.moveToFirst()) {
      teacher.setId(cursor.getLong(cursor.getColumnIndex("teacherId")));
      teacher.setName(cursor.getString(cursor.getColumnIndex("teacherName")));
      teacher.setPhotoPath(cursor.getString(cursor.getColumnIndex("teacherPhotoUrl")));
      teacher.setCreateTime(cursor.getLong(cursor.getColumnIndex("teacherCreateTime")));
      teacher.setRoleType(Role.valueOf(cursor.getString(cursor.getColumnIndex("teacherRoleType"))));
      teacher.setRank(cursor.getString(cursor.getColumnIndex("teacherRank")));
      teacher.setDescription(cursor.getString(cursor.getColumnIndex("teacherDescription")));

      String externalUrl = cursor.getString(cursor.getColumnIndex("externalUrl"));
      if (externalUrl != null) teacher.setExternalVideoUrl(externalUrl);
      teacher.setUseLocalVideo(cursor.getInt(cursor.getColumnIndex("userLocalVideo")) == 1);
      String localVideoUrl = cursor.getString(cursor.getColumnIndex("localVideoUrl"));
      if (localVideoUrl != null) teacher.setLocalVideoUrl(localVideoUrl);
      String localVideoDuration = cursor.getString(cursor.getColumnIndex("localVideoDuration"));
      if (localVideoDuration != null) teacher.setLocalVideoDuration(localVideoDuration);
    }
    cursor.close();
    return teacher;
  }

  /**
   * Lists every teacher id already stored; saveTutorials uses this list to skip teachers that are
   * already in the table.
   */
  private List<Long> getTeacherIds() {
    List<Long> ids = new ArrayList<>();
    Cursor cursor = db.query("teacher", new String[]{"teacherId"}, null, null, null, null, null);
    if (cursor.moveToFirst()) {
      do {
        ids.add(cursor.getLong(cursor.getColumnIndex("teacherId")));
      } while (cursor.moveToNext());
    }
    cursor.close();
    return ids;
  }

  /**Save Tutorial***/
  public final void saveTutorials(List<Map<String, Object>> dataLists, TutorialType type) {
    // Each map holds a teacher entry and a tutorial entry, the tutorial under the key
    // TutorialType.getValueOf(type). Teachers are deduplicated against ids already stored and
    // against ids seen earlier in this batch. For example, with stored ids 1 and 2 and incoming
    // teachers 2, 3, 3, only teacher 3 is collected, and only once. Tutorial rows are written in
    // one transaction, and the collected teachers are inserted afterwards in a separate one.
    List<Teacher> teachers = new ArrayList<>();
    List<Long> teacherIds = getTeacherIds();
    db.beginTransaction();
    try {
      if (dataLists != null) {
        for (Map<String, Object> map : dataLists) {
          Gson gson = AppUtils.getGson();
          // The map value is turned back into JSON and parsed as a Teacher, which converts
          // whatever generic structure the map holds into the model class.
          Teacher teacher = gson.fromJson(gson.toJson(map.get("teacher")), Teacher.class);
          if (!teacherIds.contains(teacher.getId())) {
            teacherIds.add(teacher.getId());
            teachers.add(teacher);
          }
          // getTutorials uses this same key when it rebuilds the maps, so saved maps and loaded
          // maps have the same shape.
          Tutorial tutorial = gson.fromJson(gson.toJson(map.get(TutorialType.getValueOf(type))), Tutorial.class);
          ContentValues values = new ContentValues();
          values.put("teacherId", teacher.getId());
          values.put("tutorialId", tutorial.getId());
          values.put("tutorialName", tutorial.getName());
          // The stored enum name is what getTutorials and deleteTutorials filter on.
          values.put("tutorialType", type.toString());
          Gender sexType = tutorial.getSexType();

          // If sexType ends up NULL in the row, getTutorials cannot return that row, because its
          // sexType=? filter never matches NULL in SQL.
          if (sexType != null) {
            values.put("sexType", sexType.toString());
          }

          String coverImgPath = tutorial.getCoverImgPath();
          if (coverImgPath != null) {
            values.put("coverImgPath", coverImgPath);
          }

          db.insert("tutorial", null, values);
          values.clear();
        }
      }
      // This is reached only if every insert in the loop succeeded; otherwise endTransaction
      // discards the whole batch.
      db.setTransactionSuccessful();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      db.endTransaction();
    }

    // Runs after the tutorial transaction has ended, so a failure while inserting teachers does
    // not undo the tutorials.
    insertTeachers(teachers);
  }

  public final Observable<List<Map<String, Object>>> loadTutorials(Gender gender, TutorialType type) {
    // Observable.create hands the loader to RxJava. The loader receives this DAO together with the
    // gender and type, and its work runs only when a subscriber subscribes.
    TutorialLoader tutorialLoader = new TutorialLoader(this, gender, type);
    return Observable.create(tutorialLoader);
  }

  public final void deleteTutorials(TutorialType type) {
    // Removes only the tutorial rows of this type. Teacher rows stay, so getTeacherIds still
    // reports them and the next save skips those teachers.
    db.delete("tutorial", "tutorialType=?", new String[]{type.toString()});
  }

  public final List<Map<String, Object>> getTutorials(Gender gender, TutorialType type) {
    List<Map<String, Object>> dataList = new ArrayList<>();
    // gender and type must be non-null. They are matched by enum name, the same form saveTutorials
    // stored them in with toString.
    Cursor cursor = db.query("tutorial", null, "sexType=? AND tutorialType=?", new String[]{gender.toString(), type.toString()}, null, null, null);
    if (cursor.moveToFirst()) {
      do {
        Map<String, Object> map = new HashMap<>();
        Tutorial tutorial = new Tutorial();
        tutorial.setId(cursor.getLong(cursor.getColumnIndex("tutorialId")));
        tutorial.setName(cursor.getString(cursor.getColumnIndex("tutorialName")));
        tutorial.setType(TutorialType.valueOf(cursor.getString(cursor.getColumnIndex("tutorialType"))));
        tutorial.setSexType(Gender.valueOf(cursor.getString(cursor.getColumnIndex("sexType"))));
        tutorial.setCoverImgPath(cursor.getString(cursor.getColumnIndex("coverImgPath")));

        long teacherId = cursor.getLong(cursor.getColumnIndex("teacherId"));
        // Each tutorial row costs one more teacher query. A missing teacher gives an empty
        // Teacher, not null.
        map.put("teacher", getTeacher(teacherId));
        map.put(TutorialType.getValueOf(type), tutorial);

        dataList.add(map);
      } while (cursor.moveToNext());
    }
    cursor.close();
    return dataList;
  }

  /**---Save Chapter && Lessons---**/
  public final void saveChapters(long tutorialId, List<Map<String, Object>> chapterDetailsAndLessons) {
    // Each map has a chapter entry and a lessons list. Every chapter row gets the given
    // tutorialId, and its lessons are saved under the chapter's id. saveLessons opens a nested
    // transaction; if it ends without being marked successful, this outer transaction rolls back
    // too, chapters included.
    db.beginTransaction();
    try {
      if (chapterDetailsAndLessons != null) {
        for (Map<String, Object> map : chapterDetailsAndLessons) {
          Gson gson = AppUtils.getGson();
          Chapter chapter = gson.fromJson(gson.toJson(map.get("chapter")), Chapter.class);
          // Unchecked cast: the lessons entry must be a List or null. Any other type throws
          // ClassCastException, which the catch below prints.
          List<Object> lessons = (List<Object>) map.get("lessons");
          ContentValues values = new ContentValues();
          values.put("tutorialId", tutorialId);
          values.put("chapterId", chapter.getId());
          values.put("chapterName", chapter.getName());
          // The create time is stored in the chapterCreateName column, and getChapters reads it
          // back from that same column. Both sides must keep using that name.
          values.put("chapterCreateName", chapter.getCreateTime());
          values.put("chapterPeriod", chapter.getPeriod());
          db.insert("chapter", null, values);
          values.clear();
          // Runs after the chapter row is inserted, inside the same outer transaction.
          saveLessons(chapter.getId(), lessons);
        }
      }
      db.setTransactionSuccessful();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      db.endTransaction();
    }
  }

  private void saveLessons(long chapterId, List<Object> lessons) {
    // Runs nested inside the transaction of saveChapters. A null list inserts nothing but still
    // commits.
    db.beginTransaction();
    try {
      if (lessons != null) {
        for (Object obj : lessons) {
          Gson gson = AppUtils.getGson();
          Lesson lesson = gson.fromJson(gson.toJson(obj), Lesson.class);
          // The trial flag is stored as 2 for a tryout lesson and 0 otherwise. readLessons maps
          // any non-zero value back to true, so 2 becomes true and 0 becomes false.
          int trialSign = lesson.isTryOut() ? 2 : 0;
          ContentValues values = new ContentValues();
          values.put("chapterId", chapterId);
          values.put("lessonId", lesson.getId());
          values.put("lessonName", lesson.getName());
          values.put("lessonCreateTime", lesson.getCreateTime());
          values.put("lessonPeriod", lesson.getPeriod());
          values.put("lessonTargetAudioUrl", lesson.getTargetAudioUrl());
          values.put("lessonTargetAudioDuration", lesson.getTargetDuration());
          values.put("lessonTargetAudioSize", lesson.getTargetAudioSize());
          values.put("lessonFullTitle", lesson.getFullTitle());
          values.put("lessonDescription", lesson.getDescription());
          values.put("lessonTrial", trialSign);
          db.insert("lesson", null, values);
          values.clear();
        }
      }
      db.setTransactionSuccessful();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Appends one Lesson per row, starting from the first row. The caller owns the cursor and must
   * close it.
   */
  private static void readLessons(Cursor cursor, List<Lesson> lessons) {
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
        lesson.setTryOut(cursor.getInt(cursor.getColumnIndex("lessonTrial")) != 0);
        lessons.add(lesson);
      } while (cursor.moveToNext());
    }
  }

  /**
   * Chapters come back in ascending chapterPeriod, each with its lessons in ascending
   * lessonPeriod. The lessons are fetched with one query per chapter. A tutorial with no chapters
   * gives an empty list.
   */
  public final List<SingleTutorial> getChapters(long tutorialId) {
    List<SingleTutorial> chaptersAndLessons = new ArrayList<>();
    Cursor cursor = db.query("chapter", null, "tutorialId=?", new String[]{String.valueOf(tutorialId)}, null, null, "chapterPeriod ASC");
    if (cursor.moveToFirst()) {
      do {
        Chapter chapter = new Chapter();
        long chapterId = cursor.getLong(cursor.getColumnIndex("chapterId"));
        chapter.setId(chapterId);
        chapter.setName(cursor.getString(cursor.getColumnIndex("chapterName")));
        chapter.setCreateTime(cursor.getLong(cursor.getColumnIndex("chapterCreateName")));
        chapter.setPeriod(cursor.getInt(cursor.getColumnIndex("chapterPeriod")));

        ArrayList<Lesson> lessons = new ArrayList<>();
        // This lesson query runs while the chapter cursor is still open; its cursor is closed as
        // soon as readLessons has copied the rows.
        Cursor cursorLessons = db.query("lesson", null, "chapterId=?", new String[]{String.valueOf(chapterId)}, null, null, "lessonPeriod ASC");
        readLessons(cursorLessons, lessons);
        cursorLessons.close();

        SingleTutorial singleTutorial = new SingleTutorial();
        singleTutorial.setChapter(chapter);
        singleTutorial.setLessons(lessons);

        chaptersAndLessons.add(singleTutorial);
      } while (cursor.moveToNext());
    }
    cursor.close();
    return chaptersAndLessons;
  }

  /**
   * Lessons are deleted first, chapter by chapter, while the chapter rows still exist to supply
   * their ids; the chapters are deleted last. Both steps run inside one transaction.
   */
  public final void deleteChapters(long tutorialId) {
    db.beginTransaction();
    Cursor cursor = db.query("chapter", null, "tutorialId=?", new String[]{String.valueOf(tutorialId)}, null, null, null, null);
    // A new cursor starts before its first row, so moveToNext alone visits every row, the first
    // one included.
    while (cursor.moveToNext()) {
      long chapterId = cursor.getLong(cursor.getColumnIndex("chapterId"));
      db.delete("lesson", "chapterId=?", new String[]{String.valueOf(chapterId)});
    }
    cursor.close();
    db.delete("chapter", "tutorialId=?", new String[]{String.valueOf(tutorialId)});
    db.setTransactionSuccessful();
    db.endTransaction();
  }

  /**
   * -----------Save Exercise---------
   **/
  public final void saveExercises(long lessonId, long teacherId, List<Exercise> exercises) {
    // Every exercise row also records the teacherId passed in, which getExercises returns
    // alongside the list. A null list throws inside the try; the exception is printed and nothing
    // is committed.
    db.beginTransaction();
    try {
      for (Exercise exercise : exercises) {
        ContentValues values = new ContentValues();
        values.put("lessonId", lessonId);
        values.put("teacherId", teacherId);
        values.put("exerciseId", exercise.getId());
        values.put("exerciseTitle", exercise.getFullTitle());
        // getType must be non-null; getExercises parses the stored name back with
        // ExerciseLevel.valueOf.
        values.put("exerciseType", exercise.getType().toString());
        values.put("exerciseClickTimes", exercise.getClickTimes());
        values.put("exercisePassNum", exercise.getPassedNum());
        values.put("exerciseExcellentNum", exercise.getExcellentNum());
        values.put("exerciseJoinedNum", exercise.getJoinedNum());
        values.put("exerciseListedNum", exercise.getListedNum());
        values.put("exerciseCreateTime", exercise.getCreateTime());
        values.put("exercisePassRate", exercise.getPassedRate());
        db.insert("exercise", null, values);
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
   * Returns a map holding teacherId and exercises, or an empty map when nothing usable is found.
   */
  public final Map<String, Object> getExercises(long lessonId) {
    Map<String, Object> data = new HashMap<>();
    List<Exercise> exercises = new ArrayList<>();
    Cursor cursor = db.query("exercise", null, "lessonId=?", new String[]{String.valueOf(lessonId)}, null, null, null);
    long teacherId = -1L;
    if (cursor.moveToFirst()) {
      do {
        // This is overwritten on each row, so the teacherId returned comes from the last row. Rows
        // saved together by saveExercises all share one value.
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
        exercise.setPassedRate(cursor.getDouble(cursor.getColumnIndex("exercisePassRate")));
        exercises.add(exercise);
      } while (cursor.moveToNext());
    }
    cursor.close();
    // The two keys are added only together. With no rows, teacherId stays -1 and the list is
    // empty, so the caller gets an empty map rather than a map holding an empty list. A stored
    // teacherId of -1 also yields an empty map, even when rows exist.
    if (!(teacherId == -1 || exercises.isEmpty())) {
      data.put("teacherId", teacherId);
      data.put("exercises", exercises);
    }
    return data;
  }

  /**
   * Removes every exercise row of the lesson; this call does not touch audio or video rows keyed
   * by exerciseId.
   */
  public final void deleteExercises(long lessonId) {
    db.beginTransaction();
    db.delete("exercise", "lessonId=?", new String[]{String.valueOf(lessonId)});
    db.setTransactionSuccessful();
    db.endTransaction();
  }

  public final void saveAudio(long exerciseId, Audio audio) {
    // Inserts one audio row per call, tied to the exercise id, in its own transaction.
    db.beginTransaction();
    ContentValues values = new ContentValues();
    try {
      values.put("exerciseId", exerciseId);
      values.put("audioId", audio.getId());
      values.put("audioName", audio.getName());
      // A null or empty URL is left out of the insert.
      if (!TextUtils.isEmpty(audio.getUrl())) {
        values.put("audioUrl", audio.getUrl());
      }
      values.put("audioDuration", audio.getDuration());
      // getType must be non-null; getAudio finds rows by this stored type name.
      values.put("audioType", audio.getType().toString());
      values.put("audioCreateTime", audio.getCreateTime());

      // An update time of 0 is treated as unset, and the column is left out of the row.
      if (audio.getUpdateTime() != 0) {
        values.put("audioUpdateTime", audio.getUpdateTime());
      }

      values.put("audioSize", audio.getSize());
      values.put("audioMediaId", audio.getMediaID());
      values.put("audioMediaIndex", audio.getMediaIndex());
      db.insert("audio", null, values);
      values.clear();

      db.setTransactionSuccessful();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Returns null when the exercise has no audio of the given type. When several rows match, only
   * the first is used.
   */
  public final Audio getAudio(long exerciseId, ResourceType type) {
    Audio audio = null;
    Cursor cursor = db.query("audio", null, "exerciseId=? and audioType =? ", new
        String[]{String.valueOf(exerciseId), type.toString()}, null, null, null);
    if (cursor.moveToFirst()) {
      audio = new Audio();
      audio.setId(cursor.getLong(cursor.getColumnIndex("audioId")));
      audio.setName(cursor.getString(cursor.getColumnIndex("audioName")));
      audio.setUrl(cursor.getString(cursor.getColumnIndex("audioUrl")));
      audio.setDuration(cursor.getString(cursor.getColumnIndex("audioDuration")));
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

  /**Save FreeLessons**/
  public final void saveFreeLessons(long tutorialId, List<VideoFree> freeLessons) {
    // A single ContentValues is reused for every row and cleared after each insert. For each free
    // lesson, existing video rows with its id are deleted before its video is inserted, so saving
    // again replaces the earlier video rows for that id. saveVideo opens a nested transaction
    // inside this one.
    db.beginTransaction();
    ContentValues values = new ContentValues();
    try {
      // freeLessons must be non-null: isEmpty on null throws inside the try, and the batch is not
      // committed.
      if (!freeLessons.isEmpty()) {
        for (VideoFree freeLesson : freeLessons) {
          values.put("tutorialId", tutorialId);
          values.put("freeId", freeLesson.getId());
          values.put("freeName", freeLesson.getName());
          values.put("freeImagePath", freeLesson.getCoverImgPath());
          values.put("freeCreateTime", freeLesson.getCreateTime());
          values.put("freeUpdateTime", freeLesson.getUpdateTime());
          values.put("freeClickTime", freeLesson.getClickTimes());
          values.put("freeCommentTime", freeLesson.getCommentTimes());
          values.put("freeScore", freeLesson.getScore());
          values.put("freeOrder", freeLesson.getfOrder());
          values.put("freeDescription", freeLesson.getDescription());
          db.insert("freeLesson", null, values);
          values.clear();

          long id = freeLesson.getId();
          db.delete("video", "freeId=?", new String[]{String.valueOf(id)});
          // exerciseId is passed as null, so this video row is linked only through freeId.
          saveVideo(id, null, freeLesson.getVideo());
        }
      }
      db.setTransactionSuccessful();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      db.endTransaction();
    }
  }

  public final Observable<List<VideoFree>> loadFreeLessons(long tutorialId) {
    // As with loadTutorials, the loader receives this DAO and the tutorial id, and runs when a
    // subscriber subscribes.
    FreeLessonLoader loader = new FreeLessonLoader(this, tutorialId);
    return Observable.create(loader);
  }

  /**
   * Deletes only freeLesson rows; rows in the video table with these free ids stay in place.
   */
  public final void deleteFreeLessons(long tutorialId) {
    db.delete("freeLesson", "tutorialId=?", new String[]{String.valueOf(tutorialId)});
  }

  /**
   * Returns an empty VideoFree when the id is unknown. The video is looked up only when the row
   * exists.
   */
  public final VideoFree getFreeLesson(long freeId) {
    VideoFree freeLesson = new VideoFree();
    Cursor cursor = db.query("freeLesson", null, "freeId=?", new String[]{String.valueOf(freeId)}, null, null, null, null);
    if (cursor.moveToFirst()) {
      freeLesson.setId(cursor.getLong(cursor.getColumnIndex("freeId")));
      freeLesson.setName(cursor.getString(cursor.getColumnIndex("freeName")));
      freeLesson.setCoverImgPath(cursor.getString(cursor.getColumnIndex("freeImagePath")));
      freeLesson.setCreateTime(cursor.getLong(cursor.getColumnIndex("freeCreateTime")));
      freeLesson.setUpdateTime(cursor.getLong(cursor.getColumnIndex("freeUpdateTime")));
      freeLesson.setClickTimes(cursor.getInt(cursor.getColumnIndex("freeClickTime")));
      freeLesson.setCommentTimes(cursor.getInt(cursor.getColumnIndex("freeCommentTime")));
      freeLesson.setScore(cursor.getDouble(cursor.getColumnIndex("freeScore")));
      freeLesson.setfOrder(cursor.getInt(cursor.getColumnIndex("freeOrder")));
      freeLesson.setDescription(cursor.getString(cursor.getColumnIndex("freeDescription")));
      Video video = getFreeVideo(freeId);
      freeLesson.setVideo(video);
    }
    cursor.close();
    return freeLesson;
  }

  /**Save video***/
  public final void saveVideo(Long freeId, Long exerciseId, Video video) {
    // freeId and exerciseId are boxed, so either can be null, and a null is stored in that column.
    // A null video inserts nothing, but the empty transaction still commits.
    db.beginTransaction();
    ContentValues values = new ContentValues();
    try {
      if (video != null) {
        values.put("freeId", freeId);
        values.put("exerciseId", exerciseId);
        values.put("videoId", video.getId());
        // The boolean is stored as 1 or 0, and both video readers treat only 1 as true.
        values.put("useExternal", video.isUseExternalLink() ? 1 : 0);
        values.put("videoUrl", video.getUrl());
        values.put("videoDuration", video.getDuration());
        values.put("videoMobileLink", video.getMobileExternalLink());
        values.put("videoExternalDuration", video.getExternalDuration());
        db.insert("video", null, values);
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
   * Returns a new Video even when there is no row, unlike getExerciseVideo, which returns null.
   * Only the id, the external-link flag, the url and the mobile link are read here; the duration
   * columns are not loaded.
   */
  public final Video getFreeVideo(long freeId) {
    Video video = new Video();
    Cursor cursor = db.query("video", null, "freeId=?", new String[]{String.valueOf(freeId)}, null, null, null);
    if (cursor.moveToFirst()) {
      video.setId(cursor.getLong(cursor.getColumnIndex("videoId")));
      video.setUseExternalLink(cursor.getInt(cursor.getColumnIndex("useExternal")) == 1);
      video.setUrl(cursor.getString(cursor.getColumnIndex("videoUrl")));
      video.setMobileExternalLink(cursor.getString(cursor.getColumnIndex("videoMobileLink")));
    }
    cursor.close();
    return video;
  }

  /**
   * Returns null when the exercise has no video row. Otherwise it returns the first match with
   * every column, including both durations.
   */
  public final Video getExerciseVideo(long exerciseId) {
    Video video = null;
    Cursor cursor = db.query("video", null, "exerciseId=?", new String[]{String.valueOf(exerciseId)}, null, null, null);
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

  /**
   * Deletes by video id, whether the row belongs to a free lesson or to an exercise.
   */
  public final void deleteVideo(long videoId) {
    db.delete("video", "videoId=?", new String[]{String.valueOf(videoId)});
  }

  /**
   * Deletes by audio id, whatever the row's exercise or type.
   */
  public final void deleteAudio(long audioId) {
    db.delete("audio", "audioId=?", new String[]{String.valueOf(audioId)});
  }

}
