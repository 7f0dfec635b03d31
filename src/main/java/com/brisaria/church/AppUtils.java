/*
 * Static helpers for fragment transitions, tab views, toolbar and title access on MainActivity,
 * date and count formatting, network checks, dialogs and toasts, bitmaps and a shared spinner
 * animation. Most methods are static and independent, each taking the Context it needs. Only the
 * INSTANCE object carries state: initContext stores a Context on it, and only cacheFile reads that
 * field. downloadFile and writeStream are instance methods: downloadFile opens the HTTP GET and
 * hands the response stream to writeStream, which creates the directory, copies the bytes and
 * removes the file when nothing usable arrived.
 */
package com.brisaria.church;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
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

import rx.plugins.RxJavaPlugins;

public final class AppUtils {
    /**
     * Shared instance; cacheFile reads its context field, so initContext must have run on it
     * before cacheFile is called.
     */
    public static final AppUtils INSTANCE = new AppUtils();
    private Context context;
    /**
     * Cached by getRotateAnimation and shared by every caller.
     */
    private static Animation rotateAnimation;

    public AppUtils() {
        super();
        new DateDeserializer(this);
    }

    /**
     * The context's resources are read right away, so a null context fails here rather than later
     * in cacheFile.
     */
    public final void initContext(Context context) {
        this.context = context;
        int density = this.context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * The first pair applies when the transaction runs and the second when it is popped from the
     * back stack, so new content slides in from the right and Back slides it out the other way.
     * Custom animations only affect operations added after this call, so it must come before add
     * or replace.
     */
    public final static void applySlideAnimation(FragmentTransaction transaction) {
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Inflates tab_view with no parent and returns only its tab_name TextView, centered
     * horizontally, not the inflated root.
     */
    public final static TextView createTabView(Context context, String text) {
        View tab = LayoutInflater.from(context).inflate(R.layout.tab_view, null);
        TextView tabTextView = (TextView) tab.findViewById(R.id.tab_name);
        tabTextView.setText(text);
        tabTextView.setGravity(Gravity.CENTER_HORIZONTAL);

        return tabTextView;
    }

    /**
     * Unlike createTabView, this returns the whole inflated root holding both the image and the
     * label.
     */
    public final static View createTabViewWithImage(Context context, String text, int imageResId) {
        View tabView = LayoutInflater.from(context).inflate(R.layout.tab_view_with_img, null);
        ImageView imageView = (ImageView) tabView.findViewById(R.id.tab_image);
        imageView.setImageResource(imageResId);
        TextView textView = (TextView) tabView.findViewById(R.id.tab_name);
        textView.setText(text);

        return tabView;
    }

    public final static String formatDate(long timestamp, boolean includeYear) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timestamp));
        // Calendar fields used: YEAR, MONTH (zero-based, hence the +1), DAY_OF_MONTH, HOUR_OF_DAY
        // in 24-hour form, and MINUTE.
        int year = calendar.get(1);
        int month = calendar.get(2) + 1;
        int day = calendar.get(5);
        int hour = calendar.get(11);
        int minute = calendar.get(12);
        // Only the minute is zero-padded, so minute 7 gives "07" while month, day and hour keep
        // one digit when below ten.
        String minuteStr = minute < 10 ? "0" + minute : "" + minute;
        String result;
        // With the year, the result is a date only; without it, the time is appended instead,
        // using the minute string padded above.
        if(includeYear) {
            result = new StringBuilder().append(year).append("年").append(month).append("月").
                    append(day).append("日").toString();
        } else {
            result = new StringBuilder().append(month).append("月 ").append(day).append("日  ").
                    append(" ").append(hour).append(":").append(minuteStr).toString();
        }

