/*
 * Builds the forum home: a tab host with one TopicListFragment per filter, a custom toolbar view,
 * and an unread-message count fetched over the forum socket each time the fragment resumes. The
 * socket reply arrives off the UI thread, is posted as a Message to UnreadCountHandler, and
 * updates the icon and count text. The count text also acts as state, because onClick treats empty
 * text as meaning there is nothing unread. When the stored user id is 0, opening messages or the
 * editor first prompts for login.
 */
package com.brisaria.church.forum;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.church.AppUtils;
import com.brisaria.church.R;
import com.brisaria.church.util.TutorialController;
import com.brisaria.church.util.UserSessionHolder;

import io.socket.emitter.Emitter;

/**
 * 演唱问答 (section 5): the topic lists in tabs, one per filter, and in the toolbar a search
 * button, the unread-message button with its count, and a button for a new topic. Every page it
 * opens replaces it in R.id.fragment_container and goes on the back stack.
 */
public final class ForumHomeFragment extends Fragment implements View.OnClickListener, SearchFragment.SearchListener {

    /**
     * FILTERS and TAB_TITLES are parallel arrays: index i pairs a filter with its tab title, and
     * that title is also the child fragment's tag. Both arrays must keep the same length and
     * order.
     */
    static final TopicFilter[] FILTERS = {TopicFilter.all, TopicFilter.popularity, TopicFilter.teacherReply,
            TopicFilter.teacherNoReply, TopicFilter.myCollection};
    static final String[] TAB_TITLES = {"全部", "热门", "已回复", "待回复", "收藏"};

    Context context;
    FragmentTabHost tabHost;
    private View actionBarView;
    ImageView messageIcon;
    TextView messageText;
    /**
     * The shared instance from ForumSocketManager.getInstance; this fragment does not create or
     * close it.
     */
    ForumSocketManager socketClient;
    /**
     * Created in onCreate with no looper argument, so it handles messages on the thread that ran
     * onCreate.
     */
    Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        socketClient = ForumSocketManager.getInstance();
        handler = new UnreadCountHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once; onDestroyView detaches it from the toolbar each time.
        if (actionBarView == null) {
            // Inflated with no parent because it is attached to the toolbar through
            // AppUtils.addToolbarView rather than to this fragment's view.
            actionBarView = inflater.inflate(R.layout.forum_home_action_bar_view, null);
            actionBarView.findViewById(R.id.forum_home_search).setOnClickListener(this);
            actionBarView.findViewById(R.id.forum_home_message_frame).setOnClickListener(this);
            actionBarView.findViewById(R.id.forum_home_new_post).setOnClickListener(this);
            messageIcon = (ImageView) actionBarView.findViewById(R.id.forum_home_message);
            messageText = (TextView) actionBarView.findViewById(R.id.forum_home_message_text);
        }
        // This runs on every view creation and pairs with the removal in onDestroyView, so
        // returning from the back stack puts the toolbar view back.
        AppUtils.addToolbarView(context, actionBarView);
        AppUtils.setTitleText(context, "演唱问答");

        View view = inflater.inflate(R.layout.tab_host_layout, container, false);
        tabHost = (FragmentTabHost) view.findViewById(R.id.tab_host);
        // The tabs live in the child fragment manager, which is why onClick looks up the 全部 tab
        // there by its title tag.
        tabHost.setup(context, getChildFragmentManager(), R.id.tab_host_container);
        long userId = UserSessionHolder.PreferenceHelper.getUserId(context);
        // With five filters this adds the tabs 全部 (all) through 收藏 (myCollection), each given the
        // current user id and a null keyword.
        for (int i = 0; i < FILTERS.length; i++) {
            tabHost.addTab(tabHost.newTabSpec(TAB_TITLES[i]).setIndicator(AppUtils.createTabView(context, TAB_TITLES[i])),
                    TopicListFragment.class, TopicListFragment.createArguments(FILTERS[i], userId, null));
        }
        ((TabWidget) view.findViewById(android.R.id.tabs)).setDividerDrawable(null);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        long userId = UserSessionHolder.PreferenceHelper.getUserId(context);
        // A user id of 0 means no one is logged in; then no request is sent and the button keeps
        // its last state.
        if (userId != 0) {
            socketClient.getUnreadCount(userId, UserType.Student, new UnreadCountReply());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppUtils.removeFromParent(actionBarView);
    }

    @Override
    public void onClick(View v) {
        long userId = UserSessionHolder.PreferenceHelper.getUserId(context);
        switch (v.getId()) {
            case R.id.forum_home_search: {
                SearchFragment fragment = new SearchFragment();
                fragment.setSearchListener(this);
                // The search hint counts the questions the 全部 tab holds.
                PostsListFragment all = (PostsListFragment) getChildFragmentManager().findFragmentByTag(TAB_TITLES[0]);
                Bundle arguments = new Bundle();
                // If the 全部 tab's fragment has not been created yet, the hint count is 0.
                arguments.putLong("posts_number", all != null ? all.posts.size() : 0);
                fragment.setArguments(arguments);
                getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, "ForumSearch")
                        .addToBackStack(null).commit();
                break;
            }
            case R.id.forum_home_message_frame:
                if (userId == 0) {
                    promptLogin(v);
                } else if (messageText.getText().toString().trim().isEmpty()) {
                    Toast.makeText(context, "您还没有未读消息", Toast.LENGTH_SHORT).show();
                } else {
                    getFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, new UnreadMessageFragment(), "ForumMessage")
                            .addToBackStack(null).commit();
                }
                break;
            case R.id.forum_home_new_post:
                if (userId == 0) {
                    promptLogin(v);
                } else {
                    getFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, new ForumEditFragment(), "ForumEdit")
                            .addToBackStack(null).commit();
                }
                break;
        }
    }

    /**
     * SearchFragment has popped itself off the back stack; the result list takes its place.
     */
    @Override
    public void onSearch(String keyword) {
        TopicListFragment fragment = TopicListFragment.newInstance(TopicFilter.keyword,
                UserSessionHolder.PreferenceHelper.getUserId(context), keyword);
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, "ForumSearchResult")
                .addToBackStack(null).commit();
    }

    /**
     * Initialises the shared TutorialController with the clicked view before asking it to check
     * the login.
     */
    private void promptLogin(View view) {
        TutorialController.INSTANCE.init(context, view);
        TutorialController.INSTANCE.checkLogin();
    }

    /**
     * The count arrives off the UI thread and is shown through the handler.
     */
    final class UnreadCountReply implements Emitter.Listener {
        @Override
        public void call(Object... args) {
            // Cancels the pending UnreadCountReq request now that its reply has arrived.
            socketClient.cancelRequest("UnreadCountReq");
            // Only the first reply argument is passed on, and the handler takes it to its own
            // thread.
            Message message = new Message();
            message.obj = args[0];
            handler.sendMessage(message);
        }
    }

    final class UnreadCountHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Anything but a number (a failure reply) leaves the button as it is.
            if (msg.obj instanceof Integer && messageIcon != null) {
                int count = (Integer) msg.obj;
                // A count of 3 shows btn_message_on and the text 3; a count of 0 shows
                // btn_message_off and hides and empties the text, which onClick then reads as no
                // messages.
                messageIcon.setImageResource(count > 0 ? R.drawable.btn_message_on : R.drawable.btn_message_off);
                messageText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                messageText.setText(count > 0 ? "" + count : "");
            }
        }
    }
}
