/*
 * Keeps the signed-in student's bound account, bind type, membership status and auth token in
 * SharedPreferences, and fills them from a Student, a response header or the forum service.
 * Account and bind live in the file named by WhichFile.Student_qq and the token in the one named
 * by WhichFile.login_auth. Member status is read through PreferenceHelper.getPreferences.
 * writeStudentAccount stores the account and then starts verifyMember, which writes the member
 * status only later, when the asynchronous response arrives.
 */
package com.brisaria.church.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brisaria.church.Util;
import com.brisaria.church.forum.ForumInterface;
import com.brisaria.church.forum.UserMember;
import com.brisaria.church.forum.UserStatus;
import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;
import com.brisaria.church.model.Student;

import java.util.List;

import retrofit.RestAdapter;
import retrofit.client.Header;
import retrofit.client.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AuthUtil {
  /**
   * Each constant's toString() is used as a SharedPreferences file name, so renaming a constant
   * reads and writes a different, empty file.
   */
  enum WhichFile {
    login_auth, Student_qq
  }

  /**
   * Returns "" when nothing is stored or after setEmptyStudentAccount.
   */
  public static String readAccount(Context context) {
    SharedPreferences sp = context.getSharedPreferences(WhichFile.Student_qq.toString(), Context.MODE_PRIVATE);
    return sp.getString("account", "");
  }

  public static String readBind(Context context) {
    SharedPreferences sp = context.getSharedPreferences(WhichFile.Student_qq.toString(), Context.MODE_PRIVATE);
    return sp.getString("bind", "");
  }

  public static String readStudentMember(Context context) {
    SharedPreferences sp = PreferenceHelper.getPreferences(context);
    // Falls back to UserStatus.非会员 when no status is stored, for example before verifyMember's
    // response has arrived.
    return sp.getString("member", UserStatus.非会员.toString());
  }

  public static String readXAuthToken(Context context) {
    SharedPreferences sp = context.getSharedPreferences(WhichFile.login_auth.toString(), Context.MODE_APPEND);
    // Returns null when no token has been written.
    return sp.getString("MX-AUTHENTICATION", null);
  }

  public static void setEmptyStudentAccount(Context context) {
    SharedPreferences sp = context.getSharedPreferences(WhichFile.Student_qq.toString(), Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putString("account", "");
    editor.putString("bind", "");
    editor.putString("member", UserStatus.非会员.toString());
    // apply() updates the in-memory values at once and writes to disk in the background, so a read
    // right after this already sees the cleared values.
    editor.apply();
  }

  public static void storeHeader(Context c, Response response) {
    List<Header> headers = response.getHeaders();
    for (Header header : headers) {
      // The name match is exact and case-sensitive, and each match overwrites the stored token, so
      // with repeated headers the last one wins.
      if (header.getName().equals("MX-AUTHENTICATION")) {
        writeXAuthToken(c, header.getValue());
      }
    }
  }

  /**
   * Fetches the membership list for studentId and stores the first entry's status under "member";
   * the method returns before the response arrives.
   */
  public static void verifyMember(final Context context, long studentId) {
    RestAdapter restAdapter = Util.createRestAdapter();
    ForumInterface service = restAdapter.create(ForumInterface.class);
    // The request runs on the io scheduler and the subscriber callbacks run on the Android main
    // thread.
    service.getStudentMember(studentId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<List<UserMember>>() {
          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {
            // The error is not passed on anywhere, so the previously stored member status stays as
            // it was.
            e.getMessage();
          }

          @Override
          public void onNext(List<UserMember> userMembers) {
            UserMember userMember = userMembers.get(0);
            // Writes to PreferenceHelper's preferences, the same store readStudentMember reads.
            PreferenceHelper.getPreferences(context).edit().putString("member", userMember.getStatus().toString()).apply();
          }
        });
  }

  public static void writeStudentAccount(Context context, Student student) {
    SharedPreferences sp = context.getSharedPreferences(WhichFile.Student_qq.toString(), Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    // QQ takes precedence over WeChat: with both set, account is the QQ value and bind is "qq";
    // blank or whitespace-only values count as unset, and with neither set nothing is written and
    // old values remain.
    if (student.getQq() != null && !student.getQq().trim().isEmpty()) {
      editor.putString("account", student.getQq());
      editor.putString("bind", "qq");
      editor.apply();
    } else if (student.getWeixin() != null && !student.getWeixin().trim().isEmpty()) {
      editor.putString("account", student.getWeixin());
      editor.putString("bind", "wechat");
      editor.apply();
    }
    // Runs whether or not an account was written.
    verifyMember(context, student.getId());
  }

  public static void writeXAuthToken(Context context, String authToken) {
    SharedPreferences sp = context.getSharedPreferences(WhichFile.login_auth.toString(), Context.MODE_APPEND);
    SharedPreferences.Editor editor = sp.edit();
    // Overwrites any earlier token; a null authToken is stored as-is.
    editor.putString("MX-AUTHENTICATION", authToken);
    editor.apply();
  }
}
