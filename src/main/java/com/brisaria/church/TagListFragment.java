/*
 * Lists playlist tags grouped by pinyin initial, each group as a letter followed by wrapped rows
 * of clickable chips with counts. When the view is created it either jumps straight to one tag's
 * playlist, if pendingTagJump is set and the arguments carry tagId and tagName, or requests the
 * tags for the user's gender through ChurchService. TagListCallback groups the reply and installs
 * TagAdapter. A chip click goes through TagClickListener to openPlaylist, which replaces
 * fragment_container with a PlaylistGroupFragment on the back stack. The progress dialog is
 * created in onCreate, shown before the request and dismissed by the callback.
 */
package com.brisaria.church;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brisaria.church.util.UserSessionHolder;
import com.brisaria.church.model.TagRich;
import com.brisaria.church.playlist.PlaylistGroupFragment;
import com.brisaria.church.playlist.TagItem;
import com.brisaria.church.service.ChurchService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public final class TagListFragment extends Fragment {
    private ChurchService churchService;
    /**
     * Shared with TagListCallback, which uses this order as the order of the groups.
     */
    static String[] pinyinLetters;
    /**
     * Created in onCreate; shown by onCreateView and dismissed by TagListCallback.
     */
    ProgressDialog progressDialog;
    /**
     * Static and public, so it is set outside this class and read here together with the
     * arguments.
     */
    public static boolean pendingTagJump;
    /**
     * Filled by TagListCallback once the tags arrive.
     */
    ListView tagList;

    static {
        pendingTagJump = false;
        // Uppercase A to Z in alphabetical order.
        String[] letters = new String[26];
        letters[0] = "A";
        letters[1] = "B";
        letters[2] = "C";
        letters[3] = "D";
        letters[4] = "E";
        letters[5] = "F";
        letters[6] = "G";
        letters[7] = "H";
        letters[8] = "I";
        letters[9] = "J";
        letters[10] = "K";
        letters[11] = "L";
        letters[12] = "M";
        letters[13] = "N";
        letters[14] = "O";
        letters[15] = "P";
        letters[16] = "Q";
        letters[17] = "R";
        letters[18] = "S";
        letters[19] = "T";
        letters[20] = "U";
        letters[21] = "V";
        letters[22] = "W";
        letters[23] = "X";
        letters[24] = "Y";
        letters[25] = "Z";
        pinyinLetters = letters;
    }

    public TagListFragment() {
        super();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String[] titles = this.getResources().getStringArray(R.array.navigation_drawer_array);
        // setTitleText casts the activity to MainActivity, so this fragment must be hosted there.
        AppUtils.setTitleText(this.getActivity(), titles[4]);
        View rootView = inflater.inflate(R.layout.fragment_train_plan, container, false);
        this.tagList = (ListView) rootView.findViewById(R.id.tag_list);
        // A new REST adapter and service are built on each view creation.
        this.churchService = com.brisaria.base.AppUtils.createRestAdapter("http://service.example").create(ChurchService.class);
        // The jump needs the flag and both argument keys; otherwise the tag list is loaded.
        if(TagListFragment.pendingTagJump && this.getArguments() != null && this.getArguments().containsKey("tagId") && this.getArguments().containsKey("tagName")) {
            long tagId = this.getArguments().getLong("tagId");
            String tagName = this.getArguments().getString("tagName");
            // The flag is cleared before the jump, so when Back recreates this view the list loads
            // even though the arguments still carry tagId.
            TagListFragment.pendingTagJump = false;
            this.openPlaylist(tagName, tagId);
        }
        else {
            FragmentActivity activity = this.getActivity();
            if(AppUtils.isNetworkAvailable(activity)) {
                // The default gender is used when the stored user id is 0 or the "gender"
                // preference is missing.
                String sex = "男";
                if(UserSessionHolder.PreferenceHelper.getUserId(this.getActivity()) != 0) {
                    sex = UserSessionHolder.PreferenceHelper.getPreferences(this.getActivity()).getString("gender", sex);
                }

                // Safe to show because onCreate, which creates the dialog, runs before
                // onCreateView.
                this.progressDialog.show();
                this.churchService.loadPlaylistTagsBySex(sex, new TagListCallback(this, activity));
            }
            else {
                // With no network no request is sent and the dialog stays hidden.
                new NetworkPromptDialog(activity).show();
            }
        }

        return rootView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView so it exists once per fragment instance, before
        // any request is made.
        this.progressDialog = new ProgressDialog(this.getActivity());
        this.progressDialog.setMessage(this.getResources().getString(R.string.loading));
    }

    final void openPlaylist(String tagName, long tagId) {
        FragmentManager fragmentManager = this.getFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putLong("tagId", tagId);
        bundle.putString("tagName", tagName);
        PlaylistGroupFragment groupFragment = new PlaylistGroupFragment();
        groupFragment.setArguments(bundle);
        // Added to the back stack under "playlist_group", so Back returns to this fragment and
        // reruns onCreateView.
        fragmentManager.beginTransaction().replace(R.id.fragment_container, groupFragment).addToBackStack("playlist_group").commit();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Page start and end use the same name, pairing onResume with onPause for the Umeng page
        // statistics.
        MobclickAgent.onPageStart("训练计划首页");
        MobclickAgent.onResume(this.getActivity());
    }

    @Override
    public final void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("训练计划首页");
        MobclickAgent.onPause(this.getActivity());
    }

    /**
     * Inner class, so each row can reach the fragment's resources and activity; getView builds a
     * row's chips and lays them out in width-limited lines.
     */
    final class TagAdapter extends ArrayAdapter<TagItem> {
        public TagAdapter(Context context, int resource, List<TagItem> list) {
            // The resource parameter is ignored; getView inflates item_tag itself, so the layout
            // passed to super is not used for rows.
            super(context, R.layout.fragment_train_plan, list);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, which is why the containers below are emptied before they
            // are refilled.
            if (convertView == null) {
                convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.item_tag, parent, false);
            }

            LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.tag_list_item);
            // Every TagItem made by TagListCallback has at least one tag, so get(0) has an element
            // to read.
            List<TagRich> tagRiches = (this.getItem(position)).getTagRiches();
            TextView pinyin = (TextView) convertView.findViewById(R.id.pinyin);
            pinyin.setText(tagRiches.get(0).getPinyin());
            // An unspecified measure gives the view's natural size before layout.
            pinyin.measure(0, 0);
            List<LinearLayout> nameContainerList = new ArrayList<>();
            for (TagRich tagRich : tagRiches) {
                String tagName = tagRich.getTag().getName();
                int tagCount = tagRich.getCount();
                long tagId = tagRich.getTag().getId();
                LinearLayout container = new LinearLayout(this.getContext());
                container.setBackgroundResource(R.drawable.tag_shap);
                // The 10px margin on each side is the extra 20 added per chip in the width sums
                // below.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(10, 10, 10, 10);
                container.setLayoutParams(params);
                container.setOrientation(LinearLayout.HORIZONTAL);
                container.setGravity(Gravity.CENTER);
                TextView tagNameView = new TextView(this.getContext());
                tagNameView.setText(tagName);
                tagNameView.setPadding(5, 0, 5, 0);
                tagNameView.setTextSize(15.0f);
                tagNameView.setGravity(17);
                container.addView(tagNameView);
                TextView tagCountView = new TextView(this.getContext());
                tagCountView.setText(String.valueOf(tagCount));
                tagCountView.setBackgroundResource(R.drawable.circle_bg);
                tagCountView.setGravity(17);
                tagCountView.setTextColor(TagListFragment.this.getResources().getColor(android.R.color.black));
                container.addView(tagCountView);
                // Measured after both texts are added, so getMeasuredWidth below holds the chip's
                // natural width, which the wrapping needs before layout.
                container.measure(0, 0);
                // Each chip gets its own listener carrying that tag's name and id.
                container.setOnClickListener(new TagClickListener(this, tagName, tagId));
                nameContainerList.add(container);
            }

            LinearLayout firstLine = (LinearLayout) convertView.findViewById(R.id.tag_first_line);
            // The same 30dp value narrows the usable width and indents each wrapped row.
            int paddingLeft = com.brisaria.base.AppUtils.dpToPx(this.getContext(), 30);
            // Both containers are emptied so a recycled row keeps no chips from its previous
            // position.
            linearLayout.removeAllViews();
            firstLine.removeAllViews();
            firstLine.addView(pinyin);
            linearLayout.addView(firstLine);
            // Usable width is the display width minus the indent.
            int maxWidth = TagListFragment.this.getActivity().getWindowManager().getDefaultDisplay().getWidth() - paddingLeft;
            int totalWidth = 0;
            // Tags that no longer fit on the first line are wrapped into further rows
            for (int i = 0; i < nameContainerList.size(); i++) {
                firstLine.addView(nameContainerList.get(i));
                totalWidth += nameContainerList.get(i).getMeasuredWidth() + 20;
                // Wraps when the next chip, plus its 20px of margins, would pass maxWidth. With
                // maxWidth 1000 and three chips of 400: after the first, total is 420 and 840
                // fits; after the second, total is 840 and 840 + 420 = 1260 > 1000, so the third
                // chip and any later ones go to addRows. Only chip widths are summed, and a single
                // chip wider than the limit still stays on its line.
                if (i + 1 < nameContainerList.size() && totalWidth + nameContainerList.get(i + 1).getMeasuredWidth() + 20 > maxWidth) {
                    List<LinearLayout> remainingList = nameContainerList.subList(i + 1, nameContainerList.size());
                    this.addRows(remainingList, linearLayout, paddingLeft);
                    break;
                }
            }

            // Odd positions get gray and even ones transparent; both branches set a color because
            // a recycled view keeps its old background.
            if (position % 2 == 1) {
                convertView.setBackgroundColor(TagListFragment.this.getResources().getColor(R.color.gray));
            }
            else {
                convertView.setBackgroundColor(TagListFragment.this.getResources().getColor(android.R.color.transparent));
            }

            return convertView;
        }

        /**
         * Each pass builds one indented horizontal row, fills it until the next chip would pass
         * the width limit, and adds the row to parentLayout. The rest of the list goes to the next
         * pass.
         */
        private void addRows(List<LinearLayout> rows, LinearLayout parentLayout, int paddingLeft) {
            while (true) {
                LinearLayout newRow = new LinearLayout(this.getContext());
                newRow.setOrientation(0);
                newRow.setPadding(paddingLeft, 0, 0, 0);
                int rowCount = rows.size();
                int maxRowWidth = TagListFragment.this.getActivity().getWindowManager().getDefaultDisplay().getWidth() - paddingLeft;
                int currentWidth = 0;
                int nextRowIndex = 0;
                for (int i = 0; i < rowCount; i++) {
                    newRow.addView(rows.get(i));
                    currentWidth = currentWidth + rows.get(i).getMeasuredWidth() + 20;
                    // Same rule as the first line: a chip plus 20px of margins must fit within
                    // maxRowWidth.
                    if (i + 1 < rows.size() && currentWidth + rows.get(i + 1).getMeasuredWidth() + 20 > maxRowWidth) {
                        nextRowIndex = i + 1;
                        break;
                    }
                }

                parentLayout.addView(newRow);
                // nextRowIndex stays 0 only when every remaining chip fit. Otherwise it is at
                // least 1, so the list shrinks on each pass and the loop ends.
                if (nextRowIndex <= 0) {
                    break;
                }

                rows = rows.subList(nextRowIndex, rowCount);
            }
        }

        /**
         * Gives TagClickListener access to the enclosing fragment's openPlaylist.
         */
        final TagListFragment getFragment() {
            return TagListFragment.this;
        }
        }
}
