/*
 * Holds the state and controls that concrete players share: lesson metadata, the seek bar and time
 * labels, play and pause buttons, handlers, timers and a remote practice service. Subclasses
 * supply prepareUi and must assign the view fields before the display helpers run, since those
 * helpers use them directly. Progress is shown from seekPosition when it is non-zero, otherwise
 * from playedPosition, measured against totalLength. Whether a file is complete is judged by
 * comparing the file at localPath with fileSize, and rotateByte transforms single bytes according
 * to modeIndex.
 */
package com.brisaria.church.player;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.base.network.ApiClient;
import com.brisaria.church.db.DownloadRecordStore;
import com.brisaria.church.service.PlayerService;
import com.brisaria.church.utils.CommonUtil;
import com.brisaria.church.utils.DownloadService;
import com.brisaria.church.utils.PlayNotificationService;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class AbstractPlayer implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    protected long fileOffset;
    /**
     * fileSize is compared with the on-disk length in isLocalFileComplete, and totalLength is the
     * end point for the progress display.
     */
    protected int fileSize, totalLength;//总长度

    /**
     * startPosition and practiceId are the values startPractice sends.
     */
    protected long practiceId, startPosition, endPosition;
    protected int position;

    protected long durationMs;
    protected long bufferedPosition;
    protected long cacheSize;

    protected Context context;

    protected View rootView;
    protected TextView elapsedText, remainingText, errorText;
    protected ImageButton playButton, pauseButton;
    protected SeekBar progressSeekBar;

    /**
     * A non-zero seekPosition takes priority over playedPosition in updateProgressDisplay, so the
     * display shows the seek target while it is set. Setting it back to 0 returns the display to
     * the played position.
     */
    protected int playedPosition = 0, seekPosition = 0;
    protected int currentIndex = -1;
    protected boolean trackingTouch = false;

    protected DownloadService.DownloadBinder downloadCallback;

    protected boolean repeat = false;

    protected Handler playHandler, progressHandler, bufferHandler;
    protected PlayNotificationService.PlayNotificationBinder notificationService;

    protected Timer progressTimer;
    protected TimerTask progressTask;
    protected LinearLayout errorLayout;
    protected ProgressBar loadingBar;

    protected PlayerService playerService;
    protected String title, modeTitle, videoDescription,
            sectionLetter, lessonNoCaption, localKey, imageUrl, videoUrl, teacherName, localPath, fileTitle;
    private DownloadRecordStore cacheManager;
    protected boolean cacheEnabled = true;
    protected ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    public AbstractPlayer(PlayNotificationService.PlayNotificationBinder notificationService) {
        this.notificationService = notificationService;
        this.playerService = ApiClient.forBaseUrl("https://service.example").create(PlayerService.class);
    }

    /**
     * Stores the context and index. This must run before getCache, because getCache builds its
     * store from context.
     */
    public final void init(Context context, int index, boolean playImmediately, Player0Type concreteType) {
        this.context = context;
        this.position = index;
    }

    public final void setLessonInfo(String modeTitle, String videoDescription, String lessonNoCaption, String teacherName, String sectionLetter, String fileTitle, long durationMs, String thumbnailUrl, String previewUrl, long cacheSize) {
        this.modeTitle = modeTitle;
        this.videoDescription = videoDescription;
        this.sectionLetter = sectionLetter;
        this.teacherName = teacherName;
        this.lessonNoCaption = lessonNoCaption;
        this.fileTitle = fileTitle;
        this.durationMs = durationMs;
        this.imageUrl = thumbnailUrl;
        this.videoUrl = previewUrl;
        this.cacheSize = cacheSize;
    }

    public final void setLessonInfoFromCache(String subtitle, String classCode, String duration, String fileName, long durationMs, String thumbnailUrl, String localMediaUrl, long mediaSize) {
        this.modeTitle = "教程名";
        this.videoDescription = "第几章/讲名";
        try{
            // The result of b.c(context) is split on whitespace. With four or more tokens, the
            // first becomes modeTitle and the third is paired with b.b(context). For example,
            // tokens "A x 3 y" with b.b giving 10 yield "(3/10)". Fewer tokens, or a caught
            // NullPointerException, keep the placeholder titles.
            String[] parts = com.bumptech.glide.load.a.b.c(context).split("\\s+");
            if(parts.length >= 4){
                String courseInfo = parts[0];
                this.modeTitle = courseInfo;
                String sectionNumber = parts[2];
                this.videoDescription = "(" + sectionNumber + "/" + com.bumptech.glide.load.a.b.b(context) + ")";
            }
        }catch (NullPointerException e)
        {
            e.printStackTrace();
        }
        // subtitle must be non-empty, because substring(0, 1) throws on an empty string and this
        // line is outside the try.
        this.sectionLetter = subtitle.substring(0, 1);
        this.teacherName = classCode;
        this.lessonNoCaption = duration;
        this.fileTitle = fileName;
        this.durationMs = durationMs;
        this.imageUrl = thumbnailUrl;
        this.videoUrl = localMediaUrl;
        this.cacheSize = 0;
    }

    protected final DownloadRecordStore getCache() {
        // The store is created on first use, so context must already be set through init or
        // setContext.
        if (cacheManager == null)
            cacheManager = new DownloadRecordStore(context);
        return cacheManager;
    }

    public final void resetProgressDisplay() {
        // Zeroes both labels and disables the seek bar so it cannot be dragged before progress is
        // known.
        elapsedText.setText(com.bumptech.glide.a.a_2.a_3.a(0L));
        remainingText.setText("-" + com.bumptech.glide.a.a_2.a_3.a(0L));
        progressSeekBar.setProgress(com.bumptech.glide.a.a_2.a_3.a(0L, 0L, 1000));
        progressSeekBar.setEnabled(false);
    }

    protected final void updateProgressDisplay() {
        // For example, playedPosition 30000 with seekPosition 0 and totalLength 90000 shows 30000
        // elapsed and -60000 remaining. The seek bar value comes from a_3.a on the same two
        // numbers with a scale of 1000.
        int progressPosition = seekPosition != 0 ? seekPosition : playedPosition;
        int remaining = totalLength - progressPosition;

        elapsedText.setText(com.bumptech.glide.a.a_2.a_3.a((long) progressPosition));
        remainingText.setText("-" + com.bumptech.glide.a.a_2.a_3.a((long) remaining));
        progressSeekBar.setProgress(com.bumptech.glide.a.a_2.a_3.a((long) progressPosition, (long) totalLength, 1000));
    }

    protected final void setPlayButtonState(boolean play) {
        // A play value of true means playing: the play button is hidden and the pause button is
        // shown.
        playButton.setVisibility(play ? View.GONE : View.VISIBLE);
        pauseButton.setVisibility(play ? View.VISIBLE : View.GONE);
    }

    protected final void showError(String msg, boolean exception) {
        // The error layout is hidden and the message is shown as a long toast. When exception is
        // true, the message is first wrapped in the retry text.
        errorLayout.setVisibility(View.INVISIBLE);
        if (exception)
            msg = "很抱歉,发生异常【" + msg + "】请重试.如果异常仍然出现，请联系我们.";
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    protected final void startPractice() {
        // The result is only printed and a failure only prints its stack trace; no player state
        // changes.
        playerService.startPractice(startPosition, practiceId, new retrofit.Callback<String>() {
            @Override
            public void success(String s, Response response) {
                System.out.println(s);
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
            }
        });
    }

    protected final void cancelTimers() {
        // The timer and its task are both cancelled and set to null, so a later start can test for
        // null and create new ones. A second call finds them null and does nothing.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    //-------------------getter and setter--------------------
    public final void setContext(Context context) {
        this.context = context;
    }

    public enum Player0Type {
        target, demo, warmUp, playList, experience;
        public static String typeLabel(Player0Type trackType) {
            String headTitle = "";
            // target and demo fall through to the same label.
            switch (trackType) {
                case target:
                case demo:
                    headTitle = "会员教程:";
                    break;
                case warmUp:
                    headTitle = "开嗓热声:";
                    break;
                case playList:
                    headTitle = "训练计划:";
                    break;
                case experience:
                    headTitle = "体验教程:";
                    break;
            }
            return headTitle;
        }
    }

    abstract void prepareUi();

    public final int getCurrentIndex() {
        return currentIndex;
    }

    public final void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public final void setPlayHandler(Handler handler) {
        this.playHandler = handler;
    }

    public final void setProgressHandler(Handler handler) {
        this.progressHandler = handler;
    }

    public final void setBufferHandler(Handler handler) {
        this.bufferHandler = handler;
    }

    public final void setTitle(String title) {this.title = title;}

    public static String withTypePrefix(String fileName, Player0Type trackType) {
        return Player0Type.typeLabel(trackType) + fileName;
    }

    protected final void formatDuration(long ms) {
        // Sets localPath from CommonUtil.localFilePath(ms); isLocalFileComplete and isCachedOnDisk
        // read that path.
        this.localPath = CommonUtil.localFilePath(ms);
    }

    public final void setTrackingTouch(boolean trackingTouch) {
        this.trackingTouch = trackingTouch;
    }



    protected final boolean isReadyToPlay(){
        // Both the cache flag and a complete local file are required, so a null localPath makes
        // this false.
        return cacheEnabled && isLocalFileComplete();
    }

    protected final boolean isCachedOnDisk(){
        return com.bumptech.glide.a.a_2.a_3.d() && com.bumptech.glide.a.a_2.a_3.a(localPath);
    }

    public final boolean isLocalFileComplete() {
        if (localPath != null) {
            File mFile = new File(localPath);
            // A partial download is shorter than fileSize and so counts as incomplete. fileSize
            // must already hold the expected size, and that size must fit in an int.
            return mFile.exists() && mFile.length() == fileSize;
        }
        return false;
    }

    public final void setDownloadCallback(DownloadService.DownloadBinder cachingCallback) {
        this.downloadCallback = cachingCallback;
    }

    protected int modeIndex;

    protected final int getLessonNumber() {
        // Maps modeIndex 1–7, 8–14 and 15–21 each to 1–7 within its group. For example, 10 gives 3
        // and 21 gives 7. Any other value, including 0, gives 0.
        switch (modeIndex) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return modeIndex - 1 + 1;
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                return modeIndex - 8 + 1;
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
                return modeIndex - 15 + 1;
        }
        return 0;
    }

    // 按 modeIndex 对单个字节取反、循环左移或与掩码异或，结果限定在 0-255
    protected final int rotateByte(int begin, int index) {
        switch (modeIndex) {
            // For begin 0x0F, inverting within 8 bits gives 0xF0.
            case 0:
                begin = begin & 0xFF;
                begin = ~begin;
                begin = begin & 0xFF;
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                // Rotates left by index within 8 bits, for begin 0–255 and index 0–8. For example,
                // 0x81 with index 1 gives 0x102 | 0x01, which masks to 0x03.
                begin = (begin << index) | (begin >> (8 - index));
                begin = begin & 0xFF;
                break;
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                // The mask sets the top index bits. For example, index 3 gives 255 << 5, whose low
                // byte is 0xE0, so 0x00 becomes 0xE0.
                final int i = 255 << (8 - index);
                begin = begin ^ i;
                begin = begin & 0xFF;
                break;
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
                // The mask sets the low index bits. For example, index 3 gives 255 >>> 5 = 0x07,
                // so 0x00 becomes 0x07.
                begin = begin ^ (255 >>> (8 - index));
                begin = begin & 0xFF;
                break;
        }
        // Any modeIndex outside 0–21 returns begin unchanged.
        return begin;
    }
}
