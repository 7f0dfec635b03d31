/*
 * Drives one video on an activity screen. inflateView builds the layout and hooks the buttons, the
 * surface and a MediaController to this object; startPlayback then picks a path from the state
 * given to setState. Playback runs setDataSource and prepareAsync, after which onPrepared starts
 * the player and shows the controls. Completion, a failed data source or an unhandled error
 * releases the MediaPlayer and shows the replay button, which builds a fresh player. The url is
 * null until the constructor or setUrl supplies it.
 */
package com.brisaria.church;

import android.app.Activity;
import android.content.Context;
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

import com.brisaria.church.util.UserSessionHolder;
import com.brisaria.base.BaseUtils;
import com.brisaria.base.GlobalState;
import com.brisaria.church.service.ChurchService;
import com.brisaria.church.util.TutorialController;

import java.io.IOException;

public final class VideoController implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener, MediaController.MediaControl {

    private static final String TAG = "BaseTutorialFreeVideo";

    private Activity activity;
    /**
     * Holds the last percentage reported by onBufferingUpdate and hands it to the MediaController
     * through getBufferPercent; it is 0 until the first report.
     */
    private int bufferPercent;
    private FrameLayout containerView;
    private MediaController mediaController;
    private MediaPlayer mediaPlayer;
    private ImageButton playButton;
    private ImageButton preparedPlayButton;
    private ImageButton replayButton;
    private View rootView;
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    private ProgressBar progressBar;
    private String url;
    private boolean fullScreen = false;

    /**
     * Selects the startPlayback branch. It must be set to at least 1 before that call, because it
     * indexes stateMap at state - 1 and the default 0 would give index -1.
     */
    private int state;

    /**
     * Used only in the first startPlayback branch, where it is passed to TutorialController.
     */
    private long position;

    public VideoController(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
        initPlayer();
    }