        return result;
    }

    /**
     * Scans getAllNetworkInfo and stops at the first connected entry; a missing connectivity
     * service or a null array yields false.
     */
    public static Boolean isNetworkAvailable(Context context) {
        boolean result = false;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService("connectivity");
        if(connectivity == null) {
            result = false;
        }
        else {
            android.net.NetworkInfo[] infos = connectivity.getAllNetworkInfo();
            if(infos == null) {
                result = false;
            }
            else {
                int i = 0;
                int length = infos.length;
                while(i < length) {
                    NetworkInfo networkInfo = infos[i];
                    if(networkInfo.isConnected()) {
                        result = true;
                        break;
                    }

                    ++i;
                }
            }
        }

        return result;
    }

    /**
     * Wi-Fi that exists but is not the active network counts as not connected.
     */
    public final static Boolean isWifiConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService("connectivity");
        Boolean connected = false;
        if(connectivity != null) {
            android.net.NetworkInfo activeInfo = connectivity.getActiveNetworkInfo();
            // Only the active network is checked.
            if(activeInfo != null && activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                connected = true;
            }
        }
        return connected;
    }

    /**
     * Builds the path under the external cache directory of the context stored by initContext.
     */
    public final File cacheFile(String fileName) {
        return new File(this.context.getExternalCacheDir() + "/" + fileName);
    }

    /**
     * Each comma in the message becomes a line break, so "a,b" shows on two lines; a null message
     * fails on replace. The single button has no listener, so pressing it only closes the dialog.
     */
    public final static void showDialog(Context context, String message, String title) {
        String formattedMessage = message.replace(",", "\n");
        Log.d("Util", formattedMessage);
        new AlertDialog.Builder(context).setTitle(title).setMessage(formattedMessage).
                setNegativeButton("知道了", null).create().show();
    }

    public final static void startIndexActivity(Context context) {
        // While GlobalState.loading is true the call does nothing.
        if(!com.brisaria.base.GlobalState.loading) {
            context.startActivity(new Intent(context, IndexActivity.class));
        }
    }

    public final static boolean isOnline(Context context) {
        // Wi-Fi always counts as online; any other connected network counts only while
        // GlobalState.autoPlay is false. For example, a mobile connection with autoPlay set yields
        // false.
        boolean connected = isWifiConnected(context) || (isNetworkAvailable(context) && !com.brisaria.base.GlobalState.autoPlay);
        return connected;
    }

    /**
     * Returns the start index of the n-th regex match, counting from 1, or -1 if there are fewer
     * matches. For example, text "a-b-c" with pattern "-" and n 2 matches at 1 and then 3, so n
     * reaches zero on the second match and 3 is returned.
     */
    public final static int indexOfNthMatch(String text, String pattern, int n) {
        Pattern regexPattern = Pattern.compile(pattern);
        Matcher matcher = regexPattern.matcher(text);
        int index = -1;
        while(matcher.find()) {
            if(--n == 0) {
                index = matcher.start();
                break;
            }
        }
        return index;
    }

    public final static void setTitleText(Context context, String title) {
        // The context must be a MainActivity; any other context throws ClassCastException on this
        // cast.
        MainActivity mainActivity = (MainActivity) context;
        TextView titleTextView = mainActivity.getTitleView();
        if(titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    /**
     * Adds the view to MainActivity's toolbar, right-aligned and vertically centered, with a 10dp
     * right margin; the context must be a MainActivity.
     */
    public final static void addToolbarView(Context context, View view) {
        MainActivity mainActivity = (MainActivity) context;
        Toolbar toolbar = mainActivity.getToolbar();
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        layoutParams.rightMargin = com.brisaria.base.AppUtils.dpToPx(context, 10);
        toolbar.addView(view, layoutParams);
    }

    /**
     * A view without a parent is left as is; a parent is assumed to be a ViewGroup.
     */
    public final static void removeFromParent(View view) {
        if(view.getParent() != null) {
            ViewGroup parentViewGroup = ((ViewGroup) view.getParent());
            parentViewGroup.removeView(view);
        }

    }

    public final static void showToast(String text, Context context) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * A failure to connect or read is only printed; the connection is disconnected in every case
     * through the finally block.
     */
    public final void downloadFile(String urlString, String filePath, String fileName) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
            InputStream inputStream = null;
            int responseCode = connection.getResponseCode();
            // Any status other than 200 leaves the stream null, and writeStream then deletes the
            // file it created.
            if(responseCode == 200) {
                inputStream = connection.getInputStream();
            }

            this.writeStream(inputStream, filePath, fileName);
        }
        catch(IOException e) {
            e.printStackTrace();
        }
        finally {
            if(connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Creates the directory if needed, then copies the stream into path/fileName until read
     * returns -1.
     */
    private void writeStream(InputStream inputStream, String path, String fileName) {
        File parentDir = new File(path);
        if(!parentDir.exists()) {
            parentDir.mkdirs();
        }

        FileOutputStream fileOutputStream = null;
        try {
            // A 1 MiB buffer; each pass writes only the bytesRead that read reported.
            byte[] buffer = new byte[1048576];
            File outputFile = new File(path, fileName);
            fileOutputStream = new FileOutputStream(outputFile);
            if(inputStream != null) {
                while(true) {
                    int bytesRead = inputStream.read(buffer);
                    if(bytesRead == -1) {
                        break;
                    }

                    fileOutputStream.write(buffer, 0, bytesRead);
                }
            }
            else {
                // Nothing was received, so the empty file is removed again
                outputFile.delete();
            }
        }
        catch(IOException e) {
            e.printStackTrace();
            // A read or write error removes the partly written file so no truncated download is
            // left behind.
            new File(path, fileName).delete();
        }
        finally {
            // Both streams are closed here on every path; any failure while closing is printed and
            // not rethrown.
            try {
                if(inputStream != null) {
                    inputStream.close();
                }

                if(fileOutputStream != null) {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

    }

    public final static int dateToInt(Date date) {
        // Renders the date with pattern "yyyyMMdd" and parses it as an int, so numeric order of
        // the results matches calendar order of the days.
        return Integer.valueOf(com.brisaria.base.AppUtils.formatDate(date, "yyyyMMdd"));
    }

    /**
     * Shows thousands with one truncated decimal: 12345 gives 12 and 3, so "12.3k"; 1999 gives
     * "1.9k", and 50 gives "0.0k".
     */
    public final static String formatCount(int count) {
        StringBuilder visitCountBuilder = new StringBuilder();
        int thousandPart = count / 1000;
        visitCountBuilder.append(thousandPart);
        int hundredPart = count % 1000 / 100;
        visitCountBuilder.append(".").append(hundredPart).append("k");
        return visitCountBuilder.toString();
    }

    public final static String timestamp() {
        // Seventeen digits down to milliseconds in the default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String timestamp = simpleDateFormat.format(new Date());
        return timestamp;
    }

    /**
     * The bitmap is recycled here, so the caller must not draw it afterwards. PNG is lossless, so
     * the quality value 100 does not change the output.
     */
    public final static byte[] bitmapToPngBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        bitmap.recycle();
        byte[] bytes = outputStream.toByteArray();

        try {
            outputStream.close();
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return bytes;
    }

    /**
     * The square side is a twentieth of the screen width and the circle sits at its center. For a
     * 1080px wide screen: side 54, center 27, radius 1080/135 = 8, all by integer division.
     */
    public final static Bitmap createCircleBitmap(Context context, int color) {
        DisplayMetrics metrics = com.brisaria.base.AppUtils.getDisplayMetrics2(context);
        int widthPixels = metrics.widthPixels;
        Bitmap bitmap = Bitmap.createBitmap(widthPixels / 20, widthPixels / 20, Bitmap.Config.ARGB_8888);
        // The Canvas draws into this mutable copy, which is what is returned.
        Bitmap dstBitmap = bitmap.copy(bitmap.getConfig(), true);
        Canvas canvas = new Canvas(dstBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2.5f);
        canvas.drawCircle(widthPixels / 40, widthPixels / 40, (float)(widthPixels / 135), paint);
        return dstBitmap;
    }

    public final static Animation getRotateAnimation() {
        // Built only on the first call; later callers get the same object, so changing it affects
        // every view using it.
        if(rotateAnimation == null) {
            // 0.5 on each axis rotates about the view's center.
            rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setStartOffset(0);
            rotateAnimation.setInterpolator(new LinearInterpolator());
        }

        return rotateAnimation;
    }

    public final static void registerRxErrorHandler() {
        // Installs RxErrorHandler as RxJava's global error handler through RxJavaPlugins.
        RxJavaPlugins.getInstance().registerErrorHandler(new RxErrorHandler());
    }
}
