/*
 * Shows one assignment's submissions as a paged list. Each time the view is created, paging is
 * reset and any cached rows for the assignment appear at once. Page 0 is then fetched from the
 * server and replaces both the cache and the list contents. Scrolling to the end calls loadPage,
 * which appends further pages and saves them. The helpers SubWorkLoadFunc, SubWorkRefreshAction,
 * SubWorkInitSubscriber, SubWorkScrollListener, SubWorkSaveAction and SubWorkMoreSubscriber all
 * work on the package-private fields items, adapter, cache, api, page, pageSize, workId and
 * hasMore, which form this screen's shared state.
 */
package com.brisaria.church.pcenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brisaria.base.BaseUtils;
import com.brisaria.church.AppUtils;
import com.brisaria.church.ChurchStore;
import com.brisaria.church.R;
import com.brisaria.church.model.PCenterWorkInfo;
import com.brisaria.church.model.SubAssignment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 学生-单项作业-子作业列表页面
 */
public final class SubWorkListFragment extends Fragment {

    /**
     * 名字
     */
    private TextView titleText;
    /**
     * 作业名称
     */
    private TextView exerciseText;
    /**
     * 列表
     */
    private ListView listView;
    /**
     * 数据源
     */
    List<SubAssignment> items;
    /**
     * 适配器
     */
    SubWorkAdapter adapter;
    /**
     * 上下文
     */
    Context context;
    /**
     * 离线存储
     */
    ChurchStore cache;
    /**
     * api
     */
    PcenterDownInterface api;
    /**
     * 页数
     */
    int page;
    /**
     * 页面大小
     */
    int pageSize;
    /**
     * 作业id
     */
    long workId;
    /**
     * 是否还有更多
     */
    boolean hasMore = true;

    /**
     * Reads the chosen student from PCenterWorkInfo, so the session must be filled before this
     * fragment is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pageSize 10 is also the test SubWorkMoreSubscriber uses for hasMore: a reply with
        // exactly 10 rows means another page may follow.
        pageSize = 10;
        context = getActivity();
        // ChurchStore holds the cached sub-assignments that are shown before the network answers.
        cache = new ChurchStore(context);
        // workId is PCenterWorkInfo.workId, which WorkCorrectItemClickListener sets to the clicked
        // assignment's id.
        workId = PCenterWorkInfo.get().getWorkId();
        // The REST service is built once per fragment instance and reused by every page request,
        // including the one returned from SubWorkLoadFunc.
        api = BaseUtils.createRestAdapter("http://app.example").create(PcenterDownInterface.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sub_work_list_fragment, container, false);
        titleText = (TextView) view.findViewById(R.id.sub_work_title_text);
        exerciseText = (TextView) view.findViewById(R.id.sub_work_exercise_text);
        // Header texts come from PCenterWorkInfo, which WorkCorrectItemClickListener fills from
        // the tapped row's split name before this fragment is shown.
        titleText.setText(PCenterWorkInfo.get().getTitleText());
        exerciseText.setText(PCenterWorkInfo.get().getNameText());
        listView = (ListView) view.findViewById(R.id.sub_work_list_view);
        // 初始化页数、作业列表数据源、适配器
        page = 0;
        hasMore = true;
        // Items, page and hasMore are reset on every view creation, so coming back through Back
        // reloads from page 0.
        items = new ArrayList();
        // The adapter is backed by the same items list the helpers change, so after editing items
        // they only need notifyDataSetChanged.
        adapter = new SubWorkAdapter(context, R.layout.sub_work_corrent_item, items);
        // The adapter must be attached before the load below starts, because SubWorkLoadFunc
        // notifies it. The chain reads the cache on an io thread, shows cached rows and requests
        // page 0 on the main thread, rewrites the cache on an io thread, and hands the page to
        // SubWorkInitSubscriber on the main thread.
        listView.setAdapter(adapter);
        // 先加载本地缓存，再请求服务器并保存
        cache.loadSubAssignments(workId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new SubWorkLoadFunc(this))
                .observeOn(Schedulers.io())
                .doOnNext(new SubWorkRefreshAction(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubWorkInitSubscriber(this));
        // Both listeners hold this fragment and act on its current items, page and hasMore.
        listView.setOnScrollListener(new SubWorkScrollListener(this));
        listView.setOnItemClickListener(new SubWorkItemClickListener(this));
        return view;
    }

    /**
     * 加载下一页
     */
    public void loadPage(int page) {
        // page is sent as the server page number. SubWorkScrollListener passes the count of pages
        // already received, which SubWorkMoreSubscriber increments only when the reply arrives.
        // Each page is saved to the cache on an io thread before it is appended on the main
        // thread.
        api.getSubWorkCorrect(workId, page, pageSize, AppUtils.timestamp())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new SubWorkSaveAction(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubWorkMoreSubscriber(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics page start and resume calls here are paired with the page end and pause
        // calls in onPause.
        MobclickAgent.onPageStart("单项作业子作业列表页面");
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("单项作业子作业列表页面");
        MobclickAgent.onPause(context);
    }

    /**
     * Renders each SubAssignment row through a cached view holder. The status enum's ordinal picks
     * the background from icons, so the icons array must follow the order of the ReviewResult
     * constants.
     */
    public final class SubWorkAdapter extends ArrayAdapter {

        private SubWorkListFragment fragment;
        /**
         * Indexed by status ordinal: ordinal 0 picks the first drawable and ordinal 3 the last; a
         * larger ordinal throws ArrayIndexOutOfBoundsException.
         */
        private int[] icons = {
                R.drawable.work_correct_good,
                R.drawable.work_correct_ok,
                R.drawable.work_correct_bad,
                R.drawable.work_correct_no_mark
        };

        public SubWorkAdapter(Context context, int layout, List<SubAssignment> list) {
            super(context, layout, list);
            // The outer fragment is captured so rows can be inflated with its context.
            this.fragment = SubWorkListFragment.this;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            SubWorkItemHolder holder;
            if (convertView == null) {
                // Inflating with a null parent means the layout params on the XML root are not
                // applied to the row.
                view = LayoutInflater.from(fragment.context).inflate(R.layout.sub_work_corrent_item, null);
                holder = new SubWorkItemHolder();
                holder.timeText = (TextView) view.findViewById(R.id.sub_work_item_time);
                holder.commitText = (TextView) view.findViewById(R.id.sub_work_item_commit);
                holder.scoreText = (TextView) view.findViewById(R.id.sub_work_item_score);
                holder.okText = (TextView) view.findViewById(R.id.sub_work_item_ok);
                // The holder is stored as the view's tag so a recycled convertView can skip the
                // findViewById calls.
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (SubWorkItemHolder) view.getTag();
            }
            SubAssignment subAssignment = (SubAssignment) getItem(position);
            holder.timeText.setText(AppUtils.formatDate(subAssignment.getCreateTime(), false));
            // The period is shown as the submission count, so period 3 renders as 第3次提交.
            holder.commitText.setText("第" + subAssignment.getPeriod() + "次提交");
            // Concatenating converts the score to text, so setText cannot take a numeric score as
            // a string resource id.
            holder.scoreText.setText(subAssignment.getScore() + "");
            holder.okText.setText(subAssignment.getStatus().toString());
            holder.okText.setBackgroundResource(icons[subAssignment.getStatus().ordinal()]);
            return view;
        }

        final class SubWorkItemHolder {
            /**
             * 创建时间
             */
            TextView timeText;
            /**
             * 第几次提交
             */
            TextView commitText;
            /**
             * 成绩
             */
            TextView scoreText;
            /**
             * 批改状态
             */
            TextView okText;
        }

    }

}
