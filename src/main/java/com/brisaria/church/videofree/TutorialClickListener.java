/*
 * Opens a free tutorial when a list row is tapped. The row is a raw map: the entry under the
 * free-tutorial key and the "teacher" entry are each round-tripped through Gson into typed
 * objects. Their ids and the tutorial name become the arguments of a new VideoFreeFragment, which
 * replaces the container and goes on the back stack so Back returns to the list.
 */
package com.brisaria.church.videofree;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.brisaria.base.AppUtils;
import com.brisaria.church.R;
import com.brisaria.church.constant.TutorialType;
import com.brisaria.church.model.Teacher;
import com.brisaria.church.model.Tutorial;

import java.util.Map;

final class TutorialClickListener implements AdapterView.OnItemClickListener {
	private VideoFreeFragment2 fragment;

	TutorialClickListener(VideoFreeFragment2 videoFreeFragment2) {
		this.fragment = videoFreeFragment2;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// getItemAtPosition goes through the ListView's header-wrapping adapter, so position i
		// already counts the non-selectable header row.
		Map<String, Object> selectedTutorial = (Map<String, Object>) adapterView.getItemAtPosition(i);
		Gson gson = AppUtils.getGson();
		Object tutorialSource = selectedTutorial.get(TutorialType.getValueOf(TutorialType.免费教程));
		// Serialising the nested map and parsing it again turns the generic structure into a
		// Tutorial.
		String tutorialJson = gson.toJson(tutorialSource);
		Tutorial tutorial = gson.fromJson(tutorialJson, Tutorial.class);
		Teacher teacher = gson.fromJson(gson.toJson(selectedTutorial.get("teacher")), Teacher.class);
		long tutorialId = tutorial.getId();
		Bundle bundle = new Bundle();
		bundle.putLong("tutorialId", tutorialId);
		bundle.putLong("teacherId", teacher.getId());
		bundle.putString("name", tutorial.getName());
		FragmentManager fragmentManager = fragment.getFragmentManager();
		VideoFreeFragment nextFragment = new VideoFreeFragment();
		nextFragment.setArguments(bundle);
		fragmentManager.beginTransaction().replace(R.id.fragment_container, nextFragment).addToBackStack(null).commit();
	}
}
