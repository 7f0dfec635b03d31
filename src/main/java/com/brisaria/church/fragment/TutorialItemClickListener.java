/*
 * Handles a tap on a tutorial list row. It reads the tutorial stored under the category's key in
 * the row's map and opens a TutorialTabFragment with that tutorial's id and name. It also sets the
 * global debug flag according to which tutorial was chosen. The transaction runs only while the
 * owning fragment is resumed, so taps that arrive after it has paused are ignored.
 */
package com.brisaria.church.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.brisaria.base.AppUtils;
import com.brisaria.base.GlobalState;
import com.brisaria.church.R;
import com.brisaria.church.constant.TutorialType;
import com.brisaria.church.model.Tutorial;

import java.util.Map;

final class TutorialItemClickListener implements AdapterView.OnItemClickListener {

    private TutorialType category;

    private TutorialListFragment2 fragment;

    TutorialItemClickListener(TutorialListFragment2 fragment, TutorialType category) {
        this.fragment = fragment;
        this.category = category;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        Map entity = (Map) parent.getItemAtPosition(position);
        Gson gson = AppUtils.getGson();
        // The untyped map value becomes a Tutorial through a JSON round trip with the shared Gson.
        Tutorial tutorial = gson.fromJson(
                gson.toJson(entity.get(TutorialType.getValueOf(category))),
                Tutorial.class);
        long tutorialId = tutorial.getId();

        Bundle data = new Bundle();
        data.putLong("id", tutorialId);
        data.putString("name", tutorial.getName());
        Fragment next = new TutorialTabFragment();
        next.setArguments(data);
        synchronized (fragment) {
            if (fragment.isResumed()) {
                // Both branches assign the flag, so after each handled click it reflects the
                // tutorial just opened.
                if (tutorialId == 81420L || tutorialId == 83773L) {
                    GlobalState.debugMode = true;
                } else {
                    GlobalState.debugMode = false;
                }
                // addToBackStack(null) lets Back return to this list.
                fragment.fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, next).addToBackStack(null).commit();
            }
        }
    }
}
