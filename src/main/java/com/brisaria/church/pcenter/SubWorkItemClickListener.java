/*
 * Opens the detail screen for a tapped sub-assignment. It records the sub-assignment id in the
 * shared PCenterWorkInfo and notifies the server when an unread, reviewed item is opened. It then
 * swaps a LocalSubAssignmentLoader into the fragment container. The detail fragment is reused by
 * its "subWorkFragment" tag while the manager still holds one, and the change goes on the back
 * stack so Back returns to the list.
 */
package com.brisaria.church.pcenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.brisaria.church.AppUtils;
import com.brisaria.church.R;
import com.brisaria.church.model.PCenterWorkInfo;
import com.brisaria.church.constant.ReviewResult;
import com.brisaria.church.model.SubAssignment;

/**
 * 子作业项点击监听器
 */
final class SubWorkItemClickListener implements AdapterView.OnItemClickListener {
    private SubWorkListFragment fragment;

    SubWorkItemClickListener(SubWorkListFragment subWorkListFragment) {
        this.fragment = subWorkListFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes items directly, which matches the adapter because both use the same
        // list.
        SubAssignment subAssignment = fragment.items.get(position);
        // Stores the chosen sub-assignment id in PCenterWorkInfo.subWorkId before the next
        // page opens.
        PCenterWorkInfo.get().setSubWorkId(subAssignment.getId());
        // 未读且已批改时通知服务器
        if (!subAssignment.isHasRead() && subAssignment.getStatus() != ReviewResult.未批改) {
            // subscribe() with no callbacks fires the request and discards its result.
            fragment.api.postNoReadResult(subAssignment.getId(), "").subscribe();
        }
        FragmentManager fm = fragment.getFragmentManager();
        // Looking the fragment up by tag lets a tap reuse an existing instance instead of building
        // a new one.
        Fragment subWorkFragment = fm.findFragmentByTag("subWorkFragment");
        if (subWorkFragment == null) {
            subWorkFragment = new LocalSubAssignmentLoader();
        }
        FragmentTransaction transaction = fm.beginTransaction();
        AppUtils.applySlideAnimation(transaction);
        transaction.replace(R.id.fragment_container, subWorkFragment, "subWorkFragment")
                .addToBackStack(null)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }
}
