/*
 * Shows the signed-in user's collected test questions in a list. onCreate builds the adapter over
 * an empty list and, when online, starts a request. MergeQuestionsFunc flattens the response into
 * single questions, StatusFilter drops those with status 0, and QuestionSubscriber appends the
 * rest on the main thread and then refreshes the adapter. Because the adapter wraps the same
 * questions list, the appended items appear once notifyDataSetChanged runs. onCreateView attaches
 * that adapter and finds the empty-state views that the subscriber reveals.
 */
package com.brisaria.church.pcenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.church.util.UserSessionHolder;
import com.brisaria.base.AppUtils;
import com.brisaria.church.R;
import com.brisaria.church.TestQuestionAdapter;
import com.brisaria.church.testQ.TestQuestionInterface;
import com.brisaria.church.testQ.TestQuestionModel;

import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class CollectListFragment extends Fragment {
    /**
     * Shared with the adapter and filled by QuestionSubscriber, so it must stay the same instance
     * that the adapter was given.
     */
    List<TestQuestionModel> questions;
    ProgressDialog loadingDialog;
    LinearLayout emptyLayout;
    TextView emptyText;
    TestQuestionAdapter adapter;
    Context context;
    private ListView listView;
    private TestQuestionInterface questionApi;

    /**
     * 从服务器获取当前人收藏的列表
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        com.brisaria.church.AppUtils.setTitleText(context, "我的收藏");
        RestAdapter restAdapter = AppUtils.createRestAdapter("http://server.example");
        questionApi = restAdapter.create(TestQuestionInterface.class);
        questions = new ArrayList<>();
        // The adapter is created in onCreate, before any view exists, so the subscriber already
        // has something to notify when results arrive.
        adapter = new TestQuestionAdapter(context, R.layout.test_question_adapter_view, questions, getFragmentManager(), true);
        boolean online = com.brisaria.church.AppUtils.isNetworkAvailable(context);
        if (online) {
            // The network call runs on the io scheduler, while results come back on the main
            // thread because the subscriber touches views and the adapter.
            questionApi.getTestQuestions(UserSessionHolder.PreferenceHelper.getUserId(context))
                .subscribeOn(Schedulers.io())
                .flatMap(new MergeQuestionsFunc(this))
                .filter(new StatusFilter(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new QuestionSubscriber(this));
        } else {
            // Offline, no request is made, so the loading dialog below is not shown.
            Toast.makeText(context, "网络未链接，请链接网络。", Toast.LENGTH_SHORT).show();
        }
        // Created in both branches, so loadingDialog is non-null after onCreate, but it is shown
        // only when a request was started.
        loadingDialog = AppUtils.createProgressDialog(context, "正在加载，请稍候...");
        if (online) {
            loadingDialog.show();
        }
    }

    /**
     * 初始化当前的界面
     * @param inflater inflater
     * @param container container
     * @param savedInstanceState savedInstanceState
     * @return Fragment's view
     */
    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.test_question_list_fragment, container, false);
        listView = (ListView) fragment.findViewById(R.id.test_question_list);
        emptyLayout = (LinearLayout) fragment.findViewById(R.id.no_collect_linear);
        emptyText = (TextView) fragment.findViewById(R.id.find_collect);
        // Attaching the adapter built in onCreate lets rows appear as soon as the subscriber
        // notifies it.
        listView.setAdapter(adapter);
        return fragment;
    }
}
