/*
 * Lists the free lessons of one tutorial category, with a notice as a non-selectable footer.
 * onCreate reads the category id and title from the arguments and creates the local store, the
 * REST client, the backing list and its adapter. onCreateView then starts an Rx chain that shows
 * the cached lessons, requests the category from the server, caches the reply and shows it. The
 * helper classes of this package work on the package-private fields directly, so those fields must
 * be set before the chain starts. The subscription lives from onCreateView to onDestroyView.
 */
package com.brisaria.church.videofree;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brisaria.base.AppUtils;
import com.brisaria.church.ChineseNumeral;
import com.brisaria.church.CourseDao;
import com.brisaria.church.MainActivity;
import com.brisaria.church.R;
import com.brisaria.church.model.VideoFree;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FreeTutorialListFragment extends Fragment {

	TextView introductionView;
	Activity activity;

	private ListView listView;
	private Subscription loadSubscription;

	/**
	 * Shared backing list: the adapter holds this same instance, and the helpers clear and refill
	 * it in place, then call notifyDataSetChanged.
	 */
	List<VideoFree> tutorials;
	TutorialListAdapter adapter;
	CourseDao repository;
	/**
	 * 0 when there are no arguments or no tutorialId key.
	 */
	long tutorialId;
	VideoFreeInterface api;

	final class TutorialListAdapter extends ArrayAdapter<VideoFree> {

		private FreeTutorialListFragment f;

		public TutorialListAdapter(Context context, int resource,
				List<VideoFree> objects) {
			super(context, R.layout.video_free_item, objects);
			f = FreeTutorialListFragment.this;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Holder pattern: a new row inflates and stores its title view in the tag, and a
			// recycled row reads it back.
			if (convertView == null) {
				convertView = f.getActivity().getLayoutInflater()
						.inflate(R.layout.video_free_item, null);
				viewHolder = new ViewHolder();
				viewHolder.titleView = (TextView) convertView
						.findViewById(R.id.video_free_item_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String title = f.tutorials.get(position).getName();
			// Titles with a full-width colon are shown unchanged; others get an episode prefix
			// from the ChineseNumeral constant at the row's position, e.g. row 2 uses hcn[2], and
			// rows past the last constant show the bare title.
			if (title.contains("：")) {
				viewHolder.titleView.setText(title);
			} else {
				ChineseNumeral[] hcn = ChineseNumeral.values();
				if (hcn.length > position) {
					viewHolder.titleView.setText("第" + hcn[position]
							+ "集: " + title);
				} else {
					viewHolder.titleView.setText(title);
				}
			}
			return convertView;
		}

		final class ViewHolder {
			TextView titleView;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();

		Bundle bundle = getArguments();
		if (bundle != null) {
			tutorialId = bundle.getLong("tutorialId");
			String nameSting = bundle.getString("name");
			com.brisaria.church.AppUtils.setTitleText(activity, nameSting);
		}
		repository = new CourseDao(activity);
		api = AppUtils.createRestAdapter("http://app-server.example")
				.create(VideoFreeInterface.class);

		tutorials = new ArrayList<>();
		adapter = new TutorialListAdapter(activity, R.layout.video_free_item,
				tutorials);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 保持竖屏
		if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		((MainActivity) activity).getSupportActionBar().show();
		View view = inflater.inflate(R.layout.video_free_content_fragment,
				container, false);

		listView = (ListView) view.findViewById(R.id.video_free_list);

		View header = LayoutInflater.from(activity).inflate(
				R.layout.video_free_content_footer_view, null);
		introductionView = (TextView) header
				.findViewById(R.id.video_free_introduction);
		introductionView
				.setText("温馨提示：\n"
						+ "\t\t免费教程旨在向广大流行唱法爱好者传播和普及流行演唱的相关知识，观看免费教程视频可以了解职业歌手是使用什么技术来进行演唱的。\n"
						+ "\t\t然而仅仅通过观看视频的方式来学习是无法提高你的实际演唱水平的。唱歌技巧不是知识，而是一种技能，这种技能必须要通过不断的系统的训练才能真正获得。乐学堂在“会员教程”的模块提供了听老师示范、跟伴奏练声、录音并上传练习结果、由老师批改纠正的学习模式，大家可以移步“会员教程”模块，通过练习和答疑来进行系统的训练，从而提高实际演唱水平。");
		// Added before setAdapter, which older ListView versions require; isSelectable false keeps
		// the notice from taking clicks.
		listView.addFooterView(header, null, false);
		listView.setAdapter(adapter);
		// Thread hops: the cache read on io, CategoryTutorialsFunc on main because it touches
		// views, CacheTutorialsAction back on io for the database write, and
		// TutorialListSubscriber on main to refresh the list.
		loadSubscription = repository.loadFreeLessons(tutorialId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.flatMap(new CategoryTutorialsFunc(this))
				.observeOn(Schedulers.io())
				.doOnNext(new CacheTutorialsAction(this))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new TutorialListSubscriber(this));
		listView.setOnItemClickListener(new TutorialItemClickListener(this));
		return view;
	}

	@Override
	public void onDestroyView() {
		// Unsubscribing stops later chain steps from touching this view after it is gone.
		if (loadSubscription != null) {
			loadSubscription.unsubscribe();
			loadSubscription = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("单项免费教程目录");
		MobclickAgent.onResume(activity);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("单项免费教程目录");
		MobclickAgent.onPause(activity);
	}
}
