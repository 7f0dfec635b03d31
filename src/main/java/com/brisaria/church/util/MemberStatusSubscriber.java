/*
 * Rx subscriber that saves the first UserMember's status string under "member" in the user
 * preferences; errors and completion are ignored.
 */
package com.brisaria.church.util;

import android.content.Context;

import com.brisaria.church.util.UserSessionHolder;
import com.brisaria.church.forum.UserMember;

import java.util.List;

import rx.Subscriber;

final class MemberStatusSubscriber extends Subscriber {
    private Context context;

    MemberStatusSubscriber(Context context) {
        this.context = context;
    }

    @Override
    public final void onCompleted() {

    }

    @Override
    public final void onError(Throwable e) {

    }

    @Override
    public final void onNext(Object o) {
        List<UserMember> list = (List<UserMember>) o;
        // Only the first element is read, so an empty list throws IndexOutOfBoundsException before
        // anything is saved.
        UserMember userMember = list.get(0);
        UserSessionHolder.PreferenceHelper.getPreferences(context).edit().putString("member", userMember.getStatus().toString()).commit();
    }
}
