/*
 * Shows the user's avatar, cash balance and withdrawal history, and hosts the withdraw button.
 * loadHistory fetches the balance; BalanceToHistoryFunc then stores and shows it and requests the
 * history, which HistorySubscriber copies into historyItems for WithdrawHistoryAdapter. The
 * balance, history list, adapter, API client and context are package-visible fields shared with
 * those helpers and with ExtractionButtonListener. loadHistory runs each time the view is created
 * and again after a successful withdrawal.
 */
package com.brisaria.church.pcenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brisaria.church.util.UserSessionHolder;
import com.brisaria.base.AppUtils;
import com.brisaria.church.CircleImageView;
import com.brisaria.church.R;
import com.brisaria.church.model.PCenterWithDrawHistoryModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的现金和提现信息展示
 */
public class IncomeExtraFragment extends Fragment {

    /**
     * Stays 0 until the balance reply arrives, so a tap on the withdraw button before then shows
     * the no-balance toast.
     */
    double balance;
    Context context;
    PcenterDownInterface api;
    TextView balanceView;
    /**
     * The adapter's backing list; HistorySubscriber changes it in place so the adapter keeps
     * seeing the same list.
     */
    List<PCenterWithDrawHistoryModel> historyItems;
    WithdrawHistoryAdapter historyAdapter;
    private View.OnClickListener extractionClickListener;
    private ListView historyList;
    private CircleImageView avatarView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        historyItems = new ArrayList<PCenterWithDrawHistoryModel>();
        historyAdapter = new WithdrawHistoryAdapter(context, R.layout.fcode_with_draw_adapter, historyItems);
        api = AppUtils.createRestAdapter("http://app-host.example").create(PcenterDownInterface.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fcode_income_extra_fragment, container,
                false);
        // Started before balanceView is assigned below; the reply is delivered later through the
        // main thread's queue, after this method has returned and balanceView is set.
        loadHistory();

        avatarView = (CircleImageView) view.findViewById(R.id.fcode_income_extra_photo);
        SharedPreferences sharedPreferences = UserSessionHolder.PreferenceHelper.getPreferences(context);
        // 显示用户头像
        String photoPath = sharedPreferences.getString("photoPath", "");
        if (!photoPath.startsWith("http://")) {
            photoPath = "http://app-host.example" + photoPath;
        }
        Picasso.with(context).load(photoPath).placeholder(R.drawable.photo_default).into(avatarView);

        balanceView = (TextView) view.findViewById(R.id.fcode_income_extra_number);
        // Shows the balance held now, 0.0 on first creation; BalanceToHistoryFunc rewrites it when
        // the reply arrives.
        balanceView.setText(Html.fromHtml("当前余额" + "<font color='#EE0000'>" + balance + "</font>元"));
        // 提现按钮
        View extractionButton = view.findViewById(R.id.cash_red_extraction_button);
        // Created once per fragment instance, with the view from the first onCreateView as the
        // popup's anchor.
        if (extractionClickListener == null) {
            extractionClickListener = new ExtractionButtonListener(this, view);
        }
        extractionButton.setOnClickListener(extractionClickListener);
        historyList = (ListView) view.findViewById(R.id.fcode_income_extra_list);
        historyList.setAdapter(historyAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        historyList.setDivider(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared popup so it does not outlive the fragment.
        ExtractionPopup.instance = null;
    }

    /**
     * One chain for balance then history: the first observeOn puts BalanceToHistoryFunc on the
     * main thread so it can update balanceView, and the second puts HistorySubscriber there too,
     * because the history request returned by the function is not itself moved to the main thread.
     */
    final void loadHistory() {
        api.getAccountBalance(UserSessionHolder.PreferenceHelper.getStudentId(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new BalanceToHistoryFunc(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HistorySubscriber(this));
    }

    /**
     * Renders each history record as date, amount and status, reusing row views through a
     * ViewHolder kept in the view's tag.
     */
    final class WithdrawHistoryAdapter extends ArrayAdapter<PCenterWithDrawHistoryModel> {

        /**
         * Status colours picked by the status enum's ordinal: ordinals 0, 1 and 2 map to these
         * three in order, so a status with a higher ordinal would index past the array.
         */
        private int[] statusColors = new int[]{
                R.color.content_color, R.color.font_green, R.color.font_orange
        };
        private int layoutRes = R.layout.fcode_with_draw_adapter;
        private IncomeExtraFragment fragment;

        public WithdrawHistoryAdapter(Context context, int layoutResId, List<PCenterWithDrawHistoryModel> historyItems) {
            super(context, R.layout.fcode_with_draw_adapter, historyItems);
            this.fragment = IncomeExtraFragment.this;
        }

        @SuppressWarnings("deprecation")
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(fragment.context).inflate(layoutRes, parent, false);
                holder.timeView = (TextView) convertView.findViewById(R.id.fcode_with_draw_time);
                holder.numberView = (TextView) convertView.findViewById(R.id.fcode_with_draw_number);
                holder.statusView = (TextView) convertView.findViewById(R.id.fcode_with_draw_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PCenterWithDrawHistoryModel historyItem = getItem(position);
            // getWithDrawTime is passed to Date as epoch milliseconds and shown as year-month-day.
            holder.timeView.setText(AppUtils.formatDate(new Date(historyItem.getWithDrawTime()), "yyyy-MM-dd"));
            holder.numberView.setText(historyItem.getWithDrawAmount() + "元");
            holder.statusView.setText(historyItem.getWithDrawStatus().toString());
            holder.statusView.setTextColor(fragment.context.getResources().getColor(statusColors[historyItem.getWithDrawStatus().ordinal()]));
            return convertView;
        }

        final class ViewHolder {

            TextView timeView;

            TextView numberView;

            TextView statusView;
        }
    }


}
