/*
 * Retrofit callback for the offline franchisee request made by OfflineFranchiseeLoader.load. On
 * success it casts the body to OfflineFranchisee and, when GlobalState.franchiseeLog exists,
 * stores the record there with the current time so later loads reuse it until it expires. It then
 * passes the record to the loader's onLoaded. On failure it logs the error and calls onLoadFailed.
 */
package com.brisaria.church;

import android.util.Log;

import com.brisaria.base.GlobalState;
import com.brisaria.church.response.OfflineFranchisee;

import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class FranchiseeCallback implements Callback {
    private OfflineFranchiseeLoader owner;

    FranchiseeCallback(OfflineFranchiseeLoader owner) {
        this.owner = owner;
    }

    @Override
    public final void success(Object obj, Response response) {
        OfflineFranchisee franchisee = (OfflineFranchisee) obj;
        if (GlobalState.franchiseeLog != null) {
            GlobalState.franchiseeLog.setFranchisee(franchisee);
            GlobalState.franchiseeLog.setUpdateTime(new Date());
        }
        owner.onLoaded(franchisee);
    }

    @Override
    public final void failure(RetrofitError error) {
        Log.e("OfflineFranchisee", "获取用户线下信息失败:" + error.getMessage());
        owner.onLoadFailed();
    }

}
