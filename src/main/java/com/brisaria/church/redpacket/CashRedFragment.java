/*
 * Entry screen for the cash red packet. Its single button opens CashRedSeeFragment in the parent
 * fragment's container, or, when the current student id is 0, hands the click to PlayValidate.pv
 * instead. Analytics page tracking brackets the visible period, and onResume also resumes
 * PlayValidate.pv.
 */
package com.brisaria.church.redpacket;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brisaria.base.DataShare;
import com.brisaria.church.R;
import com.brisaria.church.util.PlayValidate;
import com.umeng.analytics.MobclickAgent;

public class CashRedFragment extends Fragment {

    Context context;
    private Button cashSee;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_red_cash,container,false);

        cashSee = (Button)view.findViewById(R.id.red_cash_see);
        cashSee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For id 0, PlayValidate.pv is configured with the clicked view before play is
                // called, and the detail screen is not opened.
                if (DataShare.curStudent.getId() == 0) {
                    PlayValidate.pv.config(context, v);
                    PlayValidate.pv.play();
                }else {
                    // This relies on the fragment being nested: the parent's manager owns
                    // R.id.fragment_container. A fragment already tagged "cashSee" is reused, and
                    // the transaction goes on the back stack so back returns here.
                    FragmentManager fm = getParentFragment().getFragmentManager();
                    Fragment fragment = fm.findFragmentByTag("cashSee");
                    if (fragment == null)
                        fragment = new CashRedSeeFragment();
                    fm.beginTransaction().replace(R.id.fragment_container, fragment, "cashSee").addToBackStack(null).commit();
                }

            }
        });

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("现金红包页面");
        MobclickAgent.onPause(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, whether or not play ran.
        PlayValidate.pv.resume();
        MobclickAgent.onPageStart("现金红包页面"); //统计页面
        MobclickAgent.onResume(context);
    }

}
