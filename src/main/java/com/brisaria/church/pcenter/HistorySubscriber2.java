/*
 * Final subscriber of IncomeFragment's request chain. It turns whatever response arrives into
 * either a list of history entries or a list of ranking entries, builds the matching adapter and
 * puts it on the fragment's ListView. The choice depends on fragment.totalIncome, which
 * BalanceToHistoryFunc2 set when it picked the request. So the branch here always agrees with the
 * request that was sent.
 */
package com.brisaria.church.pcenter;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.brisaria.base.AppUtils;
import com.brisaria.church.R;
import com.brisaria.church.model.PCenterFCodeMemberHistory;
import com.brisaria.church.model.PCenterTopFiveModel;

import java.util.ArrayList;
import java.util.List;

import android.widget.Toast;

import rx.Subscriber;

final class HistorySubscriber2 extends Subscriber<Object> {
    private IncomeFragment fragment;

    HistorySubscriber2(IncomeFragment incomeFragment) {
        fragment = incomeFragment;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable throwable) {
        // Errors are only logged and shown as a short toast; the list keeps whatever adapter it
        // had.
        throwable.printStackTrace();
        // The toast is skipped when the fragment has no context.
        if (fragment.context != null) {
            Toast.makeText(fragment.context, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onNext(Object response) {
        // The chain carries plain Object, so the response is serialized back to JSON and parsed
        // again with a concrete list type.
        String json = AppUtils.getGson().toJson(response);
        if(fragment.totalIncome>0){    //站内推广收益历史
            ArrayList<PCenterFCodeMemberHistory> list = new ArrayList<PCenterFCodeMemberHistory>();
            TypeToken<List<PCenterFCodeMemberHistory>> token = new HistoryListType(this);
            // If parsing fails, the empty list created above stays in place, so the adapter is
            // still built and the list shows no rows.
            try {
                list = AppUtils.getGson().fromJson(json, (token.getType()));
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            fragment.historyAdapter = new FCodeHistoryAdapter(fragment.context, R.layout.fcode_history_adapter, list);
            fragment.listView.setAdapter(fragment.historyAdapter);

        }else{   //站内推广排行榜
            ArrayList<PCenterTopFiveModel> list = new ArrayList<PCenterTopFiveModel>();
            try {
                // An anonymous TypeToken subclass keeps the element type, as HistoryListType does
                // for the other branch.
                list = AppUtils.getGson().fromJson(json, new TypeToken<List<PCenterTopFiveModel>>() {}.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            fragment.topFiveAdapter = new TopFiveAdapter(fragment.context,R.layout.fcode_top_five_adapter,list);
            fragment.listView.setAdapter(fragment.topFiveAdapter);
        }
    }
}
