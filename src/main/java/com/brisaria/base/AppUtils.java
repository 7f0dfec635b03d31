/*
 * Static helpers used across the app: a lazily built Gson, a Retrofit RestAdapter that uses that
 * Gson and adds a platform header to every request, and dialog builders. It also provides dp and
 * screen-metric conversions, relative-time and date formatting, regex checks of user input, Base64
 * image decoding and calendar arithmetic. The cached Gson is the only state kept.
 */
package com.brisaria.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public final class AppUtils {

    private static Gson gson = null;

    public static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().create();
        }
        return gson;
    }

    public static int dpToPx(Context context, int dp) {
        float scale=context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.
        return (int)(dp*scale+ 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics2(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        // The context must be an Activity, or this cast throws ClassCastException.
        Activity currentActivity = (Activity) context;
        currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static String formatRelativeTime(long lng) {
        String result = "";
        // Times in the future also count as within 24 hours, because the difference is negative.
        boolean isTwentyFourHour = ((new Date().getTime() - lng) / (60 * 60 * 1000.0) <= 24);
        if (isTwentyFourHour) {
            StringBuilder builder = new StringBuilder();
            // Clamped to zero so a future time reads as "just now" instead of a negative count.
            // For example, 90 minutes ago gives hour 1, and 30 seconds ago gives minute 0.
            long mill = Math.max(0, new Date().getTime() - lng);
            int hour = (int) (mill / (60 * 60 * 1000));
            if (hour > 0) {
                builder.append(hour + "小时前");
            } else {
                int minute = (int) (mill % (60 * 60 * 1000) / (60 * 1000));
                if (minute == 0) {
                    builder.append("刚刚");
                } else {
                    builder.append(minute + "分钟前");
                }
            }
            result = builder.toString();
        } else {
            // Anything older than 24 hours falls back to a plain year-month-day date.
            result = formatDate(new Date(lng), "yyyy-MM-dd");
        }
        return result;
    }

    public static String formatDate(Date date, String format) {
        // An empty pattern is returned unchanged instead of being formatted.
        if ( ! format.equals("")) {
            return new SimpleDateFormat(format).format(date);
        } else {
            return format;
        }
    }


    /**
     * 创建一个等待对话框
     * 
     * @param context
     * @param message
     * @return  一个ProgressDialog对象实例
     */
    public static ProgressDialog createProgressDialog(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        return progressDialog;
    }

    public static AlertDialog createAlertDialog(Context context, String message, String positiveText, String negativeText,
            DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        return builder.setMessage(message).
                setPositiveButton(positiveText, positiveListener).
                setNegativeButton(negativeText, negativeListener).create();
    }

    public static RestAdapter createRestAdapter(String baseUrl) {
        // Logging is set to FULL, so request and response bodies are logged, and the shared Gson
        // handles conversion.
        return new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setEndpoint(baseUrl)
                .setRequestInterceptor(new AuthHeaderInterceptor())
                .setConverter(new GsonConverter(AppUtils.getGson()))
                .build();
    }

    public static boolean isUrl(String url) {
        // Accepts only the http, https, ftp and file schemes, and the last character must come
        // from the narrower closing set.
        String regex = "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
        return Pattern.compile(regex).matcher(url).matches();
    }

    /**
     * 检查手机号码
     *
     * @param str
     * @return
     */
    public static boolean isPhoneNumber(String str) {
        Pattern p;
        p = Pattern
                .compile("^(?:(13\\d|14[57]|15[^4,\\D]|17[678]|18\\d)\\d{8}|170[059]\\d{7})$");
        Matcher m = p.matcher(str.trim());
        return m.find();
    }

    public static boolean isPassword(String str) {
        // Between 6 and 16 characters from letters, digits and the listed symbols, after trimming.
        Pattern p = Pattern.compile("^[a-zA-Z0-9~!@#$%^&*_]{6,16}$");
        Matcher m = p.matcher(str.trim());
        return m.find();
    }

    public static boolean isValidName(String str) {
        // Uppercase letters are not allowed. The last range covers ASCII space through '@', so
        // digits and common punctuation pass.
        Pattern p = Pattern.compile("^[a-z_\\d\\u4E00-\\u9FA5\\u0020-\\u0040]+$");
        Matcher m = p.matcher(str.trim());
        return m.find();
    }

    public static boolean isQqNumber(String str) {
        Pattern p = Pattern.compile("^\\d{5,11}$");
        Matcher m = p.matcher(str.trim());
        return m.matches();
    }

    public static boolean isValidAccount(String str) {
        // A letter followed by 5 to 19 word characters or hyphens, so 6 to 20 characters in total.
        Pattern p = Pattern.compile("^[a-zA-Z]{1}(\\w|-|_){5,19}$");
        Matcher m = p.matcher(str.trim());
        return m.matches();
    }

    public static boolean isEmail(String str) {

        // Null and empty input are rejected before matching; other input is not trimmed.
        if (str == null || "".equals(str)) {
            return false;
        } else {
            Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
            Matcher m = p.matcher(str);
            return m.matches();
        }

    }

    public static boolean isChineseName(String str) {
        String regex = "[\\u4e00-\\u9fa5]{2,8}";
        return Pattern.compile(regex).matcher(str).matches();
    }

    public static Bitmap decodeBase64Bitmap(String base64BitmapData) {
        byte[] b = Base64.decode(base64BitmapData, Base64.DEFAULT);
        // BitmapFactory returns null when the decoded bytes are not an image.
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    public static List<String> findAllGroups(String content, String regex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(content);
        List<String> res = new ArrayList<String>();
        // The regex needs at least one capturing group, or group(1) throws. A group that did not
        // take part in a match adds null.
        while (matcher.find()) {
            res.add(matcher.group(1));
        }
        return res;
    }

    public static boolean hasAmpersandAndDollar(String text) {
        return text.contains("&") && text.endsWith("$");
    }

    public static Date getPreviousDay(Date d, int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        // Subtracts amount from the given Calendar field; for example, DATE with 1 gives the
        // previous day, and a negative amount moves forward.
        c.add(field, -amount);
        return c.getTime();
    }

    static final class AuthHeaderInterceptor implements RequestInterceptor {
        @Override
        public void intercept(RequestFacade request) {
            request.addHeader("platform", "android");
        }
    }
}
