package com.brisaria.church.util;

import android.content.Context;

import com.brisaria.church.Util;
import com.brisaria.church.forum.ForumInterface;
import com.brisaria.church.pcenter.PcenterDownInterface;
import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;

import retrofit.RestAdapter;
import retrofit.client.Response;

import rx.schedulers.Schedulers;

/**
 * Session values the screens read and write, kept with {@link PreferenceHelper} and
 * {@link AuthUtil}.
 */
public final class AccountUtil {

    private AccountUtil() {
    }

    /** Stores the MX-AUTHENTICATION header of a sign-in reply. */
    public static void saveResponse(Context context, Response response) {
        AuthUtil.storeHeader(context, response);
    }

    public static void saveSession(Context context, Response response) {
        AuthUtil.storeHeader(context, response);
    }

    /** Sets the session's user, then fetches his member status and own F-code into the session. */
    public static void saveUserId(Context context, Long id) {
        PreferenceHelper.getPreferences(context).edit().putLong("id", id).commit();
        RestAdapter adapter = Util.createRestAdapter();
        adapter.create(ForumInterface.class).getStudentMember(id).subscribeOn(Schedulers.io())
                .subscribe(new MemberStatusSubscriber(context));
        adapter.create(PcenterDownInterface.class).getPersonFCode(id).subscribeOn(Schedulers.io())
                .subscribe(new FCodeSubscriber(context));
    }

    public static void setUserId(Context context, long id) {
        saveUserId(context, id);
    }

    public static void saveStudentId(Context context, long id) {
        saveUserId(context, id);
    }

    public static void saveAccountId(Context context, long id) {
        saveUserId(context, id);
    }

    public static String getAccountId(Context context) {
        return String.valueOf(PreferenceHelper.getUserId(context));
    }

    /** The MX-AUTHENTICATION token. */
    public static String getAuthentication(Context context) {
        return AuthUtil.readXAuthToken(context);
    }

    /** The account number (phone, QQ number or WeChat id). */
    public static String getAccount(Context context) {
        return PreferenceHelper.getAccountNumber(context);
    }

    /** The user's own F-code. */
    public static String getFcode(Context context) {
        return PreferenceHelper.getPreferences(context).getString("fcode", null);
    }

    public static String getInviteCode(Context context) {
        return getFcode(context);
    }

    /** 会员 or 非会员. */
    public static String getMemberStatus(Context context) {
        return AuthUtil.readStudentMember(context);
    }

    public static String getMemberType(Context context) {
        return getMemberStatus(context);
    }
}
