/*
 * Used as the flatMap step after the balance request: it saves the total income on IncomeFragment,
 * shows either the record views or the empty-state views, and returns the next request. A total
 * above zero loads the user's history; zero or less loads the top-five ranking.
 */
package com.brisaria.church.pcenter;

import android.text.Html;
import android.view.View;

import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;
import com.brisaria.church.model.PCenterAccountBalanceModel;

import rx.functions.Func1;

final class BalanceToHistoryFunc2 implements Func1 {
    private IncomeFragment fragment;

    BalanceToHistoryFunc2(IncomeFragment incomeFragment) {
        fragment = incomeFragment;
    }

    @Override
    public final Object call(Object response) {
        PCenterAccountBalanceModel balanceModel = (PCenterAccountBalanceModel) response;
        // Stored on the fragment because HistorySubscriber2 reads it again to decide which model
        // type and adapter fit the follow-up response.
        fragment.totalIncome = balanceModel.getTotalIncome();

        fragment.noRecordLayout.setVisibility(fragment.totalIncome>0 ? View.GONE : View.VISIBLE);
        fragment.haveLayout.setVisibility(fragment.totalIncome>0 ? View.VISIBLE : View.GONE);
        fragment.text.setText(fragment.totalIncome>0 ? "购买会员时间" : "全站累计收益排行榜");
        if (fragment.totalIncome>0){
            fragment.haveNumber.setText(Html.fromHtml("累计获得收益<font color='#EE0000'>"+String.valueOf(fragment.totalIncome)+"</font>元"));
            return fragment.api.getFCodeMemberHistory(PreferenceHelper.getUserId(fragment.context));
        }else{
            return fragment.api.getTopFive();
        }
    }
}