    /**
     * Without a url, startPlayback skips preparing the video until setUrl supplies one.
     */
    public VideoController(Activity activity) {
        this.activity = activity;
        initPlayer();
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        // Each call makes a new MediaPlayer and registers this object for all five player
        // callbacks. The replay path relies on this after onCompletion has released and cleared
        // the old player.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(false);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Keeps a partial wake lock while playing, which needs the WAKE_LOCK permission.
        mediaPlayer.setWakeMode(activity, PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    /**
     * 初始化视频的相关布局
     */
    public final View inflateView(ViewGroup parent) {
        // Inflating with a parent attaches the layout to that parent and returns the parent, so
        // rootView is the parent group and the lookups below search inside it. This method must
        // run before startPlayback or any player callback, because those use the views and the
        // controller set here.
        rootView = LayoutInflater.from(activity).inflate(R.layout.base_video, parent);
        containerView = (FrameLayout) rootView.findViewById(R.id.customViewContainer);
        progressBar = (ProgressBar) rootView.findViewById(R.id.base_video_bar);
        preparedPlayButton = (ImageButton) rootView.findViewById(R.id.base_video_prepared_play);
        playButton = (ImageButton) rootView.findViewById(R.id.base_video_play);
        replayButton = (ImageButton) rootView.findViewById(R.id.base_video_replay_button);
        preparedPlayButton.setOnClickListener(this);
        preparedPlayButton.setVisibility(View.VISIBLE);
        playButton.setOnClickListener(this);
        replayButton.setOnClickListener(this);
        surfaceView = (SurfaceView) rootView.findViewById(R.id.videoSurface);
        surfaceHolder = surfaceView.getHolder();
        surfaceView.setOnTouchListener(this);
        // A disabled view gets no touch-listener calls, so tapping the video shows the controls
        // only after onPrepared enables the surface.
        surfaceView.setEnabled(false);
        surfaceHolder.addCallback(this);
        mediaController = new MediaController(activity);
        mediaController.setMediaControl(this);
        mediaController.setAnchorView(containerView);
        return rootView;
    }

    /**
     * 播放视频
     */
    public final void startPlayback(View v) {
        // state 从 1 开始，经映射表得到分支序号
        switch (StateOrdinalMap.stateMap[state - 1]) {
            // Case 1 hands the view and the stored position to TutorialController for its tutorial
            // check and registers this controller as the practice view. No playback starts in this
            // case.
            case 1:
                TutorialController.INSTANCE.initWithGoods(activity, v, position);
                TutorialController.INSTANCE.setPracticeView(this);
                TutorialController.INSTANCE.checkTutorial();
                break;
            case 2:
                // Case 2 needs a signed-in user. A stored user id of 0 sends the flow to
                // TutorialController's login check; any other id prepares the video as in case 3.
                if (UserSessionHolder.PreferenceHelper.getUserId(activity) == 0L) {
                    TutorialController.INSTANCE.init(activity, v);
                    TutorialController.INSTANCE.checkLogin();
                } else {
                    if (mediaPlayer != null && url != null) {
                        preparedPlayButton.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        try {
                            // Preparing is asynchronous: the progress bar shows in the meantime,
                            // and playback starts in onPrepared.
                            mediaPlayer.setDataSource(activity, Uri.parse(url));
                            mediaPlayer.prepareAsync();
                        } catch (IOException e) {
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            // A data source that cannot be opened is treated like completion: the
                            // player is released and the replay button appears.
                            onCompletion(mediaPlayer);
                        }
                    }
                }
                break;
            case 3:
                // Case 3 prepares the video directly. Nothing happens if the player has been
                // released or no url is set.
                if (mediaPlayer != null && url != null) {
                    preparedPlayButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    try {
                        mediaPlayer.setDataSource(activity, Uri.parse(url));
                        mediaPlayer.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        onCompletion(mediaPlayer);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * MediaController的播放方法
     */
    @Override
    public final void play() {
        // Called by the MediaController. The playButton overlay is hidden whenever playback
        // resumes and shown again on pause.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            playButton.setVisibility(View.GONE);
        }
    }

    /**
     * Mediacontroller的暂停方法
     */
    @Override
    public final void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mediacontroller视频时长获取
     */
    @Override
    public final int getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    /**
     * Mediacontroller 视频位置
     */
    @Override
    public final int getPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * 滑动条位置改变
     */
    @Override
    public final void seekTo(int i) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(i);
        }
    }

    @Override
    public final boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * 缓冲进度
     */
    @Override
    public final int getBufferPercent() {
        return bufferPercent;
    }

    /**
     * 是否是全屏状态
     */
    @Override
    public final boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * 全屏与不全屏的切换
     */
    @Override
    public final void toggleFullScreen() {
        // Flips the requested orientation based on the current configuration. Portrait goes to
        // sensor landscape and sets fullScreen; landscape goes back to portrait and clears it. Any
        // other orientation value changes nothing.
        switch (activity.getResources().getConfiguration().orientation) {
        case Configuration.ORIENTATION_PORTRAIT:
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            fullScreen = true;
            break;
        case Configuration.ORIENTATION_LANDSCAPE:
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            fullScreen = false;
            break;
        }
    }

    /**
     * SurfaceView初始化
     */
    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Attaches the player only once the surface exists. A player created later by replay is
        // attached in onClick instead, because this callback does not fire again while the same
        // surface lives.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setScreenOnWhilePlaying(true);
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {

    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    /**
     * 播放器准备好播放
     */
    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        // Runs after prepareAsync succeeds. It hides the progress bar, enables touches on the
        // surface, starts playback and shows the controls.
        progressBar.setVisibility(View.GONE);
        surfaceView.setEnabled(true);
        this.mediaPlayer.start();
        mediaController.show();
    }

    /**
     * 触屏时呼出MediaController
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        mediaController.show();
        // Returning false leaves the touch unconsumed, so any other handling on the surface still
        // happens.
        return false;
    }

    /**
     * 播放按钮的点击操作
     */
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.base_video_prepared_play:
            // With no network, a NetworkPromptDialog appears. On Wi-Fi, playback starts at once.
            // On any other connection, the confirm dialog appears only when GlobalState.autoPlay
            // is true; otherwise playback starts directly.
            if (AppUtils.isNetworkAvailable(activity)) {
                if (AppUtils.isWifiConnected(activity)) {
                    startPlayback(v);
                } else {
                    if (GlobalState.autoPlay) {
                        new ConfirmDialog(this, activity, "您当前未连接wifi，确定要继续？", "继续", "取消", v).showDialog();
                    } else {
                        startPlayback(v);
                    }
                }
            } else {
                new NetworkPromptDialog(activity).show();
            }
            break;
        case R.id.base_video_replay_button:
            // Replay first builds a new player, because onCompletion released and cleared the old
            // one. It then attaches the new player to the existing surface before starting again.
            replayButton.setVisibility(View.GONE);
            initPlayer();
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setScreenOnWhilePlaying(true);
            startPlayback(v);
            break;
        case R.id.base_video_play:
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                playButton.setVisibility(View.GONE);
                mediaPlayer.setOnBufferingUpdateListener(this);
                mediaPlayer.start();
                mediaController.show();
            }
            break;
        }
    }

