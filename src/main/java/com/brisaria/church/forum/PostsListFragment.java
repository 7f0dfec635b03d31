/*
 * Base for forum topic lists. onCreate builds the filter from the subclass's createDataSource,
 * shows a loading dialog and asks the socket manager for the first ten topics. Results come back
 * through messageHandler and the cached ListTopicsListener. onCreateView binds the shared posts
 * list to a refreshable list with refresh and item-click listeners, and onLoadFinished sets the
 * footer after each load. Tapping a row pushes a PostsDetailFragment for that topic, using the
 * parent's fragment manager when this fragment is nested.
 */
package com.brisaria.church.forum;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisaria.base.AppUtils;
import com.brisaria.church.R;
import com.brisaria.base.RefreshableView;
import com.brisaria.church.forum.model.PostsListResponse;

import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.List;

/** 主页输出页面 */
public abstract class PostsListFragment extends Fragment {

	public RefreshableView refreshView; // 刷新视图
	protected ForumSocketManager loader; // socket命令加载器
	/**
	 * The same list instance is handed to the adapter, so changes here appear after the adapter is
	 * notified.
	 */
	public List<PostsListResponse> posts; // 数据实体集合
	protected Context context;
	ForumListAdapter2 adapter; // ListView的适配器

	protected TopicFilter dataSource;
	protected long forumId;
	protected String keyword; // 关键字搜索 (TopicFilter.keyword)

	protected Handler messageHandler = new PostsLoadHandler(this);
	private Emitter.Listener socketListener;
	TextView emptyView; // 帖子为空显示
	ProgressDialog loadingDialog;
	/**
	 * Set by setLoaded and cleared in onLoadFinished.
	 */
	boolean loaded = false;

	// 打开帖子详情, position 含列表头部
	static void openPostsDetail(PostsListFragment fragment, int position) {
		// The list has one header row, so position 1 is posts index 0.
		PostsListResponse response = fragment.posts.get(position - 1);
		Fragment parentFragment = fragment.getParentFragment();
		// When nested, the parent's manager is used so that the detail screen replaces the
		// activity-level container.
		FragmentManager manager = parentFragment != null ? parentFragment.getFragmentManager()
				: fragment.getFragmentManager();
		Fragment detail = new PostsDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("PostsId", response.getqTopicId());
		((PostsDetailFragment) detail).setListener(new ReplyStatsListener(fragment, response));
		detail.setArguments(bundle);
		manager.beginTransaction().replace(R.id.fragment_container, detail, "ForumPosts").addToBackStack(null)
				.commit();
	}

	static boolean setLoaded(PostsListFragment fragment, boolean value) {
		fragment.loaded = true;
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The subclass supplies the filter before the first request, which passes it as
		// dataSource.
		dataSource = createDataSource();
		loader = ForumSocketManager.getInstance();
		context = getActivity();

		/* 创建进度条,正在加载... */
		loadingDialog = AppUtils.createProgressDialog(context, "正在加载，请稍候...");
		loadingDialog.show();

		posts = new ArrayList<>();
		adapter = new ForumListAdapter2(context, R.layout.forum_list_adapter_view, posts);
		// forumId and keyword must be set before this call, for instance by a subclass before
		// super.onCreate; otherwise they go out as 0 and null. Ten topics are requested.
		loader.listTopics(forumId, UserType.Student, null, null, 10, dataSource, keyword, null, messageHandler,
				getSocketListener());
	}

	protected final Emitter.Listener getSocketListener() {
		// Built lazily and cached, so every request shares one listener instance.
		if (socketListener == null) {
			socketListener = new ListTopicsListener(this);
		}
		return socketListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.forum_list_fragment, container, false);
		emptyView = (TextView) v.findViewById(R.id.list_empty_txt);
		// On a recreated view this reflects the posts already loaded; on first creation the list
		// is still empty, so the empty text shows.
		emptyView.setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);
		refreshView = (RefreshableView) v.findViewById(R.id.forum_refresh_view);
		refreshView.setAdapter(adapter);
		refreshView.setRefreshListener(new PostsRefreshListener(this));
		refreshView.setOnItemClickListener(new PostItemClickListener(this));
		return v;
	}

	/**
	 * 加载结束(真正加载)
	 * 
	 * @param noMore
	 *            no more
	 */
	public final void onLoadFinished(boolean noMore) {
		loaded = false;
		// With noMore, the footer spinner hides and the end-of-list text shows; otherwise the
		// footer goes back to its normal state.
		if (noMore) { // 下拉数据已加载完成
			refreshView.footerProgressBar.setVisibility(View.GONE);
			refreshView.footerStateText.setText("没有更多的了");
		} else {
			refreshView.resetFooter();
		}
	}

	/**
	 * Called in onCreate before the first request, so subclasses must not depend on their view
	 * here.
	 */
	abstract TopicFilter createDataSource();
}
