/*
 * Rx subscriber that stores a successful FCodeModel's message in the user preferences under
 * "fcode"; errors are only logged and completion does nothing.
 */
package com.brisaria.church.util;

import android.content.Context;
import android.util.Log;

import com.brisaria.church.util.UserSessionHolder;
import com.brisaria.church.pcenter.model.FCodeModel;

import rx.Subscriber;

final class FCodeSubscriber extends Subscriber {
    private Context context;

    FCodeSubscriber(Context context) {
        this.context = context;
    }

    @Override
    public final void onCompleted() {

    }

    @Override
    public final void onError(Throwable e) {
        Log.i("fcode", "failed:" + e.getMessage());
    }

    @Override
    public final void onNext(Object o) {
        FCodeModel fCodeModel = (FCodeModel) o;
        if (fCodeModel.isSuccess()) {
            // commit() writes synchronously, so the value is saved before onNext returns; an
            // unsuccessful model leaves any earlier value as it was.
            UserSessionHolder.PreferenceHelper.getPreferences(context).edit().putString("fcode", fCodeModel.getMessage()).commit();
        }
    }
}
