/*
 * Screen showing the user's referral income. On creation it takes the outer ViewPager from its
 * IncomeTabFragment parent and builds the REST interface. When its view is built it loads the
 * avatar, then chains a balance request through BalanceToHistoryFunc2 into HistorySubscriber2.
 * Those two helpers read and write this fragment's package-private view fields and totalIncome, so
 * the views must exist before the request is subscribed. The subscription is cancelled when the
 * view is destroyed.
 */
package com.brisaria.church.pcenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;
import com.brisaria.base.AppUtils;
import com.brisaria.church.CircleImageView;
import com.brisaria.church.R;
import com.squareup.picasso.Picasso;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 推广收益界面
 */
public class IncomeFragment extends Fragment implements View.OnClickListener {

    PcenterDownInterface api;
    Context context;

    TextView text;
    /**
     * Set from the balance response and read by both helpers; a value above zero means history
     * mode, anything else means ranking mode.
     */
    Double totalIncome;
    ListView listView;
    FCodeHistoryAdapter historyAdapter;

    LinearLayout noRecordLayout;
    LinearLayout haveLayout;
    TextView haveNumber;
    private CircleImageView photo;
    private ViewPager viewPager;
    TopFiveAdapter topFiveAdapter;
    private Subscription balanceSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();

        // The cast requires this fragment to be hosted by IncomeTabFragment's child fragment
        // manager. The pager is copied only once here, so the parent must already have it set.
        IncomeTabFragment parent = (IncomeTabFragment) getParentFragment();
        viewPager = parent.getViewPager();

        api = AppUtils.createRestAdapter("http://server.example").create(PcenterDownInterface.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fcode_income_fragment, container, false);

        photo = (CircleImageView) view.findViewById(R.id.fcode_income_photo);
        SharedPreferences prefs = PreferenceHelper.getPreferences(context);
        String photoPath = prefs.getString("photoPath", "");
        if(!photoPath.startsWith("http://")){
            photoPath = "http://server.example"+photoPath;
        }
        Picasso.with(context).load(photoPath).placeholder(R.drawable.photo_default).into(photo);

        text = (TextView) view.findViewById(R.id.fcode_income_text_view);
        listView = (ListView) view.findViewById(R.id.fcode_income_list_view);

        noRecordLayout = (LinearLayout) view.findViewById(R.id.fcode_income_no_linear);

        view.findViewById(R.id.fcode_income_invite_button).setOnClickListener(this);   //邀请好友
        view.findViewById(R.id.fcode_income_rule_button).setOnClickListener(this); //详细规则

        haveLayout = (LinearLayout) view.findViewById(R.id.fcode_income_have);
        // All views touched by the helpers are looked up before the chain starts. The first
        // observeOn runs BalanceToHistoryFunc2 on the main thread, since it changes views. The
        // second brings the follow-up request's result back there for HistorySubscriber2.
        haveNumber = (TextView) view.findViewById(R.id.fcode_income_have_number);

        //1.用户推广账户余额
        //2.账户余额不为空，加载推广历史列表；余额为空，加载站内推广排行榜
        balanceSubscription = api.getAccountBalance(PreferenceHelper.getUserId(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new BalanceToHistoryFunc2(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HistorySubscriber2(this));
        return view;
    }

    /**
     * The divider is cleared on every resume, after onCreateView has assigned listView.
     */
    @Override
    public void onResume() {
        super.onResume();
        //去掉Listview横线
        listView.setDivider(null);
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing the outer subscription also stops the inner request started by flatMap, so
        // neither helper touches views after they are gone.
        if (balanceSubscription != null) {
            balanceSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // The invite button moves the outer pager to page 2 and the rules button to page 3.
        switch (view.getId()) {
            case R.id.fcode_income_invite_button:
                viewPager.setCurrentItem(2);
                break;
            case R.id.fcode_income_rule_button:
                viewPager.setCurrentItem(3);
                break;
            default:
                break;
        }
    }
}
