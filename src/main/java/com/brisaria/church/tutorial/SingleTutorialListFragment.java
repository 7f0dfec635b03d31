/*
 * Shows a tutorial's chapters with their lessons in a list. Chapters cached by DBChurchManager are
 * shown first. loadChapter then refreshes them from the server, unless the device is offline and
 * nothing is cached. On success the list handed to the adapter is refilled in place and the cache
 * is rewritten. sortMap turns raw chapter maps into Chapter and sorted Lesson objects held in
 * three working collections. sort then builds SingleTutorial entries in chapter order and empties
 * those collections for the next load.
 */
package com.brisaria.church.tutorial;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brisaria.church.DBChurchManager;
import com.brisaria.church.MainActivity;
import com.brisaria.church.NetAlterDialog;
import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.adapter.ChapterAdapter;
import com.brisaria.church.model.Chapter;
import com.brisaria.church.model.Lesson;
import com.brisaria.church.response.SingleTutorial;
import com.brisaria.church.service.ChurchService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SingleTutorialListFragment extends Fragment {
    Context context;
    long tutorialId;
    DBChurchManager manager;
    ProgressDialog progressDialog;
    /**
     * The same list object is handed to ChapterAdapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    List<SingleTutorial> singleTutorialList;
    ChapterAdapter chapterAdapter;

    private List<Chapter> tempChapterList = new ArrayList<>();
    /**
     * A chapter with the same period as an earlier one replaces it in this map and in
     * lessonListMap.
     */
    private Map<String, Chapter> chapterMap = new HashMap<>(); //章节用period为key
    private Map<String, List<Lesson>> lessonListMap = new HashMap<>();

    private void loadChapter() {
        RestAdapter restAdapter = Util.createRestAdapter();
        ChurchService service = restAdapter.create(ChurchService.class);

        service.getOneTutorialList(tutorialId, new Callback<Map<String, Object>>() {
            @Override
            public void failure(RetrofitError retrofitError) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // The toast appears only when nothing is cached, so a failed refresh over cached
                // chapters is silent.
                if(singleTutorialList.isEmpty()){
                    Toast.makeText(context, "当前教程下载失败,请稍候再试", Toast.LENGTH_SHORT).show();
                }
                System.out.println("---");
            }

            @Override
            public void success(Map<String, Object> map, Response response) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // The adapter and the list are emptied before the new chapters are added, so a
                // refresh never leaves duplicate rows.
                chapterAdapter.clear();
                singleTutorialList.clear();
                List<Map<String, Object>> chapters = (List<Map<String, Object>>) map.get("chapters");

                singleTutorialList.addAll(sortMap(chapters));

                chapterAdapter.notifyDataSetChanged();
                chapterAdapter.notifyDataSetChanged();

                // The cache for this tutorial is replaced with the raw chapter maps just received.
                manager.delChapters(tutorialId);
                manager.addChapters(tutorialId, chapters);

                System.out.println("---");
            }
        });
    }

    /**
     * Converts each raw lesson to a Lesson by a JSON round trip, sorts the lessons by their
     * natural order, and files them and the chapter under the chapter's period as a string.
     */
    public void category(Chapter chapter, List<Object> lessons) {
        List<Lesson> lessonList = new ArrayList<>();
        for (Object l : lessons) {
            Gson gson = Util.createGson();
            Lesson lesson = gson.fromJson(gson.toJson(l), Lesson.class);
            lessonList.add(lesson);
        }
        Collections.sort(lessonList);

        String key = "" + chapter.getPeriod();
        chapterMap.put(key, chapter);
        lessonListMap.put(key, lessonList);
    }

    public void clear() {
        tempChapterList.clear();
        chapterMap.clear();
        lessonListMap.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        manager = new DBChurchManager(context);
        singleTutorialList = new ArrayList<>();

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在加载请稍候...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_tutorial_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.chapter_list);

        // This fragment must be nested inside another fragment. The parent's fragment manager is
        // passed to the adapter.
        FragmentManager fragmentManager = getParentFragment().getFragmentManager();

        if (getArguments() != null) {
            tutorialId = getArguments().getLong("id");
            String name = getArguments().getString("name");
            Util.changeTitle(getActivity(), name);
            MainActivity mActivity= (MainActivity) getActivity();
            mActivity.setMTitle(name);
        }
        // The cached chapters replace the empty list created in onCreate, and that cached list is
        // the one the adapter shows.
        singleTutorialList = manager.getChapter(tutorialId);
        if (singleTutorialList.isEmpty()) {
            progressDialog.show();
        }

        chapterAdapter = new ChapterAdapter(context, R.layout.fragment_chapter, singleTutorialList, fragmentManager, this);
        listView.setAdapter(chapterAdapter);

        // When offline with a cache, loadChapter still runs. Its failure is then silent, because
        // the list is not empty.
        if (!Util.isNetConnection(context) && singleTutorialList.isEmpty()) {
            NetAlterDialog alterDialog = new NetAlterDialog(context);
            alterDialog.showDialog();
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        } else {
            loadChapter();
        }

        return view;

    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("单项会员教程目录");
        MobclickAgent.onPause(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("单项会员教程目录");
        MobclickAgent.onResume(context);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Sorts the collected chapters by their natural order and pairs each with the chapter and
     * lessons filed under its period. For example, periods 3, 1, 2 produce entries for 1, 2, 3.
     * The working collections are then cleared.
     */
    public List<SingleTutorial> sort() {
        Collections.sort(tempChapterList);

        List<SingleTutorial> singleTutorialList = new ArrayList<>();
        for (Chapter c : tempChapterList) {
            String key = "" + c.getPeriod();
            SingleTutorial tutorial = new SingleTutorial();
            tutorial.setChapter(chapterMap.get(key));
            tutorial.setLessons(lessonListMap.get(key));
            singleTutorialList.add(tutorial);
        }
        clear();

        return singleTutorialList;
    }

    /**
     * Each map must hold a "chapter" object and a "lessons" list. Every chapter is added to
     * tempChapterList and categorized before sort runs.
     */
    public List<SingleTutorial> sortMap(List<Map<String, Object>> chapters) {
        for (Map<String, Object> cMap : chapters) {
            Gson gson = Util.createGson();
            Chapter chapter = gson.fromJson(gson.toJson(cMap.get("chapter")), Chapter.class);

            tempChapterList.add(chapter);
            category(chapter, (List<Object>) cMap.get("lessons"));
        }
        return sort();
    }
}
