/*
 * Shows the playlists for one tag and opens a PlaylistDetailFragment for the one tapped. onCreate
 * reads the tag from the arguments and, if the network is up, starts the request;
 * PlaylistGroupCallback then fills the list and closes the loading dialog. Without arguments,
 * nothing is loaded. A tap builds the detail fragment's arguments and swaps it in with a
 * back-stack entry, and resume and pause report page start and end to analytics.
 */
package com.brisaria.church.playlist;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brisaria.church.util.UserSessionHolder;
import com.brisaria.church.AppUtils;
import com.brisaria.church.NetworkPromptDialog;
import com.brisaria.church.R;
import com.brisaria.church.constant.MenuItem;
import com.brisaria.church.model.PlayList;
import com.brisaria.church.service.ChurchService;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import retrofit.RestAdapter;

public final class PlaylistGroupFragment extends ListFragment {
    private long tagId;
    private String tagName;
    /**
     * The activity, captured in onCreate; PlaylistGroupCallback also uses it for the adapter and
     * the toast.
     */
    Context context;
    /**
     * Created only when arguments exist; shown before the request and dismissed by the callback.
     */
    ProgressDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        if (getArguments() != null) {
            tagId = getArguments().getLong("tagId");
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setMessage(getResources().getString(R.string.loading));
            tagName = getArguments().getString("tagName");
            String[] strings = getResources().getStringArray(R.array.navigation_drawer_array);
            // Falls back to the drawer title of the 训练计划 entry when no tag name, or an empty one, was passed.
            tagName = tagName != null && !tagName.isEmpty() ? tagName : strings[MenuItem.训练计划.ordinal()];
            if (AppUtils.isNetworkAvailable(context)) {
                loadingDialog.show();
                // Users with id 0 get the fixed fallback value; others get their stored gender
                // preference, which falls back to the same value.
                String sex = UserSessionHolder.PreferenceHelper.getUserId(context) == 0 ? "男" :
                        UserSessionHolder.PreferenceHelper.getPreferences(context).getString("gender", "男");
                RestAdapter restAdapter = com.brisaria.base.AppUtils.createRestAdapter("http://app.example");
                ChurchService service = restAdapter.create(ChurchService.class);
                service.loadPlaylistByTagAndSex(tagId, sex, new PlaylistGroupCallback(this));
            } else {
                new NetworkPromptDialog(getActivity()).show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // tagName is still null here when the fragment had no arguments.
        AppUtils.setTitleText(getActivity(), tagName);
        return inflater.inflate(R.layout.fragment_playlist_group, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        PlayList item = (PlayList) l.getAdapter().getItem(position);
        FragmentManager manager = getFragmentManager();
        // The keys listId, description and name must match the ones
        // PlaylistDetailFragment.onCreate reads.
        Fragment fragment = new PlaylistDetailFragment();
        Bundle args = new Bundle();
        args.putLong("listId", item.getId());
        args.putString("description", item.getDescription());
        args.putSerializable("name", item.getName());
        fragment.setArguments(args);
        manager.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack("group")
                .commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("训练方案目录");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("训练方案目录");
        MobclickAgent.onPause(getActivity());
    }

    /**
     * Binds one playlist per row: a 1-based number, its name and its description.
     */
    final class PlaylistGroupAdapter extends ArrayAdapter<PlayList> {
        private PlaylistGroupFragment playlistGroupFragment;

        public PlaylistGroupAdapter(Context context, int resource, int textViewResourceId, List<PlayList> objects) {
            super(context, R.layout.item_playlist_group, android.R.id.text1, objects);
            playlistGroupFragment = PlaylistGroupFragment.this;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given and inflates item_playlist_group only
            // otherwise; every text view is set again below, so no old text remains.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.item_playlist_group, parent, false);
            }
            // Get the data item for this position
            PlayList item = getItem(position);
            TextView headerTV = (TextView) convertView.findViewById(R.id.header_text);
            TextView nameTV = (TextView) convertView.findViewById(android.R.id.text1);
            TextView descriptionTV = (TextView) convertView.findViewById(R.id.playlist_description);
            // position is 0-based, so the first row is numbered 1.
            headerTV.setText(playlistGroupFragment.getString(R.string.item, position + 1));
            nameTV.setText(item.getName());
            descriptionTV.setText(item.getDescription());
            return convertView;
        }
    }
}
