/*
 * Lists the free tutorials, first from the local cache and then from the server. onCreate builds
 * the shared state that the package's helper classes read through package-private fields.
 * onCreateView chains them in this order: TutorialsMapper shows the cache and starts the fetch,
 * TutorialsSaver stores the result, and TutorialsObserver displays it. TutorialClickListener opens
 * the tapped tutorial.
 */
package com.brisaria.church.videofree;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brisaria.church.AppUtils;
import com.brisaria.church.CourseDao;
import com.brisaria.church.R;
import com.brisaria.church.adapter.TeacherTutorialAdapter;
import com.brisaria.church.constant.Gender;
import com.brisaria.church.constant.TutorialType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class VideoFreeFragment2 extends Fragment {
	Context context;
	ProgressDialog loadingDialog;
	CourseDao repository;
	VideoFreeInterface apiService;
	private ListView listView;
	TeacherTutorialAdapter adapter;
	/**
	 * Shared by the adapter and the helpers; they change it on the main thread and then call
	 * notifyDataSetChanged.
	 */
	List<Map<String, Object>> tutorials;
	private Subscription subscription;
	
	public VideoFreeFragment2() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		apiService = com.brisaria.base.AppUtils.createRestAdapter("http://video-api.example").create(VideoFreeInterface.class);
		repository = new CourseDao(context);
		tutorials = new ArrayList<>();
		// The adapter wraps the same list instance, so tutorials must exist before this line.
		adapter = new TeacherTutorialAdapter(context, R.layout.tutorial_item, tutorials);
		adapter.setKey(TutorialType.免费教程);
		loadingDialog = com.brisaria.base.AppUtils.createProgressDialog(context, "正在加载请稍候...");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set title of current tab
		String[] tabTitles = getResources().getStringArray(R.array.navigation_drawer_array);
		// Index 1 of the drawer array is this screen's title.
		AppUtils.setTitleText(context, tabTitles[1]);
		View mainView = inflater.inflate(R.layout.video_free_list_fragment, container, false);
		listView = (ListView) mainView.findViewById(R.id.video_free_list);
		LayoutInflater inflater1 = LayoutInflater.from(context);
		View headerView = inflater1.inflate(R.layout.video_free_header_view, null);
		// The header is not selectable but still occupies position 0 in click positions.
		listView.addHeaderView(headerView, null, false);
		listView.setAdapter(adapter);
		// Reading the cache runs on io, the mapper on main because it touches views and dialogs,
		// the saver on io and the observer on main.
		subscription = repository.loadTutorials((Gender) null, TutorialType.免费教程)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.flatMap(new TutorialsMapper(this))
				.observeOn(Schedulers.io())
				.doOnNext(new TutorialsSaver(this))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new TutorialsObserver(this));
		listView.setOnItemClickListener(new TutorialClickListener(this));
		return mainView;
	}

	@Override
	public void onDestroyView() {
		// Unsubscribing stops later callbacks from touching the dialog and adapter after the view
		// is gone.
		if (subscription != null) {
			subscription.unsubscribe();
			subscription = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Same page name in onResume and onPause so the analytics start and end pair up.
		MobclickAgent.onPageStart("免费教程首页");
		MobclickAgent.onResume(context);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("免费教程首页");
		MobclickAgent.onPause(context);
	}
}
