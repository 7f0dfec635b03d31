/*
 * Shows the introduction entries of one tutorial in a list. When the arguments hold a tutorial id
 * under "id", it builds a ChurchService through Util's RestAdapter and requests that tutorial's
 * intro entries. The list stored under "tutorialIntros" in the reply is then bound to the ListView
 * through TutorialIntroAdapter. Umeng page tracking starts in onResume and ends in onPause.
 */
package com.brisaria.church.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.adapter.TutorialIntroAdapter;
import com.brisaria.church.model.TutorialIntro;
import com.brisaria.church.service.ChurchService;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TutorialIntroFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tutorial_intro, container,false);

		final ListView listView = (ListView) view.findViewById(R.id.list_view);
		// The activity is captured here so the callback, which runs after onCreateView returns,
		// builds its adapter with the activity the view was created for.
		final FragmentActivity activity=getActivity();
		// Without arguments no request is made and the list stays empty.
		if(getArguments() != null){
			long tutorialId=getArguments().getLong("id");
			RestAdapter restAdapter = Util.createRestAdapter();
			ChurchService service=restAdapter.create(ChurchService.class);
			service.getTutorialIntro(tutorialId,new Callback<Map<String,List<TutorialIntro>>>() {
				// A failed request is only logged, so the list stays empty.
				@Override public void failure(RetrofitError error) {
					Log.e("TutorialIntroFragment", "Failed to load tutorial intro", error);
				}
				@Override public void success(Map<String,List<TutorialIntro>> result, Response response) {
					List<TutorialIntro> introes = result.get("tutorialIntros");
					TutorialIntroAdapter adapter = new TutorialIntroAdapter(activity,R.layout.tutorial_intro_item, introes);
					listView.setAdapter(adapter);
					System.out.println("---");
				}
			});
		}



		return view;
	}

	@Override public void onPause() {
		super.onPause();
		// This page name must match the one passed to onPageStart in onResume so Umeng can pair
		// the start and end events.
		MobclickAgent.onPageEnd("会员教程介绍");
		MobclickAgent.onPause(getActivity());
	}

	@Override public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("会员教程介绍");
		MobclickAgent.onResume(getActivity());
	}
}
