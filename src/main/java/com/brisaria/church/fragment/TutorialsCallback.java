/*
 * Receives the server's tutorial list for TutorialListFragment2. On success it dismisses the
 * spinner and replaces each category's rows in both the adapter and the backing list. It then
 * rewrites that category's cache in CourseDao and updates the category's divider. On failure it
 * dismisses the spinner and shows a toast. It writes straight to the fragment's fields, so it
 * relies on onCreateView having built the adapters, which happens only outside tryout mode.
 */
package com.brisaria.church.fragment;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.brisaria.church.response.TutorialsResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class TutorialsCallback implements Callback {
    private TutorialListFragment2 fragment;

    TutorialsCallback(TutorialListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success(Object t, Response response) {


        TutorialsResponse tutorialsResponse = (TutorialsResponse) t;

        // dismiss is called whether or not the dialog was shown; onCreateView shows it only when a
        // cached list is empty.
        fragment.progressDialog.dismiss();
        fragment.gezhemengAdapter.clear();
        fragment.gezhemengItems.clear();
        fragment.gezhemengItems.addAll(tutorialsResponse.getGezhemengs());
        fragment.gezhemengAdapter.notifyDataSetChanged();

        // Deleting before saving leaves only the rows just received for this category; the other
        // category is untouched until its own delete and save below.
        fragment.tutorialRepository.deleteTutorials(com.brisaria.church.constant.TutorialType.歌者盟教程);
        fragment.tutorialRepository.saveTutorials(fragment.gezhemengItems,
                com.brisaria.church.constant.TutorialType.歌者盟教程);

        fragment.gezhemengLine.setVisibility(fragment.gezhemengItems.isEmpty() ? View.GONE : View.VISIBLE);

        fragment.vipAdapter.clear();
        fragment.vipItems.clear();
        fragment.vipItems.addAll(tutorialsResponse.getTutorialVips());
        fragment.vipAdapter.notifyDataSetChanged();

        fragment.tutorialRepository.deleteTutorials(com.brisaria.church.constant.TutorialType.会员教程);
        fragment.tutorialRepository.saveTutorials(fragment.vipItems,
                com.brisaria.church.constant.TutorialType.会员教程);

        fragment.vipLine.setVisibility(fragment.vipItems.isEmpty() ? View.GONE : View.VISIBLE);

        // The VIP zone is only ever shown here, never hidden; hiding it for an empty list happens
        // once in onCreateView.
        if (!fragment.vipItems.isEmpty()) {
            fragment.vipTutorialZone.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        // Failure leaves the cached rows and their adapters as they were, so the lists keep
        // showing what was loaded from the cache.
        fragment.progressDialog.dismiss();
        Toast.makeText(
                        fragment.context,
                        "现代流行唱法下载失败，请稍候再试",
                        Toast.LENGTH_SHORT)
                .show();
        Log.e("TutorialListFragment", "download tutorial list error:"
                + error.getMessage());
    }
}