    /**
     * 播放完成
     */
    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // The player is released and cleared only once; a second call finds the field null and
        // does nothing. This method also runs after onError returns false, because MediaPlayer
        // then calls the completion listener.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            replayButton.setVisibility(View.VISIBLE);
            Log.d(TAG, "播放器完成-------------------");
        }
    }

    /**
     * 缓冲
     */
    @Override
    public final void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
        bufferPercent = i;
        Log.d(TAG, "播放器缓冲" + i + "-------------------");
    }

    /**
     * 信息
     */
    @Override
    public final boolean onInfo(MediaPlayer mediaPlayer, int i, int i2) {
        Log.d(TAG, "播放器信息监听" + i + "---------------" + i2);
        return false;
    }

    /**
     * 播放错误
     */
    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        Log.d(TAG, "播放器错误信息监听" + i + "---------------" + i2);
        // Returning false marks the error as unhandled, so MediaPlayer then calls onCompletion,
        // which releases the player and shows the replay button.
        return false;
    }

    /**
     * 暂停播放
     */
    public final void pauseAndShowButton() {
        // Works like pause with an added log line, and does nothing when the player is released or
        // not playing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playButton.setVisibility(View.VISIBLE);
            Log.d(TAG, "播放器暂停状态");
        }
    }

    /**
     * 释放视频播放器的资源
     */
    public final void releasePlayer() {
        if (mediaPlayer != null) {
            // Only a playing player is paused and stopped before release. The field is then
            // cleared, so the null-checked methods here do nothing until initPlayer runs again.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            Log.d(TAG, "播放器释放资源");
        }
    }

    /**
     * 按16:9计算视频宽度
     */
    public final int computeVideoWidth() {
        // Returns the largest 16:9 width that fits the display. A screen narrower than 16:9 keeps
        // its full width: 1080 by 1920 gives 1080. A wider screen is limited by its height: 2340
        // by 1080 gives (int) (1080 * 16 / 9) = 1920.
        int width = BaseUtils.getDisplayMetrics(activity).widthPixels;
        int height = BaseUtils.getDisplayMetrics(activity).heightPixels;
        double realVideoRatio = Double.valueOf(width) / Double.valueOf(height);
        double videoRatio = 16.0 / 9.0;
        return (realVideoRatio <= videoRatio ? width : (int) (height * videoRatio));
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final void setPosition(long position) {
        this.position = position;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void loadVideoUrl(String id,
                                   Context context,
                                   ChurchService churchService) {
        // Asks the service for the video address under id. The reply goes to a VideoUrlCallback
        // that holds this controller and the context.
        churchService.getVideoUrl(id, new VideoUrlCallback(this, context));
    }
}
