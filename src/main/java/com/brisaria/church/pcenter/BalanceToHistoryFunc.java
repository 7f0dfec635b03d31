/*
 * First step of the fragment's refresh chain: takes the account balance reply, stores the balance
 * on the fragment, shows it in red in the balance text, and returns the withdrawal-history request
 * that flatMap then subscribes to.
 */
package com.brisaria.church.pcenter;

import android.text.Html;

import com.brisaria.church.util.UserSessionHolder;
import com.brisaria.church.model.PCenterAccountBalanceModel;

import rx.functions.Func1;

final class BalanceToHistoryFunc implements Func1 {

    private IncomeExtraFragment fragment;

    BalanceToHistoryFunc(IncomeExtraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object call(Object o) {
        PCenterAccountBalanceModel accountBalanceModel = (PCenterAccountBalanceModel) o;
        // Runs on the main thread because loadHistory moves to it before flatMap, which is what
        // lets this touch balanceView.
        fragment.balance = accountBalanceModel.getRemainingBalance();
        fragment.balanceView.setText(Html.fromHtml("当前余额" + "<font color='#EE0000'>" + fragment.balance + "</font>元"));

        return fragment.api.getExtractionHistory(UserSessionHolder.PreferenceHelper.getStudentId(fragment.context));
    }
}
