/*
 * Stores and reads a login token and member data for the app, and forwards both methods of its
 * generic interface to a wrapped delegate. saveAuthHeader copies the token from a Retrofit
 * response into the login_auth preferences file and getAuthHeader reads it back; fetchMemberInfo
 * starts background requests whose subscribers handle the results, and getFcode decides whether
 * the second one runs.
 */
package com.brisaria.church.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brisaria.base.constant.UserStatus;
import com.brisaria.base.service.ForumInterface;
import com.brisaria.base.util.ApiClient;
import com.brisaria.church.service.PcenterDownInterface;

import java.io.IOException;
import java.io.InputStream;

import retrofit.client.Header;
import retrofit.client.Response;

import rx.schedulers.Schedulers;

public class AuthUtil implements com.bumptech.glide.load.d<InputStream, com.bumptech.glide.load.resource.d.a_2> {
  /**
   * Delegate for both interface methods; only the one-argument constructor sets it, so instances
   * that call a() must be built with that constructor.
   */
  private com.bumptech.glide.load.d<com.bumptech.glide.load.b.i, com.bumptech.glide.load.resource.d.a_2> streamDecoder;

  enum WhichFile {
    login_auth, forum_number
  }

  public AuthUtil() {
  }

  public AuthUtil(com.bumptech.glide.load.d<com.bumptech.glide.load.b.i, com.bumptech.glide.load.resource.d.a_2> streamDecoder) {
    this.streamDecoder = streamDecoder;
  }

  @Override
  public com.bumptech.glide.load.engine.i<com.bumptech.glide.load.resource.d.a_2> a(
      InputStream source, int width, int height) throws IOException {
    // Wraps the stream in a new i with a null second argument and passes width and height through
    // unchanged.
    return streamDecoder.a(new com.bumptech.glide.load.b.i(source, null), width, height);
  }

  @Override
  public String a() {
    return streamDecoder.a();
  }

  public static void saveAuthHeader(Context context, Response response) {
    // Names are matched with case-sensitive equals and the loop stops at the first match, so only
    // that value is stored; with no match the saved token stays as it was.
    for (Header header : response.getHeaders()) {
      if (header.getName().equals("MX-AUTHENTICATION")) {
        String h = header.getValue();
        SharedPreferences.Editor authHeader = context.getSharedPreferences(
            WhichFile.login_auth.toString(),
            Context.MODE_APPEND
        ).edit();
        authHeader.putString("MX-AUTHENTICATION", h);
        authHeader.apply();
        break;
      }
    }
  }

  public static String getAuthHeader(Context context) {
    SharedPreferences sp =
        context.getSharedPreferences(WhichFile.login_auth.toString(), Context.MODE_APPEND);
    // Returns null when no token has been saved.
    return sp.getString("MX-AUTHENTICATION", null);
  }

  public static void fetchMemberInfo(final Context context, long studentId) {
    ApiClient.build("http://app-server.example").create(ForumInterface.class)
        .getStudentMember(studentId)
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe(new MemberInfoSubscriber(context));
    // The code lookup runs only while getFcode still returns its empty default; the member request
    // above always runs.
    if (AuthUtil.getFcode(context).isEmpty()) {
      ApiClient.build("http://app-server.example").create(PcenterDownInterface.class)
          .getPersonFCode(studentId)
          .subscribeOn(Schedulers.io())
          .observeOn(Schedulers.io())
          .subscribe(new FcodeSubscriber(context));
    }
  }

  public static String getMemberStatus(Context context) {
    // Falls back to the name of UserStatus.非会员 when no member value is stored.
    return com.bumptech.glide.g_2.b.a_2.e(context).getString("member", UserStatus.非会员.toString());
  }

  public static String getFcode(Context context) {
    return com.bumptech.glide.g_2.b.a_2.e(context).getString("fcode", "");
  }
}
