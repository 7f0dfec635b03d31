/*
 * Shows the current user's assignments as a paged list. Each time the view is created, paging is
 * reset and cached assignments appear at once. Page 0 is then fetched from the server and replaces
 * the cache and then the list contents; scrolling to the end fetches further pages.
 * WorkCorrectLoadFunc, WorkCorrectSaveAction, WorkCorrectInitSubscriber, WorkCorrectScrollListener
 * and WorkCorrectItemClickListener share the package-private fields items, adapter, page,
 * pageSize, hasMore, loadingDialog and emptyView. The first-load subscription is kept so it can be
 * cancelled when the view is destroyed.
 */
package com.brisaria.church.pcenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;
import com.brisaria.base.BaseUtils;
import com.brisaria.church.AppUtils;
import com.brisaria.church.ChurchStore;
import com.brisaria.church.R;
import com.brisaria.church.model.PCenterWorkInfo;
import com.brisaria.church.model.Assignment;
import com.brisaria.church.response.AssignmentResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * 学生-全部作业列表页面
 */
public final class WorkCorrectListFragment extends Fragment {

    /**
     * 列表
     */
    private ListView listView;
    /**
     * 适配器
     */
    WorkCorrectAdapter adapter;
    /**
     * api
     */
    PcenterDownInterface api;
    /**
     * 上下文
     */
    Activity activity;
    /**
     * 离线存储
     */
    ChurchStore cache;
    /**
     * 数据源
     */
    List<AssignmentResponse> items;
    /**
     * 页数
     */
    int page;
    /**
     * 页面大小
     */
    int pageSize;
    /**
     * 是否还有更多
     */
    boolean hasMore;
    /**
     * 加载中
     */
    ProgressDialog loadingDialog;
    /**
     * 没有作业项
     */
    View emptyView;
    /**
     * 加载订阅
     */
    Subscription loadSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helpers use activity as the Context for the network check, the user id lookup and
        // toasts.
        activity = getActivity();
        // With pageSize 10, each request asks for ten assignments.
        pageSize = 10;
        cache = new ChurchStore(activity);
        api = BaseUtils.createRestAdapter("http://app.example").create(PcenterDownInterface.class);
        // The dialog is created once per fragment. WorkCorrectLoadFunc shows it only when the
        // cache is empty and the network is up, and WorkCorrectInitSubscriber dismisses it on a
        // reply or an error.
        loadingDialog = BaseUtils.getProgressDialog(activity, "正在加载请稍候...");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppUtils.setTitleText(getActivity(), "全部作业");
        View view = inflater.inflate(R.layout.work_correct_list_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.work_correct_list_view);
        // emptyView is toggled only by WorkCorrectInitSubscriber; it is not set as the ListView's
        // empty view here.
        emptyView = view.findViewById(android.R.id.empty);
        // 初始化页码、获取更多标志为true、初始化数据源、初始化适配器
        page = 0;
        hasMore = true;
        // items and the adapter are rebuilt on each view creation, so coming back via Back starts
        // again from the cache and page 0.
        items = new ArrayList();
        adapter = new WorkCorrectAdapter(activity, R.layout.work_correct_item, items);
        // The adapter must be attached before the load starts. The chain reads cached assignments
        // on an io thread, shows them and requests page 0 on the main thread, replaces the cache
        // on an io thread, and delivers the page to WorkCorrectInitSubscriber on the main thread.
        listView.setAdapter(adapter);
        // 加载数据库
        loadSubscription = cache.loadAssignments(PreferenceHelper.getUserId(activity))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new WorkCorrectLoadFunc(this))
                .observeOn(Schedulers.io())
                .doOnNext(new WorkCorrectSaveAction(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new WorkCorrectInitSubscriber(this));
        // The scroll listener reads page and hasMore at the moment of each scroll.
        listView.setOnScrollListener(new WorkCorrectScrollListener(this));
        listView.setOnItemClickListener(new WorkCorrectItemClickListener(this));
        return view;
    }

    /**
     * Clears the shared PCenterWorkInfo so the names and ids set for one student do not carry into the
     * next visit.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PCenterWorkInfo.get();
        PCenterWorkInfo.info = null;
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing stops the first-load chain from delivering to its subscriber once the view
        // is gone; clearing the field makes a repeated call do nothing.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
            loadSubscription = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // These analytics calls are paired with the page end and pause calls in onPause.
        MobclickAgent.onPageStart("全部作业列表页面");
        MobclickAgent.onResume(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("全部作业列表页面");
        MobclickAgent.onPause(activity);
    }

    /**
     * 全部作业列表适配器
     */
    final class WorkCorrectAdapter extends ArrayAdapter<AssignmentResponse> {

        private WorkCorrectListFragment fragment;

        public WorkCorrectAdapter(Context context, int resource, List<AssignmentResponse> list) {
            // The resource argument is not used: work_correct_item is always passed up, and
            // getView inflates that same layout itself.
            super(context, R.layout.work_correct_item, list);
            fragment = WorkCorrectListFragment.this;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            WorkCorrectItemHolder holder;
            if (convertView == null) {
                // Inflating with a null parent drops the layout params on the XML root.
                view = fragment.activity.getLayoutInflater().inflate(R.layout.work_correct_item, null);
                holder = new WorkCorrectItemHolder();
                holder.nameText = (TextView) view.findViewById(R.id.correct_name_text);
                holder.exerciseText = (TextView) view.findViewById(R.id.correct_exercise_text);
                holder.commitTimeText = (TextView) view.findViewById(R.id.correct_commit_time_text);
                holder.scoreText = (TextView) view.findViewById(R.id.correct_score_text);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (WorkCorrectItemHolder) view.getTag();
            }
            AssignmentResponse response = getItem(position);
            Assignment correction = response.getAssignment();
            String name = response.getName();
            // The split matches WorkCorrectItemClickListener: text up to and including the last 男
            // (or 女 when there is no 男) goes to nameText, and the rest goes to exerciseText, so
            // "A女B" shows "A女" and "B".
            int mansIndex = name.lastIndexOf(name.contains("男") ? "男" : "女");
            String family = name.substring(0, mansIndex + 1);
            String given = name.substring(mansIndex + 1);
            holder.nameText.setText(family);
            holder.exerciseText.setText(given);
            // Converting the numbers to text keeps setText from taking an int as a string resource
            // id.
            holder.commitTimeText.setText(correction.getSubmitTimes() + "");
            holder.scoreText.setText(correction.getAverageScore() + "");
            return view;
        }

        final class WorkCorrectItemHolder {
            TextView nameText;  // 名字
            TextView exerciseText;  // 作业名称
            TextView commitTimeText;  // 提交次数
            TextView scoreText;  // 平均分
        }
    }
}
