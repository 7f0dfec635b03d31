/*
 * Opens the submission list for a tapped assignment. It splits the row's name text at the last
 * gender marker into a title and a subtitle, and stores both with the assignment id in the shared
 * PCenterWorkInfo. It then shows a SubWorkListFragment, reused by its tag, and puts the change on
 * the back stack. SubWorkListFragment reads these values in onCreate and onCreateView, so they are
 * set before the transaction commits.
 */
package com.brisaria.church.pcenter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.brisaria.church.AppUtils;
import com.brisaria.church.R;
import com.brisaria.church.model.PCenterWorkInfo;

final class WorkCorrectItemClickListener implements AdapterView.OnItemClickListener {
    private WorkCorrectListFragment fragment;

    WorkCorrectItemClickListener(WorkCorrectListFragment workCorrectListFragment) {
        this.fragment = workCorrectListFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FragmentManager fm = fragment.getFragmentManager();
        SubWorkListFragment subWorkCorrect = (SubWorkListFragment) fm.findFragmentByTag("subWorkCorrect");
        String name = fragment.items.get(position).getName();
        // The marker is 男 if present anywhere, else 女, so "A男B" splits into "A男" and "B". With
        // neither marker, lastIndexOf gives -1, so the first part is empty and the second is the
        // whole name.
        int indexFirstName = name.lastIndexOf(name.contains("男") ? "男" : "女");
        String family = name.substring(0, indexFirstName + 1);
        String given = name.substring(indexFirstName + 1);
        PCenterWorkInfo.get().setTitleText(family);
        PCenterWorkInfo.get().setNameText(given);
        // The assignment id goes into PCenterWorkInfo.workId, which SubWorkListFragment reads as
        // workId.
        PCenterWorkInfo.get().setWorkId(fragment.items.get(position).getAssignment().getId());
        // A new SubWorkListFragment is built only when none is registered under the tag.
        if (subWorkCorrect == null) {
            subWorkCorrect = new SubWorkListFragment();
        }
        FragmentTransaction transaction = fm.beginTransaction();
        AppUtils.applySlideAnimation(transaction);
        transaction
                .replace(R.id.fragment_container, subWorkCorrect, "subWorkCorrect")
                .addToBackStack(null)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }
}
