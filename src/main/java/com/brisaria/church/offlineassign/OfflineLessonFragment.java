/*
 * Lists the current student's offline lessons with a spinner that filters them by lesson id, and
 * opens the homework list of a tapped lesson. The first view creation loads every lesson and
 * builds the spinner entries from them. Later spinner choices reload the list, either all lessons
 * again or only those of one target id, without rebuilding the spinner. Both loads use the
 * student's QQ when it is non-empty and the WeChat id otherwise, and they share one progress
 * dialog. tags and selectedPosition tie spinner positions to target ids and suppress repeat loads.
 */
package com.brisaria.church.offlineassign;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.base.DataShare;
import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.util.AuthUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OfflineLessonFragment extends Fragment {

    Context context;
    ProgressDialog progressDialog;

    private OfflineAssignService offlineAssignService;
    ListView lessonList;
    Spinner spinner;
    TextView empty_txt;
    /**
     * Spinner entries. Index 0 is the show-all entry, and index i matches spinner position i
     * because the same list backs the spinner adapter.
     */
    List<OfflineLessonTag> tags;
    /**
     * Last handled spinner position. It starts at 0, which matches the show-all entry that is
     * selected by default.
     */
    int selectedPosition;

    /**
     * refreshSpinner is true only for the first load from onCreateView; the show-all choice passes
     * false so the spinner keeps its entries and selection.
     */
    final void loadAllLesson(final boolean refreshSpinner) {
        if (DataShare.curStudent.getId() != 0) {
            progressDialog.show();
            String qq, type;
            // An empty QQ string counts as missing: a student with a QQ of "" and a WeChat id is
            // queried by the WeChat id with type wechat.
            if (DataShare.curStudent.getQq() != null && !DataShare.curStudent.getQq().equals("")) {
                qq = DataShare.curStudent.getQq();
                type = "qq";
            } else {
                qq = DataShare.curStudent.getWeixin();
                type = "wechat";
            }
            offlineAssignService.loadAllLessonByQq(
                    AuthUtil.readXAuthToken(context), qq, type, new Callback<List<OfflineLesson>>() {

                        @Override
                        public void success(List<OfflineLesson> offlineLessons, Response response) {
                            final OfflineLessonAdapter adapter = new OfflineLessonAdapter(
                                    OfflineLessonFragment.this, context, R.id.lesson_list, offlineLessons);
                            lessonList.setAdapter(adapter);

                            //set spinner list
                            if (refreshSpinner) {
                                // The spinner list is rebuilt from scratch, with a first entry of
                                // target id 0 standing for all lessons.
                                tags = new ArrayList<>();
                                tags.add(new OfflineLessonTag(0L, "显示全部"));
                                if (offlineLessons.isEmpty()) {
                                    empty_txt.setVisibility(View.VISIBLE);
                                } else {
                                    // Keeps one tag per lesson id in first-seen order: lessons
                                    // with ids 5, 5 and 7 produce tags for 0, 5 and 7.
                                    List<Long> targetIds = new ArrayList<>();
                                    for (OfflineLesson offlineLesson : offlineLessons) {
                                        if (!targetIds.contains(offlineLesson.getId())) {
                                            tags.add(new OfflineLessonTag(offlineLesson.getId(), offlineLesson.getName()));
                                            targetIds.add(offlineLesson.getId());
                                        }

                                    }
                                }
                                LessonTagAdapter tagAdapter = new LessonTagAdapter(OfflineLessonFragment.this,
                                        context, android.R.layout.simple_spinner_item, tags);
                                // The closed spinner uses simple_spinner_item and the open list
                                // uses the dropdown layout.
                                tagAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinner.setAdapter(tagAdapter);
                            }

                            progressDialog.dismiss();

                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            Log.e("OfflineLesson", "load all lessons failed:" + retrofitError.getMessage());
                            Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    });
        } else {
            // Without a logged-in student id, neither the list nor the spinner is loaded.
            Toast.makeText(context, "未登录", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads only the lessons of one target id, choosing the identifier the same way as
     * loadAllLesson. It replaces the list adapter but leaves the spinner and tags untouched.
     */
    final void loadLesson(long targetId) {
        progressDialog.show();
        String qq, type;
        if (DataShare.curStudent.getQq() != null && !DataShare.curStudent.getQq().equals("")) {
            qq = DataShare.curStudent.getQq();
            type = "qq";
        } else {
            qq = DataShare.curStudent.getWeixin();
            type = "wechat";
        }
        offlineAssignService.loadLessonByQqAndTargetId(
                AuthUtil.readXAuthToken(context), qq, type, targetId,
                new Callback<List<OfflineLesson>>() {

                    @Override
                    public void success(List<OfflineLesson> offlineLessons, Response response) {
                        final OfflineLessonAdapter adapter = new OfflineLessonAdapter(
                                OfflineLessonFragment.this, context, R.id.lesson_list, offlineLessons);
                        lessonList.setAdapter(adapter);
                        progressDialog.dismiss();

                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        Log.e("OfflineLesson", "load lessons failed:" + retrofitError.getMessage());
                        Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service, context and dialog are created here because onCreateView and both loaders
        // rely on them.
        offlineAssignService = Util.createRestAdapter().create(OfflineAssignService.class);
        context = getActivity();
        progressDialog = Util.getProgressDialog(context, "正在加载请稍候...");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.offline_lesson_list, container, false);
        lessonList = (ListView) view.findViewById(R.id.lesson_list);
        lessonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped OfflineLesson to OfflineAssignFragment under its
                // passedLessonStr key; the back stack entry lets back return to this list.
                Fragment fragment = new OfflineAssignFragment();
                Bundle args = new Bundle();
                fragment.setArguments(args);
                Parcelable parcelable = (OfflineLesson) parent.getItemAtPosition(position);
                args.putParcelable(OfflineAssignFragment.passedLessonStr, parcelable);
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, fragment).addToBackStack("offline_lesson")
                        .commit();
            }
        });
        spinner = (Spinner) view.findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a selection of the position already handled, such as position 0 right
                // after the first load, so the same load does not run twice.
                if (selectedPosition != position) {
                    if (position == 0) {
                        loadAllLesson(false);
                    } else {
                        // tags is set by the first successful load, which happens before the
                        // spinner has any entries to pick.
                        OfflineLessonTag offlineLessonTag = tags.get(position);
                        loadLesson(offlineLessonTag.getTargetId());
                    }
                    // The position is recorded when the request starts, not when it succeeds, so a
                    // failed load still counts as handled.
                    selectedPosition = position;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The empty-list message uses the platform text1 id within this layout, and the first load
        // shows it when no lessons come back.
        empty_txt = (TextView) view.findViewById(android.R.id.text1);
        loadAllLesson(true);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired analytics calls mark this page as ended on pause and started on resume.
        MobclickAgent.onPause(context);
        MobclickAgent.onPageEnd("课后作业页面");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(context);
        MobclickAgent.onPageStart("课后作业页面");
    }
}
