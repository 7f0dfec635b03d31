/*
 * Audio exercise page for ExerciseType.进阶练习. onCreate reads level and exercise from the arguments
 * and passes cache to setAudioMap. onCreateView picks the demo or repeat icon from the AudioType,
 * builds the page with the inherited initView and then calls toInitPlayer. onResume and onPause
 * report the page to MobclickAgent.
 */
package com.brisaria.church.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brisaria.church.R;
import com.brisaria.church.constant.AudioType;
import com.brisaria.church.constant.ExerciseType;
import com.brisaria.base.constant.MediaType;
import com.brisaria.church.fragment.ExerciseFragment;
import com.brisaria.church.model.Exercise;
import com.umeng.analytics.MobclickAgent;

public class AdvancedExerciseFragment extends BaseMediaFragment implements
		ExerciseFragment.AudioCache {
	private String level = "";
	private Exercise curExercise;

	/**
	 * An empty Bundle from construction means getArguments() is non-null, so "level" and
	 * "exercise" can be put into it before the fragment is added.
	 */
	public AdvancedExerciseFragment() {
		setArguments(new Bundle());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			level = getArguments().getString("level");
			curExercise = getArguments().getParcelable("exercise");
		}
		setAudioMap(cache);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// level must name an AudioType constant exactly; null or an unknown name makes valueOf
		// throw.
		AudioType type = AudioType.valueOf(level);
		int icon;
		if (type == AudioType.示范) {
			icon = R.drawable.ic_course_list_item_demo_advanced;
		} else {
			icon = R.drawable.ic_course_list_item_repeat_advanced;
		}
		View view = initView(container, curExercise, MediaType.audio,
				ExerciseType.进阶练习, icon, type);
		toInitPlayer(type);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("进阶练习页面"); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("进阶练习页面"); // 手动统计页面
		MobclickAgent.onResume(getActivity());
	}

}
