/*
 * Shows the training-plan screen as a list of tags grouped by pinyin initial, and can replace
 * itself with a tag's playlist group. onCreateView sets the title and builds the REST service. It
 * then either loads the list or, when the static fromSlider flag is set and the arguments carry
 * tagId and tagName, goes straight to that tag's group. loadList fetches tags for the current
 * student's sex behind a progress dialog and, on success, groups them with teamTag into a
 * TagAdapter. Analytics page tracking opens in onResume and closes in onPause.
 */
package com.brisaria.church;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brisaria.base.DataShare;
import com.brisaria.church.constant.AndroidModule;
import com.brisaria.church.model.TagRich;
import com.brisaria.church.playlist.PlaylistGroupFragment;
import com.brisaria.church.playlist.TagItem;
import com.brisaria.church.service.ChurchService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TrainPlanFragment extends Fragment {

    private ChurchService churchService;
    /**
     * Static, so all instances share it; onCreateView clears it after routing once, so later
     * creations show the list again.
     */
    public static boolean fromSlider = false;

    public TrainPlanFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onCreate runs before onCreateView, which may call loadList and show
        // the dialog.
        progressDialog = new ProgressDialog(this.getActivity());
        progressDialog.setMessage(getResources().getString(R.string.load_mesg));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        String[] modules = this.getResources().getStringArray(R.array.modules);
        Util.changeTitle(getActivity(), modules[AndroidModule.训练计划.ordinal()]);
        ((MainActivity)this.getActivity()).setMTitle(modules[AndroidModule.训练计划.ordinal()]);
        View rootView = inflater.inflate(R.layout.fragment_tag_list, container, false);
        tagList = (ListView)rootView.findViewById(R.id.tagList);
        churchService =  Util.createRestAdapter().create(ChurchService.class);
        if (!fromSlider || getArguments() == null) {
            loadList();
        } else {
            if (getArguments().containsKey("tagId") && getArguments().containsKey("tagName")) {
                long tagId = getArguments().getLong("tagId");
                String tagName = getArguments().getString("tagName");
                fromSlider = false;
                this.toPlaylistGroup(tagName, tagId);
            } else {
                loadList();
            }
        }
        return rootView;
    }

    private void loadList() {
        final FragmentActivity activity = this.getActivity();
        if (Util.isNetConnection(activity)) {
            String sex = "男";
            // An id of 0 counts as no current student, so the request keeps the default sex value.
            if (DataShare.curStudent.getId() != 0L) {
                sex = DataShare.curStudent.getSex().name();
            }
            progressDialog.show();

            churchService.loadPlaylistTagsBySex(sex, new Callback<List<TagRich>>() {
                @Override
                public void failure(RetrofitError retrofitError) {
                    Log.e("PlayList", "download error:" + retrofitError.getMessage());
                    // The response can arrive after the fragment is detached; returning early
                    // keeps the callback from touching the dialog or list of a fragment that is no
                    // longer added.
                    if (!isAdded()) {
                        return;
                    }
                    progressDialog.dismiss();
                    Util.showMessage("加载异常:" + retrofitError.getMessage(), activity);
                }

                @Override
                public void success(List<TagRich> tagRiches, Response response) {
                    if (!isAdded()) {
                        return;
                    }
                    tagList.setAdapter(new TagAdapter(TrainPlanFragment.this, activity, R.layout.fragment_tag_list, teamTag(tagRiches)));
                    progressDialog.dismiss();
                }
            });
        } else {
        new NetAlterDialog(activity).showDialog();
        }
    }


    /**
     * Groups tags by pinyin letter in A to Z order, keeping each letter's tags in input order and
     * making no item for a letter without tags. Tags whose pinyin is not one of the 26 uppercase
     * letters are dropped. Example: tags x(B), y(A), z(B) give items A:[y] and B:[x, z].
     */
    final List<TagItem> teamTag(List<TagRich> tagRiches) {
        List<TagItem> items = new ArrayList<TagItem>();
        for (String pin : PINYIN) {
            final List<TagRich> tagRiches1 = new ArrayList<TagRich>();
            for (TagRich tagRich : tagRiches) {
                if (pin.equals(tagRich.getPinyin())) {
                    tagRiches1.add(tagRich);
                }
            }
            if (!tagRiches1.isEmpty()) {
                TagItem tagItem = new TagItem();
                tagItem.setPinyin(pin);
                tagItem.setTagRiches(tagRiches1);
                items.add(tagItem);
            }
        }
        return items;
    }

    /**
     * Swaps the fragment in R.id.container for a PlaylistGroupFragment carrying the tag id and
     * name, and adds it to the back stack so Back returns here.
     */
    final void toPlaylistGroup(String tagName, long tagId) {
        FragmentManager mFragmentManager = getFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putLong("tagId", tagId);
        bundle.putString("tagName", tagName);
        Fragment playlistGroup = new PlaylistGroupFragment();
        playlistGroup.setArguments(bundle);
        mFragmentManager.beginTransaction().replace(R.id.container, playlistGroup)
                .addToBackStack("playlist_group").commit();
    }

    ProgressDialog progressDialog;
    ListView tagList;
    /**
     * Sets the row order of the list and the only letters teamTag accepts.
     */
    static String[] PINYIN=new String[] { "A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z" };



    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("训练计划首页");
        MobclickAgent.onPause(this.getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("训练计划首页");
        MobclickAgent.onResume(this.getActivity());
    }
}
