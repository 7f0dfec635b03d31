/*
 * Invite screen. It shows the user's invite code and a share button that jumps to the first page
 * of the outer ViewPager, and it lists team members. The list and its adapter are made once in
 * onCreate around one shared teamList. Each time the view is built, a team request is sent on the
 * IO thread and handed on the main thread to TeamListSubscriber, which gets this fragment. The
 * request is cancelled in onDestroyView.
 */
package com.brisaria.church.pcenter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;
import com.brisaria.base.AppUtils;
import com.brisaria.church.R;
import com.brisaria.church.model.PCenterFCodeTeamModel;
import com.brisaria.church.util.AccountUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 邀请好友
 */
public final class InviteFragment extends Fragment {
    private Context context;

    private TextView codeText;
    TextView numberText;
    ListView listView;
    InviteAdapter adapter;
    /**
     * The same list object is passed to InviteAdapter. getView reads rows from owner.teamList by
     * position, so this field must keep pointing at the list the ArrayAdapter counts.
     */
    List<PCenterFCodeTeamModel> teamList;
    private PcenterDownInterface api;
    private Subscription teamSubscription;
    ViewPager viewPager;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.context = this.getActivity();
        // Made in onCreate rather than onCreateView, so the list and adapter outlive view
        // recreation.
        this.teamList = new ArrayList<PCenterFCodeTeamModel>();
        this.adapter = new InviteAdapter(this.context, R.layout.fcode_invite_adapter, teamList);
        api = AppUtils.createRestAdapter("http://server.example").create(PcenterDownInterface.class);
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fcode_invite_fragment, container, false);
        codeText = (TextView) view.findViewById(R.id.fcode_invite_code_text);
        codeText.setText(AccountUtil.getInviteCode(getActivity()));
        numberText = (TextView) view.findViewById(R.id.fcode_invite_number);
        listView = (ListView) view.findViewById(R.id.fcode_invite_list);
        view.findViewById(R.id.fcode_invite_share).setOnClickListener(new InviteShareListener(this));

        // Kept so onDestroyView can cancel the request before the views it would fill are gone.
        teamSubscription = api.getFCodeTeam(PreferenceHelper.getUserId(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TeamListSubscriber(this));

        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        //去掉Listview横线
        listView.setDivider(null);
    }

    @Override
    public void onDestroyView() {
        // The field is cleared after unsubscribing, so the next onCreateView starts with a fresh
        // subscription.
        if (teamSubscription != null) {
            teamSubscription.unsubscribe();
            teamSubscription = null;
        }
        super.onDestroyView();
    }

    /**
     * Has to be called before the share button is pressed, because InviteShareListener uses this
     * pager without a null check.
     */
    public final void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Inner adapter whose owner is the enclosing fragment. It takes its context and rows from
     * owner rather than from ArrayAdapter's own getters, and its layout is fixed to
     * fcode_invite_adapter.
     */
    final class InviteAdapter extends ArrayAdapter<PCenterFCodeTeamModel> {
        private InviteFragment owner;

        public InviteAdapter(Context fCodeDownListActivity, int fcodeDownAdapter, List<PCenterFCodeTeamModel> teamList) {
            super(fCodeDownListActivity, R.layout.fcode_invite_adapter, teamList);
            this.owner = InviteFragment.this;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated and its TextViews found only when there is no recycled view.
            // Otherwise the ViewHolder stored in the tag is reused, which saves the findViewById
            // calls on scroll.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(owner.context).inflate(R.layout.fcode_invite_adapter, parent, false);
                holder.timeText = (TextView) convertView.findViewById(R.id.fcode_invite_adapter_time);
                holder.nameText = (TextView) convertView.findViewById(R.id.fcode_invite_adapter_name);
                holder.levelText = (TextView) convertView.findViewById(R.id.fcode_invite_adapter_level);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PCenterFCodeTeamModel teamModel = owner.teamList.get(position);

            // The register time goes to Date as milliseconds since the epoch and is shown with
            // pattern yyyy-MM-dd, so the time of day is dropped.
            holder.timeText.setText(AppUtils.formatDate(new Date(teamModel.getRegisterTime()), "yyyy-MM-dd"));
            holder.nameText.setText(teamModel.getStudentNickName());
            holder.levelText.setText(teamModel.getLevel());
            return convertView;
        }

        final class ViewHolder {
            TextView timeText;
            TextView nameText;
            TextView levelText;
        }
    }

}
