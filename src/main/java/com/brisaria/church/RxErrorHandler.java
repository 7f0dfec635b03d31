/*
 * As an RxJava plugin error handler, logs each error's cause and message under the
 * PlayNotificationService tag.
 */
package com.brisaria.church;

import android.util.Log;

import rx.plugins.RxJavaErrorHandler;

final class RxErrorHandler extends RxJavaErrorHandler {
    @Override
    public final void handleError(Throwable e) {
        Log.e("PlayNotificationService", " \t ----" + e.getCause() + " \t " + e.getMessage());
    }
}
