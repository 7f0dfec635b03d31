/*
 * Opens the detail page for a tapped lesson. It reuses the fragment tagged tutorialFreeItem or
 * creates a VideoFreeItemFragment, then hands it the lesson id, list position and cover path. It
 * swaps that fragment into fragment_container on the back stack, so Back returns to the list.
 */
package com.brisaria.church.videofree;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;

import com.brisaria.church.R;
import com.brisaria.church.model.VideoFree;

final class TutorialItemClickListener implements AdapterView.OnItemClickListener {
    private FreeTutorialListFragment f;

    TutorialItemClickListener(FreeTutorialListFragment f) {
        this.f = f;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        VideoFree videoFree = f.tutorials.get(position);
        // The parent fragment's manager is used because this list is a tab held by
        // VideoFreeFragment's child manager.
        FragmentManager tutorialFragmentManager = f.getParentFragment().getFragmentManager();
        Fragment itemFragment = tutorialFragmentManager.findFragmentByTag("tutorialFreeItem");
        if (itemFragment == null) {
            itemFragment = new VideoFreeItemFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putLong("tutorialFreeItemId", videoFree.getId()); // VideoFree Id
        // The detail page uses the position for the same episode prefix the row shows.
        bundle.putInt("tutorialPosition", position);
        bundle.putString("image", videoFree.getCoverImgPath());
        itemFragment.setArguments(bundle);

        tutorialFragmentManager.beginTransaction()
                               .replace(R.id.fragment_container, itemFragment, "tutorialFreeItem")
                               .addToBackStack(null)
                               .commit();

    }
}
