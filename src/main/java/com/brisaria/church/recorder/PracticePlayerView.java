/*
 * Base for playback panels that play a practice file and report the practice to the server. It
 * holds the panel's widgets, the playback parameters set through setup and the setters, and the
 * play state that updateProgress, resetProgress and setButtonVisibility turn into the view.
 * startPractice sends courseId and exerciseId through playerService. PracticeCallback writes the
 * returned practiceId back and calls onPracticeReady, which each subclass implements together with
 * createView. The status field drives both getStepIndex and mixByte.
 */
package com.brisaria.church.recorder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.church.player.PlayerUtils;
import com.brisaria.base.AppUtils;
import com.brisaria.church.service.PlayerService;
import com.brisaria.church.util.PlayNotificationService;

import java.util.Timer;
import java.util.TimerTask;

public abstract class PracticePlayerView implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public enum MarkType {
        target,
        demo,
        warmUp,
        playList,
        experience;

        /**
         * The mark depends only on the argument, not on the constant it is called on; target and
         * demo share one mark.
         */
        public final String getTypeMark(MarkType playerType) {
            String mark = "";
            switch (playerType) {
                case warmUp: {
                    mark = "开嗓热声:";
                    break;
                }
                case target:
                case demo: {
                    mark = "会员教程:";
                    break;
                }
                case experience: {
                    mark = "体验教程:";
                    break;
                }
                case playList: {
                    mark = "训练计划:";
                    break;
                }
            }
            return mark;
        }
    }

    protected String label;// 控件:提示文字
    protected View rootView;// 控件:播放面板
    protected ImageButton playButton;// 控件
    protected ImageButton pauseButton;// 控件
    protected SeekBar seekBar;// 控件
    protected TextView currentTimeText;// 控件:当前位置
    protected TextView remainingTimeText;// 控件:剩余时长
    protected TextView hintText;

    protected Context context;
    protected PlayNotificationService.NotificationBinder notificationBinder;// 当前服务

    protected boolean autoPlay = true;// 参数:是否自动播放
    protected int durationSeconds;// 参数:总时长
    protected int startOffset;// 参数:起始偏移
    protected int repeatCount;// 参数:循环次数
    protected int stepCount;// 参数:总拍数
    protected String titleText;// 参数:面板标题
    protected String cachePath;// 参数:缓存路径

    protected int status;
    protected int positionSeconds = 0;// 属性:当前位置
    protected int progressSeconds = 0;// 属性:
    protected boolean completed = false;// 属性:是否播放完全
    protected boolean paused = false;// 属性:播放暂停状态
    protected boolean enabled = true;// 属性:控件可用状态
    /**
     * Starts at -1 before anything is selected; volatile, so a read on another thread sees the
     * latest write.
     */
    protected volatile int selectedIndex = -1;// 属性:选中状态

    protected String subtitle;
    protected Handler callbackHandler;
    protected Handler resultHandler;
    protected Timer progressTimer;
    protected TimerTask progressTask;

    protected long courseId;
    protected long exerciseId;
    protected long practiceId;
    protected PlayerService playerService;

    /**
     * Builds a message with what set to 12 and the hint text as obj.
     */
    protected static Message createMessage(String hint) {
        Message msg = new Message();
        msg.what = 12;
        msg.obj = hint;
        return msg;
    }

    public final void attachContext(Context context) {
        this.context = context;
    }

    public final void resetProgress() {
        currentTimeText.setText(PlayerUtils.milliSecondsToTimer(0L));
        remainingTimeText.setText("-" + PlayerUtils.milliSecondsToTimer(0L));
        // Shows zero for both times and the seek position, and disables the seek bar.
        seekBar.setProgress(PlayerUtils.getProgressPercentage(0L, 0L, 1000));
        seekBar.setEnabled(false);
    }

    protected final void updateProgress() {
        currentTimeText.setText(PlayerUtils.milliSecondsToTimer(positionSeconds));
        // Remaining time is durationSeconds minus positionSeconds with a leading minus, e.g.
        // position 30 of duration 200 shows the timer for 170 after "-".
        remainingTimeText.setText("-" + PlayerUtils.milliSecondsToTimer(durationSeconds - positionSeconds));
        seekBar.setProgress(PlayerUtils.getProgressPercentage((long) positionSeconds, (long) durationSeconds, 1000));
    }

    protected final void setButtonVisibility(boolean play) {
        // true means playing, so the pause button is shown and the play button hidden; false shows
        // the play button.
        playButton.setVisibility(play ? View.GONE : View.VISIBLE);
        pauseButton.setVisibility(play ? View.VISIBLE : View.GONE);
    }

    public final void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public final void setCallbackHandler(Handler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    public final void setResultHandler(Handler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    protected final boolean canPlay() {
        // Playback needs both a mounted SD card and a valid cachePath.
        return PlayerUtils.isSdCardMounted() && PlayerUtils.isFilePathValid(cachePath);
    }

    protected final void showError(String message, boolean isError) {
        // The hint text is hidden before the toast is shown.
        hintText.setVisibility(View.INVISIBLE);
        if (isError) {
            // Errors get the message wrapped in a text asking the user to retry; a plain notice is
            // shown as passed.
            message = "很抱歉,发生异常【" + message + "】请重试.如果异常仍然出现，请联系我们.";
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    abstract void onPracticeReady();

    public abstract View createView();

    /**
     * Each instance builds its own PlayerService REST client.
     */
    public PracticePlayerView(PlayNotificationService.NotificationBinder notificationBinder) {
        this.notificationBinder = notificationBinder;
        playerService = AppUtils.createRestAdapter("http://app.example").create(PlayerService.class);
    }

    public final void setup(Context context, int repeatCount, boolean autoPlay, MarkType namePrefix) {
        this.context = context;
        this.repeatCount = repeatCount;
        this.autoPlay = autoPlay;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    protected final void resetStartOffset(int duration) {
        startOffset = 0;
    }

    // 状态 1-7、8-14、15-21 各自对应第 1 到第 7 步，其余为 0
    protected final int getStepIndex() {
        switch (status) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7: {
                // e.g. status 5 gives 5, status 10 gives 10 - 8 + 1 = 3, and status 21 gives 7.
                return status - 1 + 1;
            }
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14: {
                return status - 8 + 1;
            }
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21: {
                return status - 15 + 1;
            }
        }
        return 0;
    }

    public static String withTypeMark(String name, MarkType markType) {
        // e.g. withTypeMark("A", warmUp) returns "开嗓热声:A".
        return markType.getTypeMark(markType) + name;
    }

    protected final void startPractice() {
        // courseId and exerciseId must be set before this runs; the answer arrives asynchronously
        // in PracticeCallback.
        playerService.startPractice(courseId, exerciseId, new PracticeCallback(this));
    }

    protected final void cancelTimers() {
        // A cancelled java.util.Timer cannot schedule again, so both references are dropped and
        // the next run needs a new timer and task; calling this twice does nothing the second
        // time.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    // 按状态对一个字节取反、循环左移或与掩码异或；其他状态原样返回
    protected final int mixByte(int i, int offset) {

        switch (status) {
            case 0: {
                // Status 0 inverts the byte, e.g. 0x0F becomes 0xF0.
                return (~i) & 0xFF;
            }
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7: {
                // Statuses 1-7 rotate left by offset within 8 bits, e.g. 0x81 with offset 1 gives
                // 0x102 | 0x40, masked to 0x42.
                return (i << offset | (i >> (8 - offset))) & 0xFF;
            }
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14: {
                // Statuses 8-14 flip the top offset bits, e.g. offset 3 masks with 0xE0 after the
                // & 0xFF, so 0xFF becomes 0x1F.
                return (i ^ (0xFF << (8 - offset))) & 0xFF;
            }
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21: {
                // Statuses 15-21 flip the low offset bits, e.g. offset 3 masks with 0x07, so 0x00
                // becomes 0x07.
                return (i ^ (0xFF >>> (8 - offset))) & 0xFF;
            }
        }
        return i;
    }
}
