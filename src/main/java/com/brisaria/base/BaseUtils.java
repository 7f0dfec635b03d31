/*
 * Static helpers used across the app: dialog builders, a Retrofit RestAdapter backed by one shared
 * Gson, date and relative-time formatting, Base64 image decoding, dp-to-px conversion, screen
 * metrics, regex validators for input fields, and styling a like TextView between liked and
 * unliked states. getForumTime depends on isInTwentyFourHours and date2String, and
 * createRestAdapter depends on createGson.
 */
package com.brisaria.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class BaseUtils {

    /**
     * Built lazily by createGson and then reused by every RestAdapter.
     */
    static Gson gson = null;

    /**
     *
     * @Title: createCustomDialog
     * @Description: 创建自定义dialog
     * @param @param context
     * @param @return
     */
    public static AlertDialog createCustomDialog(Context context) {
        AlertDialog customDialog=null;
        Builder builder = null;
        builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The footer layout becomes the dialog's whole content. The dialog is returned unshown, so
        // the caller must call show().
        View layoutView = inflater.inflate(R.layout.refresh_footer_view, null);
        builder.setView(layoutView);
        customDialog = builder.create();
        return customDialog;
    }

    /**
     *
     * @Title: createDefaultDialog
     * @Description: 创建默认样式dialog
     * @param @param context
     * @param @param message 消息
     * @param @param Positive
     * @param @param Negative
     * @param @param Positivelis
     * @param @param Negativelis
     * @param @return
     */
    public static AlertDialog createDefaultDialog(Context context, String message, String Positive, String Negative, OnClickListener Positivelis, OnClickListener Negativelis) {
        AlertDialog customDialog;
        Builder builder = new Builder(context)
                .setMessage(message)
                .setPositiveButton(Positive, Positivelis)
                .setNegativeButton(Negative, Negativelis);
        // The dialog is created but not shown; the caller shows it.
        customDialog = builder.create();
        return customDialog;
    }

    /**
     * @Title: createRestAdapter
     * @Description: 使用Gson转化实体对象（retrofit）
     */
    public static RestAdapter createRestAdapter(String api) {
        // FULL logging writes the headers and bodies of every request and response. api is the
        // base URL that the interface paths resolve against.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setEndpoint(api)
                .setConverter(new GsonConverter(createGson()))
                .build();
        return restAdapter;
    }

    public static Gson createGson() {
        if (gson == null)
            gson = new GsonBuilder()
                    .create();
        return gson;
    }

    public static String date2String(java.util.Date date, String pattern) {
    	// A null or empty pattern is returned as is, without touching date. Otherwise a new
    	// SimpleDateFormat is built on each call.
    	if (pattern == null || pattern.equals(""))
    	    return pattern;
    	else{
    	    SimpleDateFormat format = new SimpleDateFormat(pattern);
        	return format.format(date);
    	}
    }
    
    /**
     * Base64转成图片
     * @param imgStr
     * @return
     */
    public static Bitmap decodeBase64(String imgStr) {// 对字符串进行Base64解码
        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null when the bytes are not an image.
        byte[] result = Base64.decode(imgStr, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(result, 0, result.length);
    }

    /**
     * 根据手机的分辨率dp 的单位 转成px(像素)
     */
    public static int dp2px(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 3dp gives 4.5
        // + 0.5 = 5px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取手机屏幕信息
     */
    public static DisplayMetrics getDisplayMetrics(Context activity){
        DisplayMetrics dm = new DisplayMetrics(); 
        ((Activity) activity).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * 大小写字母&数字&~!@#$%^&*_共6-16位数
     *
     * @param password
     * @return
     */
    public static boolean verifyPassword(String password) {
        // The whole trimmed string must be 6 to 16 characters taken from letters, digits and
        // ~!@#$%^&*_. The anchors make find() act as a full match.
        String parent = "^[a-zA-Z0-9~!@#$%^&*_]{6,16}$";
        Pattern pattern = Pattern.compile(parent);
        Matcher matcher = pattern.matcher(password.trim());
        return matcher.find();
    }

    /**
     * 只能为5-11位的数字
     * @param qq
     * @return
     */
    public static boolean verifyQQ(String qq){
        // "12345" passes and "1234" fails; whitespace around the digits is trimmed first.
        String parent = "^\\d{5,11}$";
        Pattern pattern = Pattern.compile(parent);
        Matcher matcher = pattern.matcher(qq.trim());
        return matcher.matches();
    }

    /**
     * 微信号不能纯数字，字母和下划线以及减号的组合
     * @param wechat
     * @return
     */
    public static boolean verifyWechat(String wechat){
        // The first character must be a letter, followed by 5 to 19 word characters or hyphens,
        // giving 6 to 20 in total. All-digit input fails at the first character.
        String parent = "^[a-zA-Z]{1}(\\w|-|_){5,19}$";
        Pattern pattern = Pattern.compile(parent);
        Matcher matcher = pattern.matcher(wechat.trim());
        return matcher.matches();
    }

    /**
     * 电话号码正则表达式
     * @param phoneNumber
     * @return
     */
    public static boolean verifyPhoneNumber(String phoneNumber){
        return AppUtils.isPhoneNumber(phoneNumber);
    }

    /**
     * 包含特殊字符的字符串（隐藏字符除外）
     * @param password
     * @return
     */
    public static boolean verifySpecialChar(String password) {
        // Allowed characters are lowercase letters, underscore, digits, CJK U+4E00 to U+9FA5, and
        // U+0020 to U+0040 (space, digits and ASCII punctuation up to @). Any uppercase letter, or
        // a symbol such as "[", makes the result false.
        String parent = "^[a-z_\\d\\u4E00-\\u9FA5\\u0020-\\u0040]+$";
        Pattern pattern = Pattern.compile(parent);
        Matcher matcher = pattern.matcher(password.trim());
        return matcher.find();
    }

    /**
     * 验证是否合法的URL
     * @param url
     * @return
     */
    public static boolean isLegalUrl(String url){
    	String parent = "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
        Pattern pattern = Pattern.compile(parent);
        Matcher matcher = pattern.matcher(url);
        return matcher.matches();
    }

    public static String getForumTime(long time){
        StringBuilder sb = new StringBuilder();
        String dayStr = null;
        //判断是否在过去的24小时之内
        if(BaseUtils.isInTwentyFourHours(time,false)){
            // The difference is clamped to zero, so a future time, which also passes the 24-hour
            // check, shows "0分钟前" instead of a negative count.
            long delTime = Math.max(0, new java.util.Date().getTime() - time);
            // 90 minutes ago gives hour 1, so "1小时前". 45 minutes gives hour 0, so the minutes
            // branch yields "45分钟前".
            int hour = (int) (delTime/(1000 * 60 * 60));
            if(hour > 0){
                sb.append(hour+"小时前");
            }else{
                int minute = (int) (delTime%(1000 * 60 * 60)/(1000*60));
                sb.append(minute+"分钟前");
            }
            dayStr = sb.toString();
        }else{
            Date timeDate = new Date(time);
            dayStr  = BaseUtils.date2String(timeDate, "yyyy-MM-dd");
        }
        return dayStr;
    }

    /**
     * //判断时间是否在24小时之内
     * @param time Long类型时间,状态时间为时间戳
     * @param isFoward 状态未来：true：；状态过去：false
     * @return
     */
    public static boolean isInTwentyFourHours(long time,boolean isFoward) {
        Date date = new Date();
        double hours;
        if(isFoward){
            // With isFoward set, the difference is measured forward from now. Either way only an
            // upper bound of 24 is checked, so exactly 24 hours counts, and so does any time on
            // the other side of now (negative hours).
            hours = (double)(time - date.getTime()) / (1000 * 60 * 60);
        }else {
            hours = (double)(date.getTime() - time) / (1000 * 60 * 60);
        }
        return hours <= 24;
    }

    /**
     * 点赞之后改变帖子内容视图
     * @param context 上下文
     * @param textView 点赞人视图
     */
    public static void haveClickLikeChangeText(Context context,TextView textView) {
        textView.setBackgroundResource(R.drawable.forum_posts_have_click);
        Drawable drawable= context.getResources().getDrawable(R.drawable.tb_praise_hover);
        // setCompoundDrawables draws using the drawable's existing bounds, so they are set to the
        // minimum size or the icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable,null, null, null);
        textView.setTextColor(context.getResources().getColor(R.color.white));
    }

    /**
     * 未点赞时的帖子内容视图
     * @param context 上下文
     * @param textView 点赞人视图
     */
    public static void noClickLikeText(Context context,TextView textView) {
        // This mirrors haveClickLikeChangeText with the unliked resources, resetting background,
        // icon and text colour so the two can be toggled.
        textView.setBackgroundResource(R.drawable.forum_posts_button);
        Drawable drawable= context.getResources().getDrawable(R.drawable.tb_praise);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null,null, null);
        textView.setTextColor(context.getResources().getColor(R.color.font_orange));
    }

    public static ProgressDialog getProgressDialog(Context context,String message){
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        // The dialog is returned unshown; setCancelable(true) lets the back key dismiss it.
        progressDialog.setIndeterminate(false);// 设置进度条是否不明确
        progressDialog.setCancelable(true);// 设置进度条是否可以按退回键取消
        return progressDialog;
    }

    public static String addHtmlSmallTag(String content){
        StringBuilder sb = new StringBuilder();
        // The content is inserted unchanged: "hi" becomes "<small>hi</small>".
        sb.append("<small>").append(content).append("</small>");
        return sb.toString();
    }
}
