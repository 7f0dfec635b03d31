/*
 * Shows the chapters and lessons of one tutorial: local data from CourseDao is rendered first,
 * then a server request through TutorialListCallback replaces it. buildTutorials turns the
 * server's chapter maps into SingleTutorial objects, staging them in three instance collections
 * that collectTutorials sorts, pairs by period and clears. The title and chapterId come from the
 * name and id arguments, and page views go to the analytics agent between onResume and onPause.
 */
package com.brisaria.church.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.brisaria.base.AppUtils;
import com.brisaria.church.CourseDao;
import com.brisaria.church.NetworkPromptDialog;
import com.brisaria.church.R;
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

import retrofit.RestAdapter;

/**
 * 所有教程栏目中,一个教程下的 教程列表
 */
public class TutorialListFragment extends Fragment {
    /**
     * Shown only when there is no local data; dismissed by the callback, or here when no request
     * is sent.
     */
    ProgressDialog progressDialog;
    /**
     * Taken from the id argument, and 0 when there are no arguments; it keys both the local store
     * and the request.
     */
    long chapterId;
    CourseDao dataManager;
    Context context;
    ChapterAdapter adapter;
    /**
     * The list handed to ChapterAdapter; onCreateView swaps in the DAO's list, and the callback
     * refills that same list in place.
     */
    List<SingleTutorial> tutorials;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        dataManager = new CourseDao(context);
        tutorials = new ArrayList<>();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在加载请稍候...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_single_tutorial_list, container, false);
        ListView sectionList = (ListView) rootView.findViewById(R.id.chapter_list);
        // Requires a parent fragment, so this fragment must be hosted as a child, as
        // TutorialTabFragment does through its child fragment manager.
        FragmentManager fragmentManager = this.getParentFragment().getFragmentManager();
        // 获取Bundle数据
        Bundle args = getArguments();
        if (args != null) {
            chapterId = args.getLong("id");
            String title = args.getString("name");
            com.brisaria.church.AppUtils.setTitleText(getActivity(), title);
        }
        // 为了渲染速度先加载本地数据
        tutorials = dataManager.getChapters(chapterId);
        if (tutorials.isEmpty()) {
            progressDialog.show();// 此时还只是显示进度
        }
        adapter = new ChapterAdapter(context, R.layout.chapter_item, tutorials, fragmentManager, this);
        sectionList.setAdapter(adapter);//渲染本地数据
        // The request also goes out offline when local data exists; it may then fail, and the
        // callback stays silent because the list is not empty.
        if (com.brisaria.church.AppUtils.isNetworkAvailable(context) || !tutorials.isEmpty()) {
            RestAdapter restAdapter = AppUtils.createRestAdapter("http://api.example");
            ChurchService service = restAdapter.create(ChurchService.class);
            service.getOneTutorialList(chapterId, new TutorialListCallback(this));
        } else {
            // 提示用户检查网络
            new NetworkPromptDialog(context).show();
            if (progressDialog.isShowing()) progressDialog.dismiss();// 隐藏过渡动画
        }
        return rootView;
    }

    /**
     * Staging collections for one buildTutorials call; the two maps are keyed by the chapter's
     * period as a string.
     */
    private List<Chapter> chapters = new ArrayList<>();
    private Map<String, Chapter> chapterMap = new HashMap<>();
    private Map<String, List<Lesson>> lessonMap = new HashMap<>();

    /**
     * 构造单项会员教程类
     *
     * @param chapterList 章节及其课时列表
     */
    public final List<SingleTutorial> buildTutorials(List<Map<String, Object>> chapterList) {
        // 存入chpaters数组
        for (Map<String, Object> map : chapterList) {
            Gson gson = AppUtils.getGson();
            // Each entry is turned back into JSON and parsed by Gson to get a typed Chapter.
            String chapterStr = gson.toJson(map.get("chapter"));// 直接映射成String
            Chapter chapter = gson.fromJson(chapterStr, Chapter.class);
            chapters.add(chapter);
            // 存入lessons数组
            List<Lesson> lessonList = new ArrayList<>();
            List<?> lessons = (List<?>) map.get("lessons");
            // Every chapter map must carry a lessons list; each entry is reparsed the same way
            // into a Lesson.
            for (Object obj : lessons) {
                Gson g = AppUtils.getGson();
                String lessonStr = g.toJson(obj);
                Lesson lesson = g.fromJson(lessonStr, Lesson.class);
                lessonList.add(lesson);
            }
            // Lessons are put in Lesson's natural order.
            Collections.sort(lessonList);
            // 将课表置入缓存
            String cid = chapter.getPeriod() + "";
            chapterMap.put(cid, chapter);
            lessonMap.put(cid, lessonList);
        }
        // 将这些课表映射成一个对象，放入对象数组返回
        return collectTutorials();
    }

    /**
     * 将缓存中的每项chapter和相应的lessons 进行整合
     */
    private List<SingleTutorial> collectTutorials() {
        // Output order follows Chapter's natural order, not the order of the server's reply.
        Collections.sort(chapters);
        List<SingleTutorial> tutorials = new ArrayList<>();
        for (Chapter c : chapters) {
            String cid = c.getPeriod() + "";
            SingleTutorial st = new SingleTutorial();
            st.setChapter(chapterMap.get(cid));
            st.setLessons(lessonMap.get(cid));
            tutorials.add(st);
        }
        // 清除所有缓存数据
        chapters.clear();
        chapterMap.clear();
        lessonMap.clear();
        return tutorials;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired in onResume and onPause under the same name.
        MobclickAgent.onPageStart("单项会员教程目录");
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("单项会员教程目录");
        MobclickAgent.onPause(context);
    }
}
