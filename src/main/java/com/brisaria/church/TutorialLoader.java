/*
 * Loads the cached tutorials of one type, optionally narrowed to a gender, and emits them as a
 * list of maps that pair each tutorial with its teacher. Each row triggers a CourseDao.getTeacher
 * call, which runs on the same thread as the tutorial query when the Observable is subscribed.
 */
package com.brisaria.church;

import android.database.Cursor;

import com.brisaria.church.constant.Gender;
import com.brisaria.church.constant.TutorialType;
import com.brisaria.church.model.Tutorial;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

final class TutorialLoader implements Observable.OnSubscribe<List<Map<String, Object>>> {

    private CourseDao source;
    private Gender sexType;
    private TutorialType tutorialType;

    TutorialLoader(CourseDao source, Gender sexType, TutorialType tutorialType) {
        this.source = source;
        this.sexType = sexType;
        this.tutorialType = tutorialType;
    }

    @Override
    public void call(Subscriber<? super List<Map<String, Object>>> sub) {
        List<Map<String, Object>> list = new ArrayList<>();
        String whereClause;
        String[] whereArgs;
        // A null sexType drops the gender filter, giving tutorialType=? with one argument instead
        // of sexType=? AND tutorialType=? with two. tutorialType must not be null, since toString
        // is called on it in both branches.
        if (sexType != null) {
            whereClause = "sexType=? AND tutorialType=?";
            whereArgs = new String[]{sexType.toString(), tutorialType.toString()};
        } else {
            whereClause = "tutorialType=?";
            whereArgs = new String[]{tutorialType.toString()};
        }
        Cursor cursor = source.db.query("tutorial", null, whereClause, whereArgs, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                Map<String, Object> model = new HashMap<>();
                Tutorial tutorial = new Tutorial();
                tutorial.setId(cursor.getLong(cursor.getColumnIndex("tutorialId")));
                tutorial.setName(cursor.getString(cursor.getColumnIndex("tutorialName")));
                tutorial.setType(TutorialType.valueOf(cursor.getString(cursor.getColumnIndex("tutorialType"))));
                String sexTypeValue = cursor.getString(cursor.getColumnIndex("sexType"));
                // A NULL sexType or coverImgPath column leaves that Tutorial field unset instead
                // of passing null to Gender.valueOf or the setter.
                if (sexTypeValue != null) {
                    tutorial.setSexType(Gender.valueOf(sexTypeValue));
                }
                String coverPath = cursor.getString(cursor.getColumnIndex("coverImgPath"));
                if (coverPath != null) {
                    tutorial.setCoverImgPath(coverPath);
                }
                long teacherId = cursor.getLong(cursor.getColumnIndex("teacherId"));
                model.put("teacher", source.getTeacher(teacherId));
                // The tutorial's key comes from TutorialType.getValueOf on the requested type, so
                // every map in one result uses the same key, next to the fixed key teacher.
                model.put(TutorialType.getValueOf(tutorialType), tutorial);
                list.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        sub.onNext(list);
        sub.onCompleted();
    }

}
