/*
 * Static helpers used across the app's screens: action-bar and tab views, dp and date formatting,
 * network checks, a lazily built Gson and Retrofit adapter, and dialogs. The date helpers build on
 * date2String, and getForumTime builds on isInTwentyFourHours. Instance methods on the shared util
 * object handle file storage and downloads. They read the Context stored by setContext, so
 * setContext must run before getImageFolder's fallback, writePhoto or getStoreLocation. Several
 * helpers cast their Context to Activity or MainActivity and throw ClassCastException for any
 * other context.
 */
package com.brisaria.church;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.brisaria.base.DataShare;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class Util {
  /**
   * Shared instance through which the non-static file and context methods are called.
   */
  public static final Util util = new Util();
  /**
   * Cached by getRotateAnimation, so every caller gets the same animation object.
   */
  private static Animation rotateAnimation;
  /**
   * densityDpi divided by 320, set in setContext; for example, 480 dpi gives 1.5.
   */
  public float bitmapScale;
  private Context context;
  JsonDeserializer<Date> deser = new DateDeserializer(AppUtils.INSTANCE);
  /**
   * Built lazily by createGson and reused by every createRestAdapter call.
   */
  static Gson gson = null;

  public static void addActionBarView(Context context, View customView) {
    // Throws ClassCastException unless context is a MainActivity.
    MainActivity activity = (MainActivity) context;
    ActionBar actionBar = activity.getSupportActionBar();
    ActionBar.LayoutParams layoutParams;
    // The action bar draws no custom view unless this flag is on.
    actionBar.setDisplayShowCustomEnabled(true);
    layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
        .LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL
        | Gravity.RIGHT);
    // 10 dp from the right edge, for example 20 px at density 2.0.
    layoutParams.rightMargin = dp2px(context, 10);
    actionBar.setCustomView(customView, layoutParams);
  }

  public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    // Compression finishes before any recycle below, so recycling cannot lose the bytes already in
    // output.
    bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
    if (needRecycle) {
      bmp.recycle();
    }

    byte[] result = output.toByteArray();
    try {
      output.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * isdown true adds one and false subtracts one; empty text counts as 0, so it becomes 1 or -1.
   */
  public static void changeTextNumber(TextView text, boolean isdown) {
    String year = text.getText().toString();
    int n = 0;

    if (year != null && !year.equals("")) {
      // Text that is not an integer makes Integer.valueOf throw NumberFormatException.
      n = Integer.valueOf(year);
    }
    if (isdown) {

      text.setText("" + (n + 1));

    } else {
      text.setText("" + (n - 1));
    }

  }

  public static void changeTitle(Context context, String title) {
    MainActivity activity = (MainActivity) context;
    ActionBar actionBar = activity.getSupportActionBar();
    if (actionBar != null) actionBar.setTitle(title);
  }

  public static String contactFilePath(String fild, String filname, String ext) {
    // Joins directory, name and extension; for example ("dir", "a", "png") gives "dir/a.png", and
    // no separators are checked or removed.
    return fild + "/" + filname + "." + ext;
  }

  /**
   * 绘制指定颜色的圆点位图
   */
  public static Bitmap createBitMap(Context mContext, int color) {
    // Sizes scale with screen width using integer division: at 1080 px the bitmap is 54x54 and the
    // circle is centred at 27,27 with radius 8.
    int w = getDisplayMetrics(mContext).widthPixels;
    Bitmap newb = Bitmap.createBitmap(w / 20, w / 20, Bitmap.Config.ARGB_8888);
    // Draws on a mutable copy of the blank bitmap.
    Bitmap mbitmap = newb.copy(newb.getConfig(), true);
    Canvas can = new Canvas(mbitmap);
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setColor(color);
    paint.setStyle(Paint.Style.FILL);
    paint.setStrokeWidth(2.5f);
    can.drawCircle(w / 40, w / 40, w / 135, paint);
    return mbitmap;
  }

  /**
   * 单例获取Gson对象
   */
  public static Gson createGson() {
    // Created on the first call and returned to every later caller.
    if (gson == null) {
      gson = new GsonBuilder().create();
    }
    return gson;
  }

  public static RestAdapter createRestAdapter() {
    // Builds a new adapter on each call, with logging off and JSON handled by the shared Gson.
    RestAdapter restAdapter = new RestAdapter.Builder()
        .setLogLevel(RestAdapter.LogLevel.NONE)
        .setEndpoint("http://app-server.example")
        .setConverter(new GsonConverter(Util.createGson()))
        .build();
    return restAdapter;
  }

  public static String date2String(Date date, String formatStr) {
    // A null or empty pattern is returned as is (null or the empty string) instead of a formatted
    // date.
    if (formatStr == null || formatStr.equals("")) {
      return formatStr;
    }
    // Creates a new SimpleDateFormat per call, using the default locale and time zone.
    SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
    return sdf.format(date);
  }

  /***
   * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
   */
  public static int dp2px(Context context, int dpValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5 =
    // 5.0, giving 5.
    return (int) (dpValue * scale + 0.5f);
  }

  /**
   * 返回在字符串 str 中第 index 次出现子串 ptStr 的位置
   * @param str
   * @param ptStr
   * @param index
   * @return
   */
  public static int findNthIndexOf(String str, String ptStr, int index) {
    // The substring is quoted, so characters such as . or * match literally.
    Pattern p = Pattern.compile(Pattern.quote(ptStr));
    Matcher m = p.matcher(str);
    int res = -1;
    boolean result = m.find();
    while (result) {
      // index counts down once per match, and the match where it reaches 0 is returned, so
      // ("a,b,c", ",", 2) gives 3. An index of 0 or less, or fewer matches than index, gives -1.
      index--;
      if (index == 0) {
        res = m.start();
        break;
      }
      result = m.find();
    }
    return res;
  }

  public static String formatDate(long time, boolean simple) {
    Calendar c = Calendar.getInstance();
    c.setTime(new Date(time));
    int year = c.get(Calendar.YEAR);
    // Calendar months are 0-based, hence the +1.
    int month = c.get(Calendar.MONTH) + 1;
    int day = c.get(Calendar.DATE);
    int h = c.get(Calendar.HOUR_OF_DAY);
    int m = c.get(Calendar.MINUTE);
    // Zero-pads the minute, so 9 becomes "09"; the hour is not padded.
    String minute = m < 10 ? "0" + m : "" + m;
    // The simple form shows year, month and day; the other form shows month, day, hour and minute
    // with no year.
    if (simple) {
      return year + "年" + month + "月" + day + "日";
    }
    return month + "月 " + day + "日" + "   " + h + ":" + minute;

  }

  public static int getDateNo(Date date) {
    return Integer.valueOf(date2String(date, "yyyyMMdd"));
  }

  public static DisplayMetrics getDisplayMetrics(Context context) {
    DisplayMetrics dm = new DisplayMetrics();
    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
    return dm;
  }


  /**
   * Gives a relative label for times within the last 24 hours and yyyy-MM-dd otherwise; for
   * example, 90 minutes ago gives "1小时前" and 30 minutes ago gives "30分钟前".
   */
  public static String getForumTime(long t1) {
    StringBuilder sb = new StringBuilder();
    if (isInTwentyFourHours(t1, false)) {
      long t2 = new Date().getTime();
      // Clamped at 0 because isInTwentyFourHours also accepts future times, which then show as
      // "0分钟前".
      long diff = Math.max(0, t2 - t1);
      int hour = (int) (diff / (1000 * 60 * 60));
      if (hour > 0) {
        sb.append(hour + "小时前");
      } else {
        // Minutes left over after whole hours; since hour is 0 here, this is just the elapsed
        // minutes.
        sb.append((int) (diff % (1000 * 60 * 60) / (1000 * 60)) + "分钟前");
      }
      return sb.toString();
    } else {
      return date2String(new Date(t1), "yyyy-MM-dd");
    }
  }

  public static String getHtmlString(String info) {
    // Wraps info in small tags unchanged.
    return "<small>" + info + "</small>";
  }

  /**
   * 获取ProgressDialog
   *
   * @param context
   * @param msg
   * @return
   */
  public static ProgressDialog getProgressDialog(Context context, String msg) {
    // The caller must call show(); back cancels the dialog.
    final ProgressDialog pd = new ProgressDialog(context);
    pd.setMessage(msg);
    pd.setIndeterminate(false);
    pd.setCancelable(true);
    return pd;
  }

  public static Animation getRotateAnimation() {
    // Built once: a full turn about its own centre every 1000 ms, repeated forever at constant
    // speed.
    if (Util.rotateAnimation == null) {
      Util.rotateAnimation = new RotateAnimation(0.0f, 360f,
          Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
          0.5f);
      Util.rotateAnimation.setDuration(1000);
      Util.rotateAnimation.setRepeatMode(Animation.RESTART);
      Util.rotateAnimation.setRepeatCount(Animation.INFINITE);
      Util.rotateAnimation.setStartOffset(0);
      Util.rotateAnimation.setInterpolator(new LinearInterpolator());
    }
    return Util.rotateAnimation;
  }

  //获取当前时间字符串
  public static String getString() {
    Date currentTime = new Date();
    // 17 digits down to the millisecond, in the default time zone.
    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    String dateString = formatter.format(currentTime);
    return dateString;
  }

  public static TextView indicatorRedPacketView(Context context, String title) {
    // Inflated with no parent; only the TextView is returned, not the layout root.
    View v = LayoutInflater.from(context).inflate(R.layout.red_point, null);
    TextView indicator = (TextView) v.findViewById(R.id.tv_live_title);
    indicator.setText(title);
    indicator.setGravity(Gravity.CENTER_HORIZONTAL);
    return indicator;
  }

  public static TextView indicatorView(Context context, String title) {
    // Same as indicatorRedPacketView but with a different layout; only the TextView is returned.
    View v = LayoutInflater.from(context).inflate(R.layout.live_tab, null);
    TextView indicator = (TextView) v.findViewById(R.id.tv_live_title);
    indicator.setText(title);
    indicator.setGravity(Gravity.CENTER_HORIZONTAL);
    return indicator;
  }

  public static View indicatorViewWithImage(Context context, String title, int imageId) {
    // Unlike the two methods above, this returns the whole inflated root holding both the image
    // and the title.
    View v = LayoutInflater.from(context).inflate(R.layout.live_tab_with_image, null);
    ImageView image = (ImageView) v.findViewById(R.id.iv_live_image);
    image.setImageResource(imageId);
    TextView indicator = (TextView) v.findViewById(R.id.tv_live_title);
    indicator.setText(title);
    return v;
  }

  private void isDirExist(String path) {
    // Creates the directory, with any missing parents, when it is absent.
    File dir = new File(path);
    if (!dir.exists()) {
      dir.mkdirs();
    }
  }

  /**
   * condition true measures how far time lies ahead of now, and false how long ago it was; the
   * bound is inclusive, so exactly 24 h counts. A negative interval, meaning the other direction,
   * always passes, for example a future time with condition false.
   */
  public static boolean isInTwentyFourHours(long time, boolean condition) {
    Date now = new Date();
    long interval;
    if (condition) {
      interval = time - now.getTime();
    } else {
      interval = now.getTime() - time;
    }
    return (double) interval / (60 * 60 * 1000) <= 24.0;
  }

  public static Boolean isNetConnection(Context context) {
    // get Connectivity Manager object to check connection
    ConnectivityManager connec = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connec != null) {
      // Check for network connections
      NetworkInfo[] networkInfo = connec.getAllNetworkInfo();
      if (networkInfo != null) {
        // True if any network, not only the active one, reports connected.
        for (NetworkInfo info : networkInfo) {
          if (info.isConnected()) {
            return true;
          }
        }
      }
    }
    return false;
  }

  public static Boolean isWifi(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm != null) {
      // Checks only the active network's type; no active network gives false.
      NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
      if (activeNetwork != null) {
        return activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
      }
    }
    return false;
  }

  public static String number2k(int num) {
    StringBuilder sb = new StringBuilder();
    // Truncates to one decimal: 12345 gives "12.3k" and 999 gives "0.9k".
    sb.append(num / 1000);
    int big = num % 1000 / 100;
    sb.append(".").append(big).append("k");
    return sb.toString();
  }

  public static void removeActionBarView(Context context) {
    MainActivity activity = (MainActivity) context;
    ActionBar actionBar = activity.getSupportActionBar();
    // Hides the custom view rather than removing it, and expects one to have been set earlier, for
    // example by addActionBarView.
    actionBar.getCustomView().setVisibility(View.GONE);
  }

  public static void showMessage(String message, Context context) {
    Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
    toast.show();
  }

  /**
   * 显示结果弹窗，消息中的逗号换成换行
   *
   * @param context
   * @param message
   * @param title
   */
  public static void showResultDialog(Context context, String message, String title) {
    if (message != null) {
      // Commas become line breaks, so "a,b" shows on two lines; a null message shows nothing.
      message = message.replace(",", "\n");
      Log.d("Util", message);
      // The 知道了 button only dismisses, since its listener is null.
      new AlertDialog.Builder(context).setTitle(title).setMessage(message).setNegativeButton(
          "知道了", null).create().show();
    }
  }

  public static void standardFragmentAnimations(FragmentTransaction fragmentTransaction) {
    // Sets the enter, exit, pop-enter and pop-exit animations, so going back slides the other way.
    fragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left,
        R.anim.in_from_left, R.anim.out_to_right);

  }

  /**
   * 将文档输入流写入到指定目录中
   *
   * @param is       文档输入流
   * @param path     目标目录
   * @param fileName 文档名
   */
  private void storageFile(InputStream is, String path, String fileName) {
    FileOutputStream fos = null;
    // The target directory is created before the file is opened.
    isDirExist(path);
    try {
      // 1 MiB copy buffer.
      byte[] buffer = new byte[1024 * 1024];
      int len;
      File fileD = new File(path, fileName);
      // Opening the stream creates or truncates the file before the null check below.
      fos = new FileOutputStream(fileD);
      if (is != null) {
        while ((len = is.read(buffer)) != -1) {
          fos.write(buffer, 0, len);
        }
      } else {
        // A null stream, as from a failed download, leaves no file behind.
        fileD.delete();
      }
    } catch (IOException e) {
      e.printStackTrace();
      // A failed copy deletes the partial file.
      new File(path, fileName).delete();
    } finally {
      try {
        // The input is closed first, then the output is flushed and closed; errors while closing
        // are only logged.
        if (is != null) {
          is.close();
        }
        if (fos != null) {
          fos.flush();
          fos.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

    }

  }

  public static void toIndexActivity(Context context) {
    // IndexActivity opens only while DataShare.playLogin is false, and the caller's activity is
    // not finished.
    if (!DataShare.playLogin) {
      context.startActivity(new Intent(context, IndexActivity.class));
    }
  }

  /**
   * 将字符串转换为Unicode转义形式
   * @param s
   * @return
   */
  public static String toUnicode(String s) {
    char[] utfBytes = s.toCharArray();
    String unicodeBytes = "";
    // Each UTF-16 char becomes backslash-u plus four hex digits, so 'A' (hex 41, padded to 0041)
    // gives the escape for 0041; a surrogate pair gives two escapes.
    for (int i = 0; i < utfBytes.length; i++) {
      String hexB = Integer.toHexString(utfBytes[i]);
      while (hexB.length() < 4) {
        hexB = "0" + hexB;
      }
      unicodeBytes = unicodeBytes + "\\u" + hexB;
    }
    return unicodeBytes;
  }

  /**
   * 下载文件并保存到指定目录中
   *
   * @param httpUrl  文件下载路径
   * @param path     目标目录
   * @param fileName 文件名
   */
  public void downloadFile(String httpUrl, String path, String fileName) {
    InputStream is = null;
    HttpURLConnection urlConn = null;
    // A blocking network call, so on Android it must run off the main thread.
    try {
      URL url = new URL(httpUrl);
      urlConn = (HttpURLConnection) url.openConnection();
      // 使用GET方法获取
      urlConn.setRequestMethod("GET");
      urlConn.connect();
      // Only HTTP 200 yields a stream; for any other code is stays null and storageFile deletes
      // the file it creates.
      if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
        is = urlConn.getInputStream();
      }
      storageFile(is, path, fileName);
    } catch (IOException e1) {
      // Errors while connecting or opening the stream are only logged, and storageFile is skipped.
      e1.printStackTrace();
    } finally {
      if (urlConn != null) {
        // Disconnect runs on every path.
        urlConn.disconnect();
      }
    }
  }

  public File getImageFolder(String folderName) {
    // With external storage mounted, this returns a folder under its root, not created here;
    // otherwise it returns the app's private files dir, ignoring folderName and needing
    // setContext.
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      return new File(Environment.getExternalStorageDirectory(), folderName);
    }
    return context.getFilesDir();
  }

  /**
   * 将位图以PNG格式存入图片目录folderName下的name.png
   */
  public void writePhoto(Bitmap bitmap, String folderName, String name) {
    // The bitmap is not recycled; its PNG bytes are streamed through storageFile into name.png in
    // the image folder.
    storageFile(new ByteArrayInputStream(bmpToByteArray(bitmap, false)), getImageFolder(folderName).getPath(), name + ".png");
  }

  public File getStoreLocation(String folderName) {
    // A path under the external cache dir; setContext must run first, and the folder is not
    // created here.
    return new File(context.getExternalCacheDir() + "/" + folderName);
  }

  public boolean networkAllow(Context context) {
    // Wi-Fi is always allowed; other connections are allowed only while
    // DataShare.forbiddenWithoutWifi is false.
    return isWifi(context) || (isNetConnection(context) && !DataShare.forbiddenWithoutWifi);
  }

  public void setContext(Context context) {
    this.context = context;
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    // Scale relative to 320 dpi; for example, 240 dpi gives 0.75.
    bitmapScale = (float) displayMetrics.densityDpi / 320f;
  }
}
