/*
 * Embeds a video player in an activity. initView inflates the layout and wires the buttons,
 * surface and a VideoControllerView; the prepare button runs network and access checks before
 * prePareMedia sets the URL and starts async preparation, and onPrepared starts playback. One
 * MediaPlayer field is shared by all callbacks; it is released and nulled on completion or
 * destroy, and the replay button builds a new one. The class also answers controller queries for
 * position, duration, buffering and full screen, and toggles orientation for full screen.
 */
package com.brisaria.church;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.brisaria.base.DataShare;
import com.brisaria.church.util.PlayValidate;

import java.io.IOException;

/**
 * 视频播放源，继承:Callback
 * MediaPlayer.OnBufferingUpdateListener,
 * MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
 * MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
 * SurfaceHolder.Callback, OnClickListener, OnTouchListener,
 * MediaPlayerControl
 */
public class BaseTutorialVideo implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener,
        VideoControllerView.MediaPlayerControl, MediaController.MediaControl {
    /**
     * Set true when toggleFullScreen requests landscape and false when it requests portrait; any
     * other orientation leaves it unchanged.
     */
    private boolean flag = false;
    // 对外属性
    private ImageButton playButton;// 开始播放
    private MediaPlayer player;
    private Activity activity;
    private ImageButton preparedButton;// 加载视频
    /**
     * Latest buffering percentage from the player, handed to the controller; 0 before the first
     * update.
     */
    private int percent;
    private VideoControllerView controller;
    private SurfaceView videoSurface;
    private SurfaceHolder videoHolder;
    private String url;
    // 验证相关
    private Validate needValidate;// 不验证、验证登陆、验证购买
    private long exerciseId;
    private ImageButton rePlayButton;// 重新播放按钮
    // 控件
    private FrameLayout layout;
    private ProgressBar bar;
    private View view;

    /**
     * url stays null with this constructor until setUrl is called, and the prepare branches skip a
     * null url.
     */
    public BaseTutorialVideo(Activity activity) {
        this.activity = activity;
        initMediaPlayer();
    }

    public BaseTutorialVideo(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
        initMediaPlayer();
    }

    // 返回视频宽度，宽高比超过16:9时按高度计算
    public int getVideoWidth() {
        int width = Util.getDisplayMetrics(activity).widthPixels;
        int hight = Util.getDisplayMetrics(activity).heightPixels;
        // Compares the aspect ratio with 16:9: 1080x1920 gives 0.5625, so width 1080 is returned;
        // 2560x1080 gives about 2.37, so 1080 * 16 / 9 = 1920 is returned.
        if (width / (double) hight <= (double) 16 / 9) {
            return width;
        } else {
            return (int) ((double) hight * (Double) (16 / (double) 9));
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer arg0, int percent) {
        this.percent = percent;
        Log.d("BaseTutorialFreeVideo", "播放器缓冲" + percent + "-------------------");
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        // After release a fresh player is needed to play again, which the replay button builds
        // through initMediaPlayer.
        if (player != null) {
            player.release();
            player = null;
            rePlayButton.setVisibility(View.VISIBLE);
        }
        Log.d("BaseTutorialFreeVideo", "播放器完成-------------------");
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d("BaseTutorialFreeVideo", "播放器错误信息监听" + what + "---------------"
                + extra);
        // Returning false makes MediaPlayer go on to call onCompletion after an error.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Log.d("BaseTutorialFreeVideo", "播放器信息监听" + what + "---------------"
                + extra);
        // Returning false marks the info as not handled; it is only logged.
        return false;
    }

    /**
     * Called once prepareAsync completes; enabling the surface lets its touch listener fire, since
     * Android skips OnTouchListener on a disabled view, and the controller is shown as playback
     * begins.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {// 加载准备就绪
        // 隐藏加载进度
        bar.setVisibility(View.GONE);
        // 启用视频界面，触屏监听
        videoSurface.setEnabled(true);
        player.start();
        controller.show();
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        // The player is null between completion and replay; otherwise the new surface becomes its
        // display.
        if (player != null) {
            player.setDisplay(arg0);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {

    }

    @Override
    public void toggleFullScreen() {
        // Chooses by the current orientation: portrait requests sensor landscape, landscape
        // requests portrait.
        switch (activity.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:// 设置全屏
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                flag = true;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:// 设置竖屏
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                flag = false;
                break;
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.button_prepare:
                // No network shows a network dialog; Wi-Fi prepares at once; mobile data asks
                // first only while DataShare.forbiddenWithoutWifi is set.
                if (Util.isNetConnection(activity)) {
                    if (Util.isWifi(activity)) {
                        prePareMedia(view);
                    } else {
                        if (DataShare.forbiddenWithoutWifi) {// 开关开展示
                            new ChurchAlertDialog(activity, "您当前未连接wifi，确定要继续？", "继续", "取消") {
                                @Override
                                public void onPositive() {
                                    // Clearing the shared flag makes later prepares on mobile data
                                    // skip this prompt.
                                    DataShare.forbiddenWithoutWifi = false;
                                    prePareMedia(view);
                                    cancel();
                                }

                                @Override
                                public void onNegative() {
                                    cancel();
                                }
                            }.show();
                        } else {// 开关不开展示
                            prePareMedia(view);
                        }
                    }
                } else {
                    new NetAlterDialog(activity).showDialog();
                }
                break;
            case R.id.play_button:
                onPlayerStart();
                break;
            case R.id.re_play_button:
                // Completion released the old player, so a new one is created and attached to the
                // existing surface holder before preparing again.
                rePlayButton.setVisibility(View.GONE);
                initMediaPlayer();
                player.setDisplay(videoHolder);
                prePareMedia(view);
                break;
        }
    }

    public void prePareMedia(View view) {
        // 不验证 prepares directly, 验证登陆 prepares only when the current student's id is not 0 and
        // otherwise hands off to PlayValidate for login, and 验证购买 always hands off to PlayValidate
        // with the exercise id and this player.
        switch (needValidate) {
            case 不验证:
                // Without both a player and a url the tap does nothing and the prepare button
                // stays visible.
                if (player != null && url != null) {
                    preparedButton.setVisibility(View.GONE);
                    bar.setVisibility(View.VISIBLE);
                    try {
                        player.setDataSource(activity, Uri.parse(url));
                        player.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // reset returns the player to idle so setDataSource can run again on the
                        // next try, and the prepare button reappears.
                        player.reset();
                        bar.setVisibility(View.GONE);
                        preparedButton.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 验证登陆:
                if (DataShare.curStudent.getId() == 0) {
                    PlayValidate.pv.config(activity, view);
                    PlayValidate.pv.loginValidate();
                } else {
                    // 准备播放
                    if (player != null && url != null) {
                        preparedButton.setVisibility(View.GONE);
                        bar.setVisibility(View.VISIBLE);
                        try {
                            player.setDataSource(activity, Uri.parse(url));
                            player.prepareAsync();
                        } catch (IOException e) {
                            e.printStackTrace();
                            player.reset();
                            bar.setVisibility(View.GONE);
                            preparedButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case 验证购买:
                PlayValidate.pv.config(activity, view, exerciseId);
                // Passing this instance lets PlayValidate control playback after its check.
                PlayValidate.pv.setVideoPlayer(this);
                PlayValidate.pv.play();
                break;

        }
    }

    public void initMediaPlayer() {
        // Called on construction and after the previous player has been released, each call
        // replacing the player field.
        player = new MediaPlayer();
        player.setLooping(false);
        // Screen-on plus a partial wake lock keep the device awake during playback; setWakeMode
        // needs the WAKE_LOCK permission.
        player.setScreenOnWhilePlaying(true);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setWakeMode(activity, PowerManager.PARTIAL_WAKE_LOCK);
        // Every player event is routed to this object's callbacks.
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnInfoListener(this);
        player.setOnErrorListener(this);
    }

    // 加载播放器布局并绑定控件
    public View initView(ViewGroup container) {
        // With container as root the layout is attached to it, and the returned view is the
        // container rather than the inflated layout.
        view = LayoutInflater.from(activity).inflate(R.layout.layout_video_view, container);
        layout = (FrameLayout) view.findViewById(R.id.frame_layout);
        bar = (ProgressBar) view.findViewById(R.id.bar_prepare);
        preparedButton = (ImageButton) view.findViewById(R.id.button_prepare);
        playButton = (ImageButton) view.findViewById(R.id.play_button);
        rePlayButton = (ImageButton) view.findViewById(R.id.re_play_button);
        preparedButton.setOnClickListener(this);
        preparedButton.setVisibility(View.VISIBLE);
        playButton.setOnClickListener(this);
        rePlayButton.setOnClickListener(this);
        videoSurface = (SurfaceView) view.findViewById(R.id.surface_view);
        videoHolder = videoSurface.getHolder();
        videoSurface.setOnTouchListener(this);
        // Disabled until onPrepared, so touches before playback do not show the controller.
        videoSurface.setEnabled(false);
        videoHolder.addCallback(this);
        controller = new VideoControllerView(activity);
        controller.setMediaPlayer(this);
        // The controller is anchored to the frame layout and drives playback through this class's
        // MediaPlayerControl methods.
        controller.setAnchorView(layout);
        return view;
    }

    // 触摸视频时显示控制器
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        controller.show();
        // Returning false leaves the touch unconsumed for other handlers.
        return false;
    }

    // 暂停播放
    public void onPlayerPause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            playButton.setVisibility(View.VISIBLE);
            Log.d("BaseTutorialFreeVideo", "播放器暂停状态");
        }
    }

    // 释放播放器
    public void onPlayerDestroy() {
        if (player != null) {
            // Stop runs only from the playing state; release follows in every case, and nulling
            // the field makes the other methods treat the player as gone.
            if (player.isPlaying()) {
                player.pause();
                player.stop();
            }
            player.release();
            player = null;
            Log.d("BaseTutorialFreeVideo", "播放器释放资源");
        }
    }

    // 播放按钮
    public void onPlayerStart() {
        if (player != null && !player.isPlaying()) {
            playButton.setVisibility(View.GONE);
            // Registers this object as buffering listener again, the same one set in
            // initMediaPlayer.
            player.setOnBufferingUpdateListener(this);
            player.start();
            controller.show();
        }
    }

    // 控制器实现
    @Override
    public void start() {
        // Unlike onPlayerStart this does not show the controller; both hide the play button.
        if (player != null && !player.isPlaying()) {
            player.start();
            playButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            playButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getDuration() {
        // Returns 0 when no player exists, after completion or destroy, so the controller can keep
        // polling.
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    // MediaController.MediaControl, for MainActivity's back key in full screen
    @Override
    public void play() {
        // The MediaControl methods forward to the controller methods, so both interfaces behave
        // the same.
        start();
    }

    @Override
    public int getPosition() {
        return getCurrentPosition();
    }

    @Override
    public int getBufferPercent() {
        return getBufferPercentage();
    }

    @Override
    public void seekTo(int i) {
        if (player != null) {
            player.seekTo(i);
        }
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return percent;
    }

    @Override
    public boolean canPause() {
        // Pause and both seek directions are reported as available whatever the player state.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    // get、set方法
    public Validate getNeedValidate() {
        return needValidate;
    }

    public void setNeedValidate(Validate needValidate) {
        this.needValidate = needValidate;
    }

    public long getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(long exerciseId) {
        this.exerciseId = exerciseId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean isFullScreen() {
        return flag;
    }
}
