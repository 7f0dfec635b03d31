/*
 * Shows the list of free tutorials. onCreateView first fills the list from the DBChurchManager
 * cache, then fetches the current list through the Retrofit interface. On success the callback
 * replaces both the shown list and the cached rows. When nothing is cached and there is no
 * network, a NetAlterDialog waits for a connection before loading. The progress dialog is shown
 * only while the list is empty. Tapping a row rebuilds its Tutorial and Teacher from the row map
 * and opens VideoFreeFragment with their ids.
 */
package com.brisaria.church.videofree;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brisaria.church.DBChurchManager;
import com.brisaria.church.ListViewForScrollView;
import com.brisaria.church.NetAlterDialog;
import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.adapter.TutorialListAdapter;
import com.brisaria.church.constant.TutorialType;
import com.brisaria.church.model.Teacher;
import com.brisaria.church.model.Tutorial;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VideoFreeListFragment extends Fragment {

    private VideoFreeInterface tutorialFreeInterface;

    private ListViewForScrollView tutorialFreeListView;

    /**
     * Holds the same list instance as tutorialFreeList, so the success callback changes that list
     * in place and notifyDataSetChanged is enough to redraw.
     */
    TutorialListAdapter tutorialFreeAdapter;

    List<Map<String, Object>> tutorialFreeList;

    Activity context;
    DBChurchManager manager;
    ProgressDialog progressDialog;

    View tutorialLine;

    /**
     * The tutorial type is turned into a string key through TutorialType.getValueOf; that key
     * picks the tutorial entry out of each row map.
     */
    private void setOnItemClickListener(ListView listView, final TutorialType tutorialType) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                toTutorialFragment(adapterView, i, TutorialType.getValueOf(tutorialType));
            }
        });
    }

    final void toTutorialFragment(AdapterView<?> adapterView, int i, String valueOf) {
        // Each row is a map whose value under the type key holds the tutorial fields and whose
        // "teacher" value holds the teacher fields. A Gson round trip turns those nested generic
        // maps into model objects.
        Map<String, Object> map = (Map<String, Object>) adapterView.getItemAtPosition(i);
        Gson gson = Util.createGson();
        Tutorial tutorial1 = gson.fromJson(gson.toJson(map.get(valueOf)), Tutorial.class);
        Teacher teacher = gson.fromJson(gson.toJson(map.get("teacher")), Teacher.class);
        long tutorialId = tutorial1.getId();
        Bundle b = new Bundle();
        b.putLong("tutorialId", tutorialId);
        b.putLong("teacherId", teacher.getId());
        b.putString("name", tutorial1.getName());
        // Because the transaction is added to the back stack, pressing back returns to this list.
        FragmentManager manager = getFragmentManager();
        Fragment fragment = new VideoFreeFragment();
        fragment.setArguments(b);
        manager.beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null)
                        .commit();
    }

    /**
     * Needs the interface, dialog and manager from onCreate, and the adapter and separator line
     * from onCreateView, before either callback runs.
     */
    public void loadTutorialFree() {
        tutorialFreeInterface.getFreeTutorialCategories(new Callback<List<Map<String, Object>>>() {
            @Override
            public void failure(RetrofitError retrofitError) {
                // The dialog is showing only when the list was empty, so a toast appears only
                // then. With cached rows on screen, a failure is only logged.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    Toast.makeText(context,
                                    "免费教程下载失败,请稍后再试", Toast.LENGTH_SHORT).show();
                }
                Log.d("TutorialFreeFragment", "tutorialFree  下载失败" + retrofitError.getMessage());
            }

            @Override
            public void success(List<Map<String, Object>> maps, Response response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // An empty response hides the separator line but leaves the rows already shown
                // untouched.
                int vis = maps.isEmpty() ? View.GONE : View.VISIBLE;
                tutorialLine.setVisibility(vis);
                if (!maps.isEmpty()) {
                    tutorialFreeList.clear();
                    tutorialFreeList.addAll(maps);
                    tutorialFreeAdapter.notifyDataSetChanged();
                }
                // The cache is cleared and then refilled with the response. An empty response
                // therefore empties the cache while the screen keeps its old rows.
                manager.deleteTutorial(TutorialType.免费教程);
                manager.addTutorials(maps, TutorialType.免费教程);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        // Placeholder only; onCreateView replaces it with the cached list.
        tutorialFreeList = new ArrayList<>();
        tutorialFreeInterface = Util.createRestAdapter().create(VideoFreeInterface.class);
        manager = new DBChurchManager(context);
        progressDialog = Util.getProgressDialog(context, "正在加载请稍候...");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_video_free, container, false);

        tutorialFreeListView = (ListViewForScrollView) v.findViewById(R.id.tutorial_free_list_view);

        tutorialLine = v.findViewById(R.id.split_line_tutorial);

        // The list returned from the cache becomes the instance that the adapter and the load
        // callback share.
        tutorialFreeList = manager.getTutorialFreeList(TutorialType.免费教程);
        if (!tutorialFreeList.isEmpty()) {
            tutorialLine.setVisibility(View.VISIBLE);
        }
        tutorialFreeAdapter = new TutorialListAdapter(context, R.layout.tutorial_list_item,
                        tutorialFreeList);
        tutorialFreeAdapter.setTutorialType(TutorialType.免费教程);
        tutorialFreeListView.setAdapter(tutorialFreeAdapter);

        // This is the only case where loading waits: nothing is cached and there is no connection.
        if (tutorialFreeList.isEmpty() && !Util.isNetConnection(context)) {
            NetAlterDialog alterDialog = new NetAlterDialog(context);
            alterDialog.setSetListener(true);
            alterDialog.setNetWorkOk(new NetAlterDialog.NetWorkOk() {
                @Override
                public void netIsConnection() {
                    // The listener can fire after the fragment has left the screen; isVisible
                    // skips the load in that case.
                    if (VideoFreeListFragment.this.isVisible()) {
                        if (tutorialFreeList.isEmpty()) {
                            progressDialog.show();
                        }
                        loadTutorialFree();
                    }
                }
            });
            alterDialog.showDialog();
        } else {
            // When cached rows exist, the refresh runs in the background with no progress dialog.
            if (tutorialFreeList.isEmpty()) {
                progressDialog.show();
            }
            loadTutorialFree();
        }

        setOnItemClickListener(tutorialFreeListView, TutorialType.免费教程);
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page tracking that onResume starts.
        MobclickAgent.onPageEnd("免费教程首页");
        MobclickAgent.onPause(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("免费教程首页");
        MobclickAgent.onResume(context);
    }
}
