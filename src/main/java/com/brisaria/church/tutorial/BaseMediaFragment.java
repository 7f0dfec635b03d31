/*
 * Shows a lesson exercise's teacher, statistics and duration, plus either a video zone or an audio
 * zone holding a demo player and an accompaniment recorder, and downloads the current audio to
 * external storage. initView binds the shared layout, then load takes a cached Audio or Video from
 * the local database or fetches one through churchService, and stores audio in audioMap under keys
 * built by getExerciseId. Results reach the views through mHandler: message 0 fills in teacher and
 * statistics, and any other code refreshes the duration. The toggle button switches audioType
 * between 示范 and 伴奏, and toInitPlayer waits for the matching map entry before initAudioPlayer sets
 * up the player or recorder. Download state lives in the task database, in taskStatus and in one
 * local broadcast receiver keyed by the audio id, and updateStatus keeps the button icon in line
 * with it.
 */
package com.brisaria.church.tutorial;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brisaria.base.BaseUtils;
import com.brisaria.base.DataShare;
import com.brisaria.church.CircleImageView;
import com.brisaria.church.DBChurchManager;
import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.constant.AudioType;
import com.brisaria.church.constant.DownloadTaskStatus;
import com.brisaria.church.constant.ExerciseType;
import com.brisaria.base.constant.MediaType;
import com.brisaria.church.model.Audio;
import com.brisaria.church.model.Exercise;
import com.brisaria.church.model.Video;
import com.brisaria.church.player.DownloadService;
import com.brisaria.church.player.DownloadTask;
import com.brisaria.church.player.DownloadTaskDataHelper;
import com.brisaria.church.player.PlayerUtils;
import com.brisaria.church.player.PlayerView;
import com.brisaria.church.player.RecorderView;
import com.brisaria.church.service.ChurchService;
import com.brisaria.church.util.PlayValidate;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 视频和音频Fragment的基类
 */
public class BaseMediaFragment extends Fragment {
    CircleImageView circleImageView;
    TextView teacherNameTV;
    TextView durationTV;
    TextView clicktimesTV;      //视频,音频播放次数
    ImageView tagImage;         //标签
    TextView joinnumTV;         //参赛数
    TextView passnumTV;         //合格数
    TextView excellentnumTV;    //优秀数
    Button toggleBtn;           // 切换按钮
    /**
     * Keyed by getExerciseId, for example "101demo" or "101obbligato". It is read and written by
     * the request callbacks, by the polling thread in toInitPlayer and by the main thread, so a
     * concurrent map is used.
     */
    ConcurrentHashMap<String, Audio> audioMap;
    Context context;
    private View mRoot;
    ExerciseType exerciseType;  //练习的类型
    MediaType mediaType;        //多媒体类型
    Exercise curExercise;       //当前的练习
    DBChurchManager manager;
    protected Video curVideo;
    AudioType audioType;        //当前练习的mp3类型
    private ImageButton download_status_btn; //下载音频的状态按钮
    /**
     * Written only by updateStatus and null until the first update; the download button's click
     * handler treats null the same as 停止.
     */
    DownloadTaskStatus taskStatus;   //下载任务状态

    private DownloadTaskDataHelper downloadTaskDataHelper;
    private BroadcastReceiver receiver;
    /**
     * Set in onDestroy on the main thread and read by the polling thread in toInitPlayer; volatile
     * makes the write visible to that thread so its loop can end.
     */
    private volatile boolean destroyed;

    //多媒体的控制元素
    private PlayerView player;
    private RecorderView recorderView;
    private LinearLayout videoZone;
    private LinearLayout audioZone;
    protected TextView mVideoFullTitleTV;

