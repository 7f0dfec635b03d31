/*
 * Shows how many members the current student's team has and offers a link that moves the shared
 * pager to page 2. The REST service is built in onCreate. onCreateView then looks up peopleText,
 * starts the team request on an IO thread and delivers the result on the main thread to
 * TeamSizeSubscriber, which writes into peopleText. onDestroyView cancels that subscription so
 * that a late response does not reach a destroyed view.
 */
package com.brisaria.church.pcenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisaria.church.util.UserSessionHolder;
import com.brisaria.base.AppUtils;
import com.brisaria.church.R;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class FCodeRuleFragment extends Fragment {

    private PcenterDownInterface service;
    private Subscription teamSubscription;
    ViewPager viewPager;
    TextView peopleText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        service = AppUtils.createRestAdapter("http://vocal-app.example").create(PcenterDownInterface.class);
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fcode_rule_fragment, container, false);
        // peopleText must be assigned before the request starts, because TeamSizeSubscriber writes
        // to it when the response arrives.
        peopleText = (TextView) rootView.findViewById(R.id.fcode_rule_people);

        View v = rootView.findViewById(R.id.fcode_rule_money);
        // The click only works after setViewPager has been called; FCodeTableFragment does this
        // when it creates the page.
        v.setOnClickListener(new PageSwitchClickListener(this));
        teamSubscription = service.getFCodeTeam(UserSessionHolder.PreferenceHelper.getStudentId(getActivity()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TeamSizeSubscriber(this));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing here and nulling the field stops a pending response from calling into a
        // view hierarchy that no longer exists.
        if (teamSubscription != null) {
            teamSubscription.unsubscribe();
            teamSubscription = null;
        }
        super.onDestroyView();
    }

    public final void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

}
