/*
 * Base class for loading the user's offline franchisee record, with an in-memory cache in
 * GlobalState.franchiseeLog. load serves the cached record through onLoaded while it is fresh.
 * Otherwise it sends an authenticated request, and FranchiseeCallback refreshes the cache and then
 * calls onLoaded or onLoadFailed. Subclasses supply both outcomes.
 */
package com.brisaria.church;

import android.content.Context;
import android.util.Log;

import com.brisaria.base.BaseUtils;
import com.brisaria.base.GlobalState;
import com.brisaria.base.OfflineFranchiseeLog;
import com.brisaria.church.calendar.CalendarInterface;
import com.brisaria.church.response.OfflineFranchisee;
import com.brisaria.church.util.AccountUtil;
import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;

// 加载用户线下角色信息的base
public abstract class OfflineFranchiseeLoader {
    public abstract void onLoaded(OfflineFranchisee franchisee);

    public abstract void onLoadFailed();

    public final void load(final Context context) {
        if (GlobalState.franchiseeLog == null) {
            GlobalState.franchiseeLog = new OfflineFranchiseeLog();
        }
        // Refetches when the cache was never filled or has expired. For example, updateTime 1,000
        // ms with expire 600,000 ms stays fresh until 601,000 ms.
        if (GlobalState.franchiseeLog.getUpdateTime() == null || GlobalState.franchiseeLog.getUpdateTime().getTime() + GlobalState.franchiseeLog.getExpire() < System.currentTimeMillis()) {
            // A user id of 0 sends nothing, so neither callback runs, though the log below still
            // reports a request.
            if (PreferenceHelper.getUserId(context) != 0) {
                BaseUtils.createRestAdapter("http://server.example").create(CalendarInterface.class)
                        .getOfflineInfo(AccountUtil.getAuthentication(context), AccountUtil.getAccount(context), PreferenceHelper.getUserType(context).name(), AppUtils.timestamp()
                                , new FranchiseeCallback(this));
            }
            Log.i("OfflineFranchisee", "发送了请求");
        } else {
            // On a cache hit, onLoaded runs synchronously on the caller's thread, before load
            // returns.
            onLoaded(GlobalState.franchiseeLog.getFranchisee());
            Log.i("OfflineFranchisee", "没有发送请求 updateTime:" + GlobalState.franchiseeLog.getUpdateTime().toString());
        }
    }
}
