package com.brisaria.church.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brisaria.base.AccountType;
import com.brisaria.church.model.Student;

/**
 * Holds the signed-in user's session in one SharedPreferences file. Keys, as the screens read
 * them: id, name, gender, city, year, photoPath, smallPhotoPath, account, accountType, openId,
 * unionId, accessToken, expires, refreshToken (plus fcode, member, exerciseId, goodsId written
 * elsewhere).
 */
public final class UserSessionHolder {

    private UserSessionHolder() {
    }

    /**
     * Keeps the application context for code that runs outside an activity.
     */
    public static final class ContextHolder {
        public static void init(Context context) {
            com.brisaria.base.ContextHolder.instance.setContext(context.getApplicationContext());
        }
    }

    public static class PreferenceHelper {
        static final String PREFS_NAME = "user_session";

        public static SharedPreferences getPreferences(Context context) {
            return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }

        /** The signed-in user's id; 0 when nobody is signed in. */
        public static long getUserId(Context context) {
            return getPreferences(context).getLong("id", 0L);
        }

        public static long getStudentId(Context context) {
            return getUserId(context);
        }

        public static long getAccountId(Context context) {
            return getUserId(context);
        }

        /** The stored account type; phone when none is stored. */
        public static AccountType getAccountType(Context context) {
            return AccountType.getByName(getPreferences(context).getString("accountType", null));
        }

        public static AccountType getLoginType(Context context) {
            return getAccountType(context);
        }

        public static AccountType getBindType(Context context) {
            return getAccountType(context);
        }

        public static AccountType getUserType(Context context) {
            return getAccountType(context);
        }

        /** The account number: phone number, QQ number or WeChat id. */
        public static String getAccountNumber(Context context) {
            return getPreferences(context).getString("account", null);
        }

        /** The session token the server sent in the MX-AUTHENTICATION header. */
        public static String getToken(Context context) {
            return AuthUtil.readXAuthToken(context);
        }

        /**
         * Saves a student from a QQ or WeChat sign-in. Values the student does not carry (null)
         * keep the stored ones, so tokens saved earlier in the same sign-in stay.
         */
        public static void saveStudent(Student student, Context context) {
            SharedPreferences.Editor editor = getPreferences(context).edit();
            Long id = student.getId();
            if (id != null) {
                editor.putLong("id", id);
            }
            putIfSet(editor, "name", student.getNickName());
            putIfSet(editor, "gender", student.getSex() == null ? null : student.getSex().toString());
            putIfSet(editor, "city", student.getAddress());
            putIfSet(editor, "photoPath", student.getMiddlePhotoPath());
            putIfSet(editor, "smallPhotoPath", student.getSmallPhotoPath());
            putIfSet(editor, "account", student.getAccount());
            putIfSet(editor, "accountType", student.getAccountType() == null ? null : student.getAccountType().name());
            putIfSet(editor, "openId", student.getOpenId());
            putIfSet(editor, "unionId", student.getUnionId());
            putIfSet(editor, "accessToken", student.getAccessToken());
            putIfSet(editor, "expires", student.getExpires());
            putIfSet(editor, "refreshToken", student.getRefreshToken());
            editor.commit();
        }

        private static void putIfSet(SharedPreferences.Editor editor, String key, String value) {
            if (value != null) {
                editor.putString(key, value);
            }
        }

        /**
         * Saves the profile (the phone sign-in, which then sets the user with AccountUtil.saveUserId). A null
         * account, account type or photo keeps the stored one.
         */
        public static void saveUser(Long id, String nickName, String gender, String account, AccountType accountType,
                                    Context context, String photoPath, String city, int year) {
            SharedPreferences.Editor editor = getPreferences(context).edit();
            editor.putLong("id", id);
            editor.putString("name", nickName);
            editor.putString("gender", gender);
            if (account != null) {
                editor.putString("account", account);
            }
            if (accountType != null) {
                editor.putString("accountType", accountType.name());
            }
            if (photoPath != null) {
                editor.putString("photoPath", photoPath);
            }
            editor.putString("city", city);
            editor.putInt("year", year);
            editor.commit();
        }

        /**
         * Saves the profile; a sign-in's save (a bind, a completed profile; profile edits send no account type)
         * also keeps what the other sign-ins keep: the bound QQ / WeChat account where MainActivity reads it
         * (AuthUtil), the member status and the own F-code.
         */
        public static void saveUserInfo(long id, String nickName, String gender, String account, AccountType accountType,
                                        Context context, String photoPath, String city, int year) {
            saveUser(id, nickName, gender, account, accountType, context, photoPath, city, year);
            if (accountType == AccountType.qq || accountType == AccountType.wechat) {
                Student bound = new Student();
                bound.setId(id);
                bound.setQq(accountType == AccountType.qq ? account : null);
                bound.setWeixin(accountType == AccountType.wechat ? account : null);
                AuthUtil.writeStudentAccount(context, bound);
            }
            if (accountType != null) {
                AccountUtil.saveUserId(context, id);
            }
        }

        public static void updateUserInfo(long id, String nickName, String gender, String account, AccountType accountType,
                                          Context context, String photoPath, String city, int year) {
            saveUserInfo(id, nickName, gender, account, accountType, context, photoPath, city, year);
        }

        /** Saves a newly registered account before its profile is filled in. */
        public static void saveAccount(Long id, String account, AccountType accountType, Context context) {
            getPreferences(context).edit()
                    .putLong("id", id)
                    .putString("account", account)
                    .putString("accountType", accountType.name())
                    .commit();
        }
    }
}
