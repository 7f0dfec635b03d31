/*
 * Builds the tutorial catalogue screen from three lists: trial lessons, Gezhemeng tutorials and
 * VIP tutorials. Each list is filled first from the DBChurchManager cache. When the network is up,
 * ChurchService refreshes it, and a successful download replaces both the adapter contents and the
 * cached rows. Both downloads share one progress dialog: each callback sets its own completion
 * flag and dismisses the dialog only if the other flag is already set. Arguments can hide the
 * tutorial lists (index_tryout) or jump straight to a TutorialFragment (index_slide_tutorialId).
 * Tapping a tutorial row turns its map entry into a Tutorial through Gson and opens a
 * TutorialFragment on the back stack.
 */
package com.brisaria.church.tutorial;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brisaria.base.DataShare;
import com.brisaria.church.DBChurchManager;
import com.brisaria.church.ListViewForScrollView;
import com.brisaria.church.MainActivity;
import com.brisaria.church.NetAlterDialog;
import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.adapter.LessonAdapter;
import com.brisaria.church.adapter.TutorialListAdapter;
import com.brisaria.church.constant.AndroidModule;
import com.brisaria.church.constant.SexType;
import com.brisaria.church.constant.TutorialType;
import com.brisaria.church.forum.UserStatus;
import com.brisaria.church.model.Lesson;
import com.brisaria.church.model.Tutorial;
import com.brisaria.church.response.TutorialsResponse;
import com.brisaria.church.service.ChurchService;
import com.brisaria.church.util.AuthUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TutorialListFragment extends Fragment {
	/**
	 * Read from the arguments in onCreate. When true, the Gezhemeng and VIP zones are hidden and
	 * never loaded, and the trial zone is shown whatever the membership status.
	 */
	private boolean index_tryout = false;//读取首页 试听试唱是否是 试听
	Context context;
	public LessonAdapter mLessonAdapter;
	TutorialListAdapter mGezhemengAdapter, mVipAdapter;
	/**
	 * Each map is one list row, and it holds the tutorial object under the key returned by
	 * TutorialType.getValueOf for its list (see toTutorialFragment).
	 */
	List<Map<String, Object>> mGezhemengList, mVipList;
	List<Lesson> mLessonList;//试用课程列表
	LinearLayout mVipZone;
	private ListViewForScrollView mGezhemengLV, mVipLV, mTrialLessonLV;//视界内 ListView
	DBChurchManager manager;
	ProgressDialog mProgressDialog;
	private FragmentManager fragmentManager;
	private ChurchService churchService;
	View tryoutLine, mGezhemengLine, mVipLine;//水平分割线

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The context must be set before the database manager and the progress dialog are built
		// from it.
		context = getActivity();
		manager = new DBChurchManager(context);
		mGezhemengList = new ArrayList<>();
		mVipList = new ArrayList<>();
		mLessonList = new ArrayList<>();
		// One dialog instance is reused by showProgressDialog for both downloads.
		mProgressDialog = new ProgressDialog(context);
		// 设置ProgressDialog 提示信息
		mProgressDialog.setMessage("正在加载请稍候...");
		// 设置ProgressDialog 的进度条是否不明确
		mProgressDialog.setIndeterminate(false);
		// 设置ProgressDialog 是否可以按退回按键取消
		mProgressDialog.setCancelable(true);
		if (getArguments() != null) {
			index_tryout = getArguments().getBoolean("index_tryout", false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		String[] menus = getResources().getStringArray(R.array.menus);
		Util.changeTitle(getActivity(), menus[AndroidModule.会员教程.ordinal()]);
		((MainActivity) getActivity()).setMTitle(menus[AndroidModule.会员教程.ordinal()]);
		View view = inflater.inflate(R.layout.index_tutorial_frag, container, false);

		fragmentManager = getFragmentManager();
		// Must run after fragmentManager is assigned, because it may commit a replace transaction
		// with it.
		autoTutorialFragment();

		final ScrollView scrollView = (ScrollView) view.findViewById(R.id.activity_my_scroll);
		// The scroll to the top is posted one second after the view is created, when the lists
		// inside the ScrollView may already have been filled.
		scrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollView.pageScroll(ScrollView.FOCUS_UP);
			}
		}, 1000);
		mTrialLessonLV = (ListViewForScrollView) view.findViewById(R.id.activity_listview);//试用课程 listView

		LinearLayout tryoutZone = (LinearLayout) view.findViewById(R.id.tryout_zone);// 试用课程 区域
		// Enum valueOf throws IllegalArgumentException if the stored string matches no UserStatus
		// constant.
		UserStatus status = UserStatus.valueOf(AuthUtil.readStudentMember(context));
        //会员且不是从首页试听进入时隐藏试用课程
		if (status != UserStatus.非会员 && !index_tryout) {
			tryoutZone.setVisibility(View.GONE);
		} else {
			tryoutZone.setVisibility(View.VISIBLE);
		}
		mGezhemengLV = (ListViewForScrollView) view.findViewById(R.id.activity_listview_gezhemeng);// 歌者盟教程 listView
		mVipLV = (ListViewForScrollView) view.findViewById(R.id.activity_listview_vip);// 会员 listView
		LinearLayout tutorialZone = (LinearLayout) view.findViewById(R.id.tutorial_zone);// 所有教程 区域
		mVipZone = (LinearLayout) view.findViewById(R.id.tutorial_zone_vip);// VIP教程 区域
		Button selectSex = (Button) view.findViewById(R.id.sex_gender_select);// 选择性别 按键
		// The same selectedSex string is parsed with SexType.valueOf below, so the button shows
		// the sex whose tutorials are listed.
		selectSex.setText(DataShare.selectedSex);

		// The service must exist before getTrialLessons and setTutorialAdapter run, since both may
		// start requests.
		churchService = Util.createRestAdapter().create(ChurchService.class);

		// 试用课程
		tryoutLine = view.findViewById(R.id.tryout_line);
		// Needs tryoutLine and mTrialLessonLV assigned above, because it sets both right away.
		getTrialLessons();

		// 歌者盟教程
		mGezhemengLine = view.findViewById(R.id.gezhemeng_line);
		// VIP教程
		mVipLine = view.findViewById(R.id.vip_line);
		// In trial mode setTutorialAdapter is skipped, so no tutorial download starts and only
		// trial lessons are shown.
		if (index_tryout) {
			tutorialZone.setVisibility(View.GONE);
			mVipZone.setVisibility(View.GONE);
		} else {
			setTutorialAdapter(SexType.valueOf(DataShare.selectedSex));
		}
		// Each listener passes its own list's TutorialType so the click handler reads the right
		// map key.
		setOnItemClickListener(mGezhemengLV, TutorialType.歌者盟教程);
		setOnItemClickListener(mVipLV, TutorialType.会员教程);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟
		MobclickAgent.onPageEnd("会员教程目录");
		MobclickAgent.onPause(context);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 友盟
		MobclickAgent.onPageStart("会员教程目录");
		MobclickAgent.onResume(context);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows the cached lists for the given sex at once, then refreshes them online. Dividers are
	 * hidden for empty lists. The VIP zone is hidden when its cache is empty, and loadTutorials
	 * shows it again if the download brings VIP rows. When offline and both caches are empty, a
	 * NetAlterDialog is shown instead.
	 */
	public void setTutorialAdapter(SexType sex) {
		// 歌者盟适配器
		mGezhemengList = manager.getTutorialsList(sex, TutorialType.歌者盟教程);// 歌者盟
		mGezhemengLine.setVisibility(mGezhemengList.isEmpty() ? View.GONE : View.VISIBLE);
		mGezhemengAdapter = new TutorialListAdapter(context, R.layout.tutorial_list_view_item, mGezhemengList);
		mGezhemengAdapter.setTutorialType(TutorialType.歌者盟教程);
		mGezhemengLV.setAdapter(mGezhemengAdapter);
		// VIP 适配器
		mVipList = manager.getTutorialsList(sex, TutorialType.会员教程);// 会员
		mVipLine.setVisibility(mVipList.isEmpty() ? View.GONE : View.VISIBLE);
		mVipAdapter = new TutorialListAdapter(context, R.layout.tutorial_list_view_item, mVipList);
		mVipAdapter.setTutorialType(TutorialType.会员教程);
		mVipLV.setAdapter(mVipAdapter);
		if (mVipList.isEmpty()) {
			mVipZone.setVisibility(View.GONE);
		}

		if (Util.isNetConnection(context)) {
			showProgressDialog();
			// The request takes the String that SexType.getType returns for this enum's name.
			loadTutorials(SexType.getType(sex.toString()));// 联网刷新列表
		} else if (mGezhemengList.isEmpty() && mVipList.isEmpty()) {
			new NetAlterDialog(context).showDialog();
		}
	}

	private void setOnItemClickListener(ListView listView, final TutorialType tutorialType) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				toTutorialFragment(parent, position, TutorialType.getValueOf(tutorialType));
			}
		});
	}

	// 从读取首页传递而来的教程
	private void autoTutorialFragment() {
		if (getArguments() != null) {
			// 0 is the default, meaning there is no pending jump from the home slide.
			long x = getArguments().getLong("index_slide_tutorialId", 0);
			if (x != 0) {
				TutorialFragment tutorialFragment = new TutorialFragment();
				Bundle bundle = new Bundle();
				long tutorialId = getArguments().getLong("index_slide_tutorialId", 0);
				String tutorialName = getArguments().getString("index_slide_tutorialName", "");
				bundle.putLong("id", tutorialId);
				bundle.putString("name", tutorialName);
				tutorialFragment.setArguments(bundle);
				fragmentManager.beginTransaction().replace(R.id.container, tutorialFragment).addToBackStack(null).commit();
				// Resetting the id to 0 keeps a later onCreateView, for example after coming back
				// from the back stack, from opening the same tutorial again.
				getArguments().putLong("index_slide_tutorialId", 0);
			}
		}
	}

	// 更新试用课程/UI
	public void getTrialLessons() {
		// Cached lessons are shown before any download. The adapter also gets this fragment and
		// the fragment manager so its rows can navigate.
		mLessonList = manager.getTrialLessons(); // 从数据库读取试用课程列表
		mLessonAdapter = new LessonAdapter(context, R.layout.lesson_list_view_item, mLessonList, true, this);
		mLessonAdapter.setFragmentManager(getFragmentManager());
		tryoutLine.setVisibility(mLessonList.isEmpty() ? View.GONE : View.VISIBLE);// 试用课程适配器
		mTrialLessonLV.setAdapter(mLessonAdapter);
		if (Util.isNetConnection(context)) {
			showProgressDialog();
			loadTrialLessons();
		}
	}
	boolean lessonLoadComplete = false;
	boolean tutorialLoadComplete = false;

	// 有网时联网刷新试用课程列表，并存进库中
	private void loadTrialLessons() {
		// Its success and failure callbacks each set lessonLoadComplete, and dismiss the dialog
		// only if tutorialLoadComplete is already true.
		churchService.getTrialLessons(new Callback<List<Lesson>>() {
			@Override
			public void failure(RetrofitError error) {
				lessonLoadComplete = true;
				if (tutorialLoadComplete) {
					mProgressDialog.dismiss();
				}
				Toast.makeText(context, "试用课程下载失败，请稍候再试", Toast.LENGTH_SHORT).show();
				System.out.println("---");
			}

			@Override
			public void success(List<Lesson> result, Response response) {
				lessonLoadComplete = true;
				if (tutorialLoadComplete) {
					mProgressDialog.dismiss();
				}
				System.out.println("---");
				// An empty download keeps the current list and cached rows, so cached lessons
				// survive an empty server reply.
				if (!result.isEmpty()) {
					mLessonAdapter.clear();
					mLessonList.clear();
					mLessonList.addAll(result);
					mLessonAdapter.notifyDataSetChanged();
					tryoutLine.setVisibility(result.isEmpty() ? View.GONE : View.VISIBLE);
					// The cache is cleared and rewritten only with a non-empty result, so it
					// always mirrors the last non-empty download.
					manager.delTrialLessons(); // 如果下载下来不为空，清空数据库，然后存入下载好的列表
					manager.addTrialLessons(0, result);// 分类0表示试用课程
				}
			}

		});
	}

	// 联网刷新歌者盟/VIP列表
	private void loadTutorials(String sex) {
		churchService.getTutorialList(sex, new Callback<TutorialsResponse>() {

			@Override
			public void success(TutorialsResponse result, Response response) {
				// Unlike the trial lessons, both tutorial lists are replaced even when the
				// download is empty, which also clears their cached rows and hides their dividers.
				tutorialLoadComplete = true;
				if (lessonLoadComplete) {
					mProgressDialog.dismiss();
				}
				// 歌者盟更新UI
				mGezhemengAdapter.clear();
				mGezhemengList.clear();
				List<Map<String, Object>> gezhemeng = result.getGezhemengs();
				mGezhemengList.addAll(gezhemeng);
				mGezhemengAdapter.notifyDataSetChanged();
				manager.deleteTutorial(TutorialType.歌者盟教程);
				manager.addTutorials(mGezhemengList, TutorialType.歌者盟教程);
				mGezhemengLine.setVisibility(mGezhemengList.isEmpty() ? View.GONE : View.VISIBLE);
				// VIP会员更新UI
				mVipAdapter.clear();
				mVipList.clear();
				List<Map<String, Object>> vip = result.getTutorialVips();
				mVipList.addAll(vip);
				mVipAdapter.notifyDataSetChanged();
				manager.deleteTutorial(TutorialType.会员教程);
				manager.addTutorials(mVipList, TutorialType.会员教程);
				mVipLine.setVisibility(mVipList.isEmpty() ? View.GONE : View.VISIBLE);
				// The VIP zone is only shown again here and never hidden, so a zone made visible
				// earlier stays visible.
				if (!mVipList.isEmpty()) {
					mVipZone.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				tutorialLoadComplete = true;
				if (lessonLoadComplete) {
					mProgressDialog.dismiss();
				}
				Toast.makeText(context, "现代流行唱法下载失败，请稍候再试", Toast.LENGTH_SHORT).show();
				Log.e("TutorialListFragment", "download tutorial list error:" + error.getMessage());
			}

		});
	}

	// 跳转到所选教程
	final void toTutorialFragment(AdapterView<?> parent, int position, String tutorialType) {
		// Each row is a map whose tutorialType key holds a nested object. Writing it to JSON and
		// reading it back binds that object to a Tutorial, for example {id, name} becomes a
		// Tutorial with getId and getName.
		Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
		Gson gson = Util.createGson();
		String jsonString = gson.toJson(map.get(tutorialType));
		Tutorial tutorial = gson.fromJson(jsonString, Tutorial.class);
		long tutorialId = tutorial.getId();
		Bundle bundle = new Bundle();
		bundle.putLong("id", tutorialId);
		bundle.putString("name", tutorial.getName());
		TutorialFragment tutorialFragment = new TutorialFragment();
		tutorialFragment.setArguments(bundle);
		// The transaction is committed only while the fragment is resumed, since committing after
		// the state is saved raises IllegalStateException. A tap at any other time does nothing.
		synchronized (this) {
			if (isResumed()) {// 仅在界面处于前台时切换

				// The flag is set for these two tutorial ids and cleared for every other id, so it
				// always reflects the tutorial opened last.
				if (tutorialId == 81420 || tutorialId == 83773) {
					DataShare.hotSongTutorial = true;
				} else {
					DataShare.hotSongTutorial = false;
				}

				fragmentManager.beginTransaction().replace(R.id.container, tutorialFragment).addToBackStack(null).commit();

			}
		}
	}

	// 显示加载对话框
	private void showProgressDialog() {
		// The dialog shows only when it is not already showing, the trial cache is empty, and at
		// least one tutorial cache is empty. For example, with three cached trial lessons no
		// dialog appears and the lists refresh silently.
		if (!mProgressDialog.isShowing() && mLessonList.isEmpty() && (mGezhemengList.isEmpty() || mVipList.isEmpty())) {
			mProgressDialog.show();
		}
	}
}