    private ChurchService churchService;
    //显示老师信息、练习统计和多媒体的时长
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // DataShare.teacher must be non-null here; toLoad does not call load, which sends
                // this message, until the teacher is set.
                Picasso.with(getActivity()).load("http://media-host.example" + DataShare.teacher.getPhotoPath()).into(circleImageView);
                teacherNameTV.setText(DataShare.teacher.getName());
                Exercise e = (Exercise) msg.obj;
                clicktimesTV.setText("" + e.getClickTimes());
                joinnumTV.setText("" + e.getJoinedNum());
                passnumTV.setText("" + e.getPassedNum());
                excellentnumTV.setText("" + e.getExcellentNum());
            } else {
                // External-link videos keep their duration as packed digits, so they go through
                // formatExternalTime; all other media use the colon format handled by formatTime.
                if (mediaType == MediaType.video && curVideo.isUseExternalLink()) {
                    durationTV.setText(formatExternalTime(curVideo.getExternalDuration()));
                } else {
                    // For audio, the map entry for the current exercise and audioType must already
                    // exist; every sender of what=1 on the audio path puts or finds that entry
                    // first.
                    String duration = mediaType == MediaType.audio ? audioMap.get(getExerciseId(curExercise, audioType)).getDuration() : curVideo.getDuration();
                    durationTV.setText(formatTime(duration));
                }
            }
        }
    };
    //存放tag
    String demoMark = "切换到伴奏";
    String obbligatoMark = "切换到示范";

    /**
     * 添加下载任务
     * 首先查询数据库，若数据库有任务则更新状态
     * 否则发起下载请求
     * 保存数据库并更新状态
     */
    final void addDownloadTask() {
        Audio audio = audioMap.get(getExerciseId(curExercise, audioType));
        if (audio == null) {
            Toast.makeText(context, "数据未加载完整，请稍候", Toast.LENGTH_SHORT).show();
            return;
        }
        // Without write access to external storage the download cannot start, so the else branch
        // asks for it under request code 12. onRequestPermissionsResult calls this method again
        // once the permission is granted.
        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            long audioId = audio.getId();
            // The task database decides what happens. With no record, the download is requested
            // and stored as 等待. A 停止 record is requested again with its stored url and path. Any
            // other status only shows a toast.
            DownloadTask task = downloadTaskDataHelper.queryByAudioId(audioId);
            // The receiver is registered before the service is started, so no status broadcast for
            // this audio id is missed. Registering replaces any earlier receiver.
            registerReceiver(String.valueOf(audioId));
            if (task == null) {
                String url = "http://media-host.example/app/audio/secure_data.json?id=" + audioId;
                // The same path pattern is rebuilt in checkTaskStatus, deleteDownloadedFile and
                // initAudioPlayer, so a change here must be made in all of them.
                String path = Environment.getExternalStorageDirectory() + "/Church/download/" + audioId + ".mp3";
                sendDownloadRequest(audioId, url, path, String.valueOf(audioId));
                // The record is inserted after the service is started, and both the row and the
                // button begin as 等待.
                downloadTaskDataHelper.insert(audioId, url, path, DownloadTaskStatus.等待);
            } else if (task.getStatus() == DownloadTaskStatus.停止) {
                sendDownloadRequest(audioId, task.getUrl(), task.getPath(), String.valueOf(audioId));
                downloadTaskDataHelper.updateStatusByAudioId(audioId, DownloadTaskStatus.等待);
            } else {
                Toast.makeText(context, "任务已添加", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                BaseUtils.createDefaultDialog(context, "下载音频需要您授予访问SD卡权限，否则无法继续",
                        "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(new String[]{Manifest.permission
                                        .WRITE_EXTERNAL_STORAGE}, 12);
                            }
                        }, null).show();
            } else {
                requestPermissions(new String[]{Manifest.permission
                        .WRITE_EXTERNAL_STORAGE}, 12);

            }
        }
    }

    /**
     * 1.当条件满足时，获取数据
     * 2.从服务器获取后，缓存到数据库当中去。
     * 3.页面恢复后，会优先根据id去找缓存。
     *
     * @param container
     * @param curExercise
     * @param mediaType
     * @param tagResId
     * @param audioType
     * @return
     */

    @SuppressWarnings("ResourceType")
    public View initView(ViewGroup container, Exercise curExercise, MediaType mediaType,
                         ExerciseType exerciseType, int tagResId, AudioType audioType) {

        // Exercises of type 讲解示范 do not use audio, so audioMap stays unset for them.
        if (exerciseType != ExerciseType.讲解示范) {    //讲解示范用不上
            // getAudioMap returns this same field, so the map must already have been supplied
            // through setAudioMap before initView runs.
            audioMap = getAudioMap();
        }
        this.context = getActivity();
        downloadTaskDataHelper = DownloadTaskDataHelper.getInstance(context);
        // Inflated without attaching to container; the caller returns the view and the fragment
        // machinery attaches it.
        mRoot = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_video_detail, container, false);
        download_status_btn = (ImageButton) mRoot.findViewById(R.id.lesson_audio_download);
        // 视频，音频详情共用一套布局，先隐藏掉
        hide();
        this.mediaType = mediaType;
        this.exerciseType = exerciseType;
        this.curExercise = curExercise;
        this.audioType = audioType;
        manager = new DBChurchManager(getActivity());
        // init must run before toLoad, because load uses churchService and mHandler writes into
        // the TextViews that init binds.
        init();
        tagImage.setImageResource(tagResId);
        toLoad();
        // initDuration refreshes the duration only if curVideo or a map entry is already present;
        // otherwise the fetch callbacks send the refresh later.
        initDuration();
        toggleTagImg();
        toggleMedia();
        // With taskStatus null or 停止, a click starts a download; with 完成 it deletes the file;
        // while 等待 or 进行中 a click does nothing.
        download_status_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taskStatus == null || taskStatus == DownloadTaskStatus.停止) {
                    addDownloadTask();
                } else if (taskStatus == DownloadTaskStatus.完成) {
                    deleteDownloadedFile();
                }
            }
        });
        return mRoot;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // With these fields cleared, onPause, onRequestPermissionsResult and togglePlayer skip the
        // views through their null checks.
        player = null;
        recorderView = null;
        if (receiver != null) {
            // Uses the context saved by initView, so it assumes initView ran before the fragment
            // is destroyed.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            Log.i(DownloadService.DOWNLOAD_ACTION, "unregister receiver:" + receiver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.stop();
        }
        if (recorderView != null) {
            recorderView.stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 12 comes from addDownloadTask and retries it. Code 13 comes from requestPermission;
        // any denied entry stops it, otherwise recording starts, but only while the fragment is
        // visible and the recorder is still bound.
        if (requestCode == 12 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.addDownloadTask();
        } else if (requestCode == 13) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            if (isVisible() && recorderView != null) {
                recorderView.onRecordBtnClick();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PlayValidate.pv.resume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 下载广播监听器
     * 监听下载状态,更新图标
     *
     * @param action
     */
    public void registerReceiver(String action) {
        // Only one receiver is kept at a time, so following a new audio id stops updates for the
        // previous one.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String statusStr = intent.getStringExtra("status");
                DownloadTaskStatus status = DownloadTaskStatus.getByName(statusStr);
                // The icon is updated for every broadcast, even while hidden, so it is correct
                // when the fragment is shown again; the failure toast appears only while visible.
                updateStatus(DownloadTaskStatus.getByName(statusStr));
                if (isVisible()) {
                    if (status == DownloadTaskStatus.停止) {
                        Toast.makeText(context, "下载失败,请稍候再试", Toast.LENGTH_SHORT).show();
                    } else if (status == DownloadTaskStatus.完成) {
                    }
                }
            }
        };
        // The action is the audio id as a string, the same value sendDownloadRequest passes in its
        // "action" extra.
        IntentFilter filter = new IntentFilter(action);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    /**
     * 检查下载任务状态并更新下载按钮
     *
     * @param audioId
     */
    private void checkTaskStatus(long audioId) {
        // Without a record the button shows 停止. A 停止 record is shown as it is. A 完成 record is
        // checked against the file on disk. 等待 and 进行中 records get the receiver again so progress
        // keeps updating the icon.
        DownloadTask task = downloadTaskDataHelper.queryByAudioId(audioId);
        if (task != null) {
            DownloadTaskStatus status = task.getStatus();
            if (status == DownloadTaskStatus.停止 || status == DownloadTaskStatus.完成) {
                if (status == DownloadTaskStatus.完成) {
                    String path = Environment.getExternalStorageDirectory() + "/Church/download/" + audioId + ".mp3";
                    File file = new File(path);
                    Audio audio = audioMap.get(getExerciseId(curExercise, audioType));
                    // If the file is missing, or its length differs from audio.getSize() (for
                    // example a 900000-byte file for a 1048576-byte audio), the record is set back
                    // to 停止 so the button offers the download again. With no map entry, only
                    // existence is checked.
                    if (!file.exists() || (audio != null && file.length() != audio.getSize())) {
                        status = DownloadTaskStatus.停止;
                        downloadTaskDataHelper.updateStatusByAudioId(audioId, DownloadTaskStatus.停止);
                    }
                }
            } else {
                registerReceiver(String.valueOf(task.getAudioId()));
            }
            updateStatus(status);
        } else {
            updateStatus(DownloadTaskStatus.停止);
        }
    }

    /**
     * 删除已下载的文件
     */
    final void deleteDownloadedFile() {
        Audio audio = audioMap.get(getExerciseId(curExercise, audioType));
        if (audio == null) {
            return;
        }
        String path = Environment.getExternalStorageDirectory() + "/Church/download/" + audio.getId() + ".mp3";
        File file = new File(path);
        // Only a successful delete of an existing file clears the record and resets the icon; if
        // the file is missing or cannot be deleted, nothing changes and no toast appears.
        if (file.exists() && file.delete()) {
            downloadTaskDataHelper.deleteByAudioId(audio.getId());
            updateStatus(DownloadTaskStatus.停止);
            Toast.makeText(context, "文件已清除", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 格式化外链形式的时长
     * 效果：00:00 or 00:00:00
     *
     * @param duration 格式：001050
     */
    final String formatExternalTime(String duration) {
        // Needs at least four characters: "001050" gives hour "00", min "10", second "50", and the
        // zero hour is dropped, giving "10:50"; "011050" gives "01:10:50".
        String hour = duration.substring(0, 2);
        String min = duration.substring(2, 4);
        String second = duration.substring(4, duration.length());
        String hourStr = Integer.parseInt(hour) == 0 ? "" : hour + ":";
        return hourStr + min + ":" + second;
    }

    /**
     * 格式化时长
     * 原始格式：00:00:00.00
     * 导入格式：00:00:00
     * 若小时为0，则重新组装，隐藏掉小时位
     *
     * @param duration
     * @return
     */
    final String formatTime(String duration) {
        // "00:03:25.40" loses its fraction to become "00:03:25", nodes[0] is "00", so the result
        // is everything after the first colon, "03:25"; "01:03:25" is returned unchanged.
        if (duration.contains(".")) {
            duration = duration.substring(0, duration.indexOf("."));
        }
        String[] nodes = duration.split(":");
        return Integer.parseInt(nodes[0]) == 0 ? duration.substring(duration.indexOf(":") + 1, duration.length()) : duration;
    }

    /**
     * 获取音频文件
     *
     * @param sendAnswer 是否在获取数据后处理
     */
    final void getAudio(final boolean sendAnswer) {
        //发送请求
        String type = audioType.toString();
        // The request names the exercise by id and the audio kind by the enum constant's name.
        long number = curExercise.getId();
        churchService.getAudioExercise(number, type, new Callback<Map<String, Object>>() {
            @Override
            public void success(Map<String, Object> o, Response response) {
                Gson gson = Util.createGson();
                // The response arrives as a generic map, so its "audio" entry is turned back into
                // JSON and parsed into Audio with the project's Gson settings.
                String result = gson.toJson(o.get("audio"));
                Audio audio = gson.fromJson(result, Audio.class);
                // With sendAnswer false, the parsed audio is not stored; load uses that mode after
                // it has already put a cached copy into the map.
                if (sendAnswer) {
                    // This put is what the polling thread in toInitPlayer waits for before it sets
                    // up the player.
                    audioMap.put(getExerciseId(curExercise, audioType), audio);
                    Message message = new Message();
                    message.what = 1;
                    mHandler.sendMessage(message);
                    manager.addAudio(curExercise.getId(), audio);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure shows a toast only when no copy for this key is cached, so a refresh
                // that fails after a cache hit stays silent.
                if (audioMap.get(getExerciseId(curExercise, audioType)) == null)
                    Toast.makeText(context, "音频信息加载失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 获取练习的Id
     * example: 101demo
     *
     * @param e         练习
     * @param audioType 音频类型
     * @return
     */
    final String getExerciseId(Exercise e, AudioType audioType) {
        // Exercise 101 with 示范 gives "101demo"; any other type, such as 伴奏, gives "101obbligato".
        String desc = audioType == AudioType.示范 ? "demo" : "obbligato";
        return e.getId() + desc;
    }

    /**
     * 获取视频
     *
     * @param sendAnswer
     */
    private void getVideo(final boolean sendAnswer) {
        churchService.getVideoExercise(curExercise.getId(), new Callback<Map<String, Object>>() {
            @Override
            public void success(Map<String, Object> o, Response response) {
                Gson gson = Util.createGson();
                String result = gson.toJson(o.get("video"));
                // Unlike getAudio, the video is always assigned and saved whatever sendAnswer is;
                // the flag only decides whether the duration is refreshed.
                curVideo = gson.fromJson(result, Video.class);
                manager.addVideo(null, curExercise.getId(), curVideo);
                if (sendAnswer) {
                    Message message = new Message();
                    message.what = 1;
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void failure(RetrofitError error) {

                Toast.makeText(context, "视频信息加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 隐藏并停止音视频播放
     */
    private void hide() {
        if (player != null) {
            player.stop();
            player.setVisibility(View.GONE);
        }
        if (recorderView != null) {
            recorderView.stop();
            recorderView.setVisibility(View.GONE);
        }
        mRoot.findViewById(R.id.excellent_zone).setVisibility(View.GONE);
    }

    /**
     * 加载视频界面
     */
    private void init() {
        // The REST service is created here, so every later getAudio or getVideo call depends on
        // init having run.
        churchService = Util.createRestAdapter().create(ChurchService.class);
        circleImageView = (CircleImageView) mRoot.findViewById(R.id.teacher_headpic);
        teacherNameTV = (TextView) mRoot.findViewById(R.id.teacher_name);
        durationTV = (TextView) mRoot.findViewById(R.id.duration);
        clicktimesTV = (TextView) mRoot.findViewById(R.id.click);
        tagImage = (ImageView) mRoot.findViewById(R.id.tag);
        joinnumTV = (TextView) mRoot.findViewById(R.id.join_num);
        passnumTV = (TextView) mRoot.findViewById(R.id.pass_num);
        excellentnumTV = (TextView) mRoot.findViewById(R.id.excellent_num);
        toggleBtn = (Button) mRoot.findViewById(R.id.toggle_audio);
        // The button text also holds state: the toggle listener compares it with demoMark to know
        // which audio type is current.
        toggleBtn.setText(audioType == AudioType.示范 ? demoMark : obbligatoMark);
        videoZone = (LinearLayout) mRoot.findViewById(R.id.video_zone);
        audioZone = (LinearLayout) mRoot.findViewById(R.id.audio_zone);
        TextView tv = (TextView) mRoot.findViewById(R.id.song_name);
        // The song title views exist only in some layout variants, hence the null checks;
        // DataShare.lesson must be set here.
        if (tv != null) {
            tv.setText(DataShare.lesson.getFullTitle());
        }
        mVideoFullTitleTV = (TextView) mRoot.findViewById(R.id.video_full_title);
        if (mVideoFullTitleTV != null) {
            mVideoFullTitleTV.setText(DataShare.lesson.getFullTitle());
        }
        player = (PlayerView) mRoot.findViewById(R.id.player);
        recorderView = (RecorderView) mRoot.findViewById(R.id.recorder_view);
        // The recorder sends what 13 when it needs permissions; requestPermission then asks under
        // the same code 13, and onRequestPermissionsResult restarts recording. Other codes are
        // ignored.
        recorderView.setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 13:
                        requestPermission();
                        break;
                }
            }
        });
    }

    /**
     * 初始化播放器
     *
     * @param t 音频类型
     */
    final void initAudioPlayer(AudioType t, Audio audio) {
        // Each path is derived from the audio id. The cache and recording files go in the app's
        // music directory, and filePath is the download location used by addDownloadTask.
        String audioUrl = "http://media-host.example/app/audio/secure_data.json?id=" + audio.getId();//参考地址
        String cachePath = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC) + "/audio_" + audio.getId() + ".mp3";
        String recordPath = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC) + "/record_" + audio.getId() + ".mp3";
        String filePath = Environment.getExternalStorageDirectory() + "/Church/download/" + audio.getId() + ".mp3";
        // The player or recorder is marked validated only when a lesson is set and it is a
        // try-out.
        boolean validated = DataShare.lesson != null && DataShare.lesson.isTryOut();
        // 示范 configures the player, and 伴奏 configures the recorder. togglePlayer then shows the
        // matching view, and checkTaskStatus refreshes the download button for this audio id.
        if (t == AudioType.示范 && player != null) {
            player.setAudio(audioUrl, 44100, audio.getMediaIndex(), cachePath,
                    (int) audio.getSize(), PlayerUtils.duration2int(audio.getDuration()),
                    curExercise.getId(),
                    false, filePath);
            if (validated) {
                player.setValidated(true);
            }
        }
        if (t == AudioType.伴奏 && recorderView != null) {
            recorderView.init(context, PlayerUtils.duration2int(audio.getDuration()), recordPath,
                    cachePath, audioUrl, (int) audio.getSize(),
                    audio.getMediaIndex(), curExercise.getId(), mRoot, filePath);
            if (validated) {
                recorderView.setValidated(true);
            }
        }
        togglePlayer(t);
        checkTaskStatus(audio.getId());
    }

    /**
     * Up to two refresh messages may be sent; each only recomputes the duration from data already
     * present.
     */
    private void initDuration() {
        if (curVideo != null) {
            Message msg = new Message();
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
        if (audioMap != null && audioMap.get(getExerciseId(curExercise, audioType)) != null) {
            Message msg = new Message();
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 加载方法
     *
     * @param curExercise
     * @param audioType
     */
    final void load(Exercise curExercise, AudioType audioType) {
        if (mediaType != null) {
            switch (mediaType) {
                case audio:
                    // A cached audio is removed from the database and kept in the map. Its
                    // download state is checked and the duration shown at once, while
                    // getAudio(false) refreshes in the background. Without a cached copy,
                    // getAudio(true) stores the fetched one.
                    Audio audio = manager.getAudio(curExercise.getId(), audioType);
                    if (audio != null) {
                        manager.delAudio(audio.getId());
                        audioMap.put(getExerciseId(curExercise, audioType), audio);
                        checkTaskStatus(audio.getId());
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                        getAudio(false);
                    } else {
                        getAudio(true);
                    }
                    break;
                case video:
                    // With no cached video, or when DataShare.hotSongTutorial is set, the video is
                    // fetched with a refresh. Otherwise the cached row is deleted and its duration
                    // shown, and getVideo(false) saves the fresh copy in its place.
                    curVideo = manager.getExerciseVideo(curExercise.getId());
                    if (curVideo == null) {
                        getVideo(true);
                    } else if (DataShare.hotSongTutorial) {
                        getVideo(true);
                    } else {
                        manager.delVideo(curVideo.getId());
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                        getVideo(false);
                    }
                    break;
            }
        }
        // Sent for every media type and after the media branch, so teacher and statistics appear
        // even when the media request fails.
        Message message = new Message();
        message.what = 0;
        message.obj = curExercise;
        mHandler.sendMessage(message);
    }

    /**
     * 请求所需要的权限,成功后自动启动录音
     */
    final void requestPermission() {
        boolean micGranted = PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
        boolean storageGranted = PackageManager.PERMISSION_GRANTED == ContextCompat
                .checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final List<String> ungranted = new ArrayList<>();
        List<String> desList = new ArrayList<>();
        // Each missing permission is requested, but it gets a label in the explanation only when
        // the system reports that a rationale should be shown.
        if (!micGranted) {
            ungranted.add(Manifest.permission.RECORD_AUDIO);
            if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                desList.add("麦克风 ");
            }
        }
        if (!storageGranted) {
            ungranted.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                desList.add("SD卡");
            }
        }
        // With labels, a dialog built from the fixed prefix, each label in order and the fixed
        // suffix asks first; otherwise the system request is shown directly.
        if (!desList.isEmpty()) {
            String desc = "跟伴奏录音需要您授予访问";
            for (String des : desList) {
                desc += des;
            }
            desc += "的权限，否则无法执行";
            BaseUtils.createDefaultDialog(context, desc, "确定", "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(ungranted.toArray(new String[]{}), 13);
                        }
                    }, null).show();
        } else {
            requestPermissions(ungranted.toArray(new String[]{}), 13);
        }
    }

    /**
     * 向后台服务发送下载请求
     *
     * @param audioId Id
     * @param action  下载动作
     */
    private void sendDownloadRequest(long audioId, String url, String path, String action) {
        // The icon switches to the waiting spinner before the service even starts. The intent
        // carries the id, url, path and the action string the receiver listens for.
        updateStatus(DownloadTaskStatus.等待);
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("audioId", audioId);
        intent.putExtra("url", url);
        intent.putExtra("path", path);
        intent.putExtra("action", action);
        getActivity().startService(intent);
    }

    /**
     * 加载
     * 如果练习或老师信息尚未就绪,则等待后再加载
     */
    private void toLoad() {
        // This polls once a second on a worker thread until both the exercise and
        // DataShare.teacher are set. The loop has no other exit, and load is then posted through
        // mHandler to run on the main thread.
        if (curExercise == null || DataShare.teacher == null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        if (curExercise == null || DataShare.teacher == null) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    load(curExercise, audioType);
                                }
                            });
                            break;
                        }
                    }
                }
            }).start();
        } else {
            // When both values are already set, load runs synchronously on the calling thread.
            load(curExercise, audioType);
        }
    }

    /**
     * 显示隐藏视频和音频
     */
    private void toggleMedia() {
        // Only the zone matching mediaType is shown; a null mediaType hides both.
        audioZone.setVisibility(mediaType == MediaType.audio ? View.VISIBLE : View.GONE);
        videoZone.setVisibility(mediaType == MediaType.video ? View.VISIBLE : View.GONE);
    }

    /**
     * 切换图标,设置事件
     * 音频播放器 <--> 录音控件
     */
    private void toggleTagImg() {
        // Runs after init, so the player and recorder bound there are now stopped and hidden until
        // togglePlayer shows one.
        hide();
        toggleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioType audioType;
                // demoMark on the button means the current type is 示范, so this branch switches to
                // 伴奏 and the button then offers the way back.
                if (toggleBtn.getText().equals(demoMark)) {
                    audioType = AudioType.伴奏;
                    BaseMediaFragment.this.audioType = audioType;
                    toggleBtn.setText(obbligatoMark);
                    // Only the three practice levels have tag images; any other exerciseType keeps
                    // its current tag.
                    switch (exerciseType) {
                        case 入门练习:
                            tagImage.setImageResource(R.mipmap.obbligato_primary);
                            break;
                        case 进阶练习:
                            tagImage.setImageResource(R.mipmap.obbligato_intermediate);
                            break;
                        case 达人练习:
                            tagImage.setImageResource(R.mipmap.obbligato_advanced);
                            break;
                    }
                    // A missing entry is fetched with sendAnswer true; toInitPlayer below waits
                    // until that entry arrives.
                    if (audioMap.get(getExerciseId(curExercise, audioType)) == null) {
                        getAudio(true);
                    }
                } else {
                    toggleBtn.setText(demoMark);
                    audioType = AudioType.示范;
                    BaseMediaFragment.this.audioType = audioType;
                    switch (exerciseType) {
                        case 入门练习:
                            tagImage.setImageResource(R.mipmap.demo_primary);
                            break;
                        case 进阶练习:
                            tagImage.setImageResource(R.mipmap.demo_intermediate);
                            break;
                        case 达人练习:
                            tagImage.setImageResource(R.mipmap.demo_advanced);
                            break;
                    }
                    if (audioMap.get(getExerciseId(curExercise, audioType)) == null) {
                        getAudio(true);
                    }
                }
                toInitPlayer(audioType);
                // The field is already set above, before any request; toInitPlayer works from its own argument.
                // The duration refresh in mHandler reads this field.
                BaseMediaFragment.this.audioType = audioType;
            }
        });
    }

    /**
     * 切换下载按钮图标
     *
     * @param status
     */
    final void updateStatus(DownloadTaskStatus status) {
        // status must be non-null, because a switch on a null enum throws NullPointerException. 等待
        // and 进行中 share the spinning icon, while 停止 and 完成 clear the animation.
        switch (status) {
            case 停止:
                download_status_btn.setImageResource(R.mipmap.download_btn);
                download_status_btn.setAnimation(null);
                break;
            case 等待:
            case 进行中:
                download_status_btn.setImageResource(R.mipmap.loading_btn);
                download_status_btn.startAnimation(Util.getRotateAnimation());
                break;
            case 完成:
                download_status_btn.setImageResource(R.mipmap.delete_file);
                download_status_btn.setAnimation(null);
                break;
        }
        // Recorded after the icon change so the download button's click handler acts on the status
        // now shown.
        this.taskStatus = status;
    }

    public ConcurrentHashMap<String, Audio> getAudioMap() {
        return audioMap;
    }

    public PlayerView getPlayer() {
        return player;
    }

    public RecorderView getRecorderView() {
        return recorderView;
    }

    /**
     * Must be called before initView for any exercise type other than 讲解示范, since initView only
     * reads back this field.
     */
    public void setAudioMap(ConcurrentHashMap<String, Audio> audioMap) {
        this.audioMap = audioMap;
    }

    /**
     * 初始化音频播放器
     * 如果播放器未加载完成,则等待
     *
     * @param audioType
     */
    public void toInitPlayer(final AudioType audioType) {
        // If the entry is missing, a worker thread checks once a second until getAudio stores it
        // or the fragment is destroyed.
        // Because initAudioPlayer touches views, it is then run through runOnUiThread, which needs
        // context to be an Activity.
        if (audioMap.get(getExerciseId(curExercise, audioType)) == null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!destroyed) {
                        if (audioMap.get(getExerciseId(curExercise, audioType)) == null) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initAudioPlayer(audioType, audioMap.get(getExerciseId(curExercise, audioType)));
                                }
                            });
                            break;
                        }
                    }
                }
            }).start();
        } else {
            // The entry is already present, so the player is set up at once on the calling thread.
            initAudioPlayer(audioType, audioMap.get(getExerciseId(curExercise, audioType)));
        }
    }


    /**
     * 纠正播放器状态
     */
    public void togglePlayer(AudioType audioType) {
        // Nothing happens unless both views are bound. 示范 hides and stops the recorder and shows
        // the player; 伴奏 does the reverse.
        if (player != null && recorderView != null) {
            switch (audioType) {
                case 示范:
                    recorderView.setVisibility(View.GONE);
                    recorderView.stop();
                    PlayValidate.pv.setRecorder(null);
                    player.setVisibility(View.VISIBLE);
                    break;
                case 伴奏:
                    player.setVisibility(View.GONE);
                    player.stop();
                    PlayValidate.pv.setPlayer(null);
                    recorderView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
