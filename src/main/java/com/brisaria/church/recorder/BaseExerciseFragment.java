/*
 * Base for exercise pages. It binds an exercise to shared header views and loads its video or
 * audio, first from the in-memory cache or the local database and then always from the remote
 * service. It also manages downloading the audio to external storage behind a status button. A
 * subclass calls bindExercise for video or bindAudioExercise for audio after inflating its layout;
 * results reach the handler and the abstract hooks. Download state lives in DownloadTaskDao rows
 * keyed by audio id. That state is mirrored in downloadStatus and the button icon, and progress
 * arrives as local broadcasts whose action is the audio id as text.
 */
package com.brisaria.church.recorder;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.base.GlobalState;
import com.brisaria.church.AppUtils;
import com.brisaria.church.CircleImageView;
import com.brisaria.church.CourseDao;
import com.brisaria.church.ExerciseViewPager;
import com.brisaria.church.MainActivity;
import com.brisaria.church.R;
import com.brisaria.church.constant.ProgressState;
import com.brisaria.church.constant.ResourceType;
import com.brisaria.church.fragment.ExerciseFragment;
import com.brisaria.church.model.Audio;
import com.brisaria.church.model.Exercise;
import com.brisaria.church.model.Video;
import com.brisaria.church.player.DownloadService;
import com.brisaria.church.player.DownloadTask;
import com.brisaria.church.player.DownloadTaskDao;
import com.brisaria.church.service.ChurchService;
import com.brisaria.church.util.PlayNotificationService;
import com.squareup.picasso.Picasso;

import java.io.File;

public abstract class BaseExerciseFragment extends Fragment implements ExerciseFragment.AudioCache {

    protected View rootView;
    protected Context context;
    protected PlayNotificationService.NotificationBinder notificationController;

    protected final Object lock = new Object();
    protected boolean started = false;

    TextView durationView;


    private ImageView tagImage;
    private ImageButton statusButton;

    Exercise exercise;
    ResourceType playVersion;


    CourseDao localDao;
    Handler handler = new PlaybackHandler(this);

    protected String hint;

    /**
     * REST client for the lesson service, used by loadVideo and loadAudio.
     */
    private ChurchService service = com.brisaria.base.AppUtils.createRestAdapter("http://lessons.example").create(ChurchService.class);

    DownloadTaskDao downloadManager;
    /**
     * Last state passed to updateStatus; it always matches the status button icon.
     */
    ProgressState downloadStatus;

    /**
     * At most one receiver at a time. registerDownloadReceiver replaces it and onDestroy releases
     * it.
     */
    private DownloadStatusReceiver downloadReceiver;

    // strips the fraction part and a zero hour field from a time text
    String trimTime(String time) {
        // Example: "00:03:25.500" first loses ".500", then its zero hour field, giving "03:25";
        // "01:03:25" is returned unchanged. The first field must parse as an int, or parseInt
        // throws.
        if (time.contains(".")) {
            time = time.substring(0, time.indexOf("."));
        }
        return Integer.parseInt(time.split(":")[0]) == 0 ? time.substring(time.indexOf(":") + 1, time.length()) : time;
    }

    /**
     * Sets the button from the stored task for audioId. A waiting or running task gets a fresh
     * receiver. A finished task is checked against the file on disk and downgraded to stopped if
     * the file is gone or its length differs from the cached audio size.
     */
    void refreshDownloadStatus(long audioId) {
        DownloadTask task = downloadManager.findTaskByAudioId(audioId);
        if (task != null) {
            ProgressState status = task.getStatus();
            if (status != ProgressState.停止 && status != ProgressState.完成) {
                registerDownloadReceiver(String.valueOf(task.getAudioId()));
            } else if (status == ProgressState.完成) {
                String path = Environment.getExternalStorageDirectory() + "/Church/download/" + audioId + ".mp3";
                File file = new File(path);
                Audio audio = cache.get(buildAudioKey(exercise, playVersion));
                // a missing or incomplete file means the download has to start over
                if (!file.exists() || audio != null && file.length() != audio.getSize()) {
                    status = ProgressState.停止;
                    downloadManager.updateTaskStatus(audioId, ProgressState.停止);
                }
            }
            updateStatus(status);
        } else {
            // No task row, for example after deleteDownload removed it, shows the initial download
            // icon.
            updateStatus(ProgressState.停止);
        }
    }

    // turns "HHMMSS..." into "HH:MM:SS...", leaving out a zero hour
    String formatDuration(String raw) {
        // Example: "000325" gives "03:25" and "010325" gives "01:03:25". raw needs at least four
        // characters, or substring throws.
        String hours = raw.substring(0, 2);
        String minutes = raw.substring(2, 4);
        String seconds = raw.substring(4, raw.length());
        return (Integer.parseInt(hours) == 0 ? "" : hours + ":") + minutes + ":" + seconds;
    }

    /**
     * Removes the downloaded file for the current exercise and version, then drops its task row
     * and resets the button.
     */
    void deleteDownload() {
        Audio audio = cache.get(buildAudioKey(exercise, playVersion));
        if (audio != null) {
            String path = Environment.getExternalStorageDirectory() + "/Church/download/" + audio.getId() + ".mp3";
            File file = new File(path);
            // The row, icon and toast change only if the file existed and was actually deleted;
            // otherwise nothing visible happens.
            if (file.exists() && file.delete()) {
                downloadManager.deleteTask(audio.getId());
                updateStatus(ProgressState.停止);
                Toast.makeText(context, "文件已清除", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // The host activity must be a MainActivity, or this cast throws ClassCastException.
        notificationController = ((MainActivity) context).getNotificationBinder();
    }

    @Override
    public void onDestroy() {
        if (downloadReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Header setup shared by both bind methods. It also creates localDao and finds tagImage, so it
     * must run before either is used.
     */
    private void initViews(View rootView) {
        localDao = new CourseDao(this.getActivity());

        CircleImageView teacherPhoto = (CircleImageView) rootView.findViewById(R.id.teacher_photo);
        TextView teacherName = (TextView) rootView.findViewById(R.id.teacher_name);
        durationView = (TextView) rootView.findViewById(R.id.audio_duration);
        TextView clickTimesView = (TextView) rootView.findViewById(R.id.exercise_clicktimes);
        tagImage = (ImageView) rootView.findViewById(R.id.exercise_tag_img);

        // GlobalState.teacher must be set before binding; its photo path is appended to the
        // service host.
        Picasso.with(context).load("http://lessons.example" + GlobalState.teacher.getPhotoPath()).into(teacherPhoto);
        teacherName.setText(GlobalState.teacher.getName());
        clickTimesView.setText(String.valueOf(exercise.getClickTimes()));
    }

    /**
     * Video variant. It shows a stored video at once when one exists, then always asks the service
     * for the current one.
     */
    protected final void bindExercise(View rootView, Exercise exercise) {
        this.exercise = exercise;


        initViews(rootView);
        tagImage.setImageResource(R.drawable.tag_b2x);
        TextView title = (TextView) rootView.findViewById(R.id.lesson_full_title_v);
        title.setText(GlobalState.currentLesson.getFullTitle());
        Video video = localDao.getExerciseVideo(this.exercise.getId());
        // With no stored video, or in debug mode, the only source is the service, so a progress
        // indicator is shown.
        if (video == null) {
            loadVideo(true);
        } else if (GlobalState.debugMode) {
            loadVideo(true);
        } else {
            // The stored video is removed from the database and posted to the handler as message
            // 2, then refreshed without a progress indicator.
            localDao.deleteVideo(video.getId());
            Message message = new Message();
            message.what = 2;
            message.obj = video;
            handler.sendMessage(message);
            loadVideo(false);
        }

    }

    private void loadVideo(boolean showProgress) {
        service.getVideoExercise(this.exercise.getId(), new VideoInfoCallback(this, showProgress));
    }

    /**
     * Audio variant. It sets the level tag and hint, the join, pass and excellent counts, the
     * demo/accompaniment toggle and the download button, then loads the audio for playVersion.
     */
    protected final void bindAudioExercise(final View rootView, int level, Exercise exercise, final ExerciseViewPager viewPager, ResourceType playVersion) {

        this.exercise = exercise;

        this.playVersion = playVersion;

        initViews(rootView);
        // Levels 2 to 7 each choose a tag image, and pairs of levels share a hint. Any other level
        // leaves the tag image and hint untouched.
        switch (level) {
            case 2:
                tagImage.setImageResource(R.drawable.tag_c012x);
                hint = "入门练习页面";
                break;
            case 3:
                tagImage.setImageResource(R.drawable.tag_c022x);
                hint = "入门练习页面";
                break;
            case 4:
                tagImage.setImageResource(R.drawable.tag_d012x);
                hint = "进阶练习页面";
                break;
            case 5:
                tagImage.setImageResource(R.drawable.tag_d022x);
                hint = "进阶练习页面";
                break;
            case 6:
                tagImage.setImageResource(R.drawable.tag_e012x);
                hint = "达人练习页面";
                break;
            case 7:
                tagImage.setImageResource(R.drawable.tag_e022x);
                hint = "达人练习页面";
                break;
        }
        TextView numJoin = (TextView) rootView.findViewById(R.id.exercise_joinnum);
        TextView numPass = (TextView) rootView.findViewById(R.id.exercise_passnum);
        TextView numExcellent = (TextView) rootView.findViewById(R.id.exercise_excellentnum);
        numJoin.setText(String.valueOf(exercise.getJoinedNum()));
        numPass.setText(String.valueOf(exercise.getPassedNum()));
        numExcellent.setText(String.valueOf(exercise.getExcellentNum()));
        TextView title = (TextView) rootView.findViewById(R.id.lesson_full_title_a);
        title.setText(GlobalState.currentLesson.getFullTitle());

        Button pageSwitch = (Button) rootView.findViewById(R.id.toggle_audio_type);
        pageSwitch.setOnClickListener(new PageSwitchListener(this, viewPager, level));
        // Even levels offer switching to the accompaniment, odd levels switching to the
        // demonstration.
        pageSwitch.setText(level % 2 == 0 ? "切换到伴奏" : "切换到示范");

        // downloadManager and statusButton are only set here, so refreshDownloadStatus,
        // startDownload, deleteDownload and updateStatus need bindAudioExercise to have run first.
        downloadManager = DownloadTaskDao.getInstance(context);

        statusButton = (ImageButton) rootView.findViewById(R.id.status_btn);
        statusButton.setOnClickListener(new DownloadClickListener(this));

        // 先从内存中尝试加载音频, 内存中没有, 从db中尝试加载; 之后总会请求后台
        Audio audio = cache.get(buildAudioKey(this.exercise, this.playVersion));
        if (audio == null) {
            audio = localDao.getAudio(this.exercise.getId(), this.playVersion);
        }

        // A found audio is moved from the database into the cache and posted to the handler as
        // message 1, then refreshed from the service without a progress indicator.
        if (audio != null) {
            localDao.deleteAudio(audio.getId());
            cache.put(buildAudioKey(this.exercise, this.playVersion), audio);
            Message message = Message.obtain(handler, 1, audio);
            message.sendToTarget();
            loadAudio(false);
        } else {
            loadAudio(true);
        }

    }

    /**
     * intentFilterName is the audio id as text, the same string that startDownloadService passes
     * as the action extra.
     */
    private void registerDownloadReceiver(String intentFilterName) {
        // Each call replaces the previous receiver, so only one is ever registered.
        if (downloadReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(downloadReceiver);
        }
        DownloadStatusReceiver receiver = new DownloadStatusReceiver(this);
        downloadReceiver = receiver;
        IntentFilter filter = new IntentFilter(intentFilterName);

        LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
                filter);

    }

    /**
     * Waiting and in-progress share the spinning waiting icon. Stopped shows the initial icon and
     * finished shows the delete icon. Any other state only updates downloadStatus.
     */
    void updateStatus(ProgressState status) {
        switch (status) {
            case 等待:
            case 进行中:
                statusButton.setImageResource(R.drawable.download_waiting);
                statusButton.startAnimation(AppUtils.getRotateAnimation());
                break;
            case 停止:
                statusButton.setImageResource(R.drawable.download_init);
                statusButton.setAnimation(null);
                break;
            case 完成:
                statusButton.setImageResource(R.drawable.download_delete);
                statusButton.setAnimation(null);
                break;
            default:
                break;

        }
        downloadStatus = status;
    }

    /**
     * Starts or resumes the download of the cached audio. It needs the audio to be cached, and it
     * needs storage write permission, which it requests when missing.
     */
    void startDownload() {
        Audio audio = cache.get(buildAudioKey(exercise, playVersion));
        if (audio != null) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                long audioId = audio.getId();
                DownloadTask task = downloadManager.findTaskByAudioId(audioId);
                String action = String.valueOf(audioId);
                // The receiver is registered before the service starts, so broadcasts for this
                // action reach it from the first one.
                registerDownloadReceiver(action);
                // No row: build a new url and path, start the service and insert a waiting row.
                // Stopped row: restart with its saved url and path. Waiting, running or finished:
                // only a toast.
                if (task == null) {
                    String url = "http://lessons.example/app/audio/secure_data.json?id=" + audioId;
                    String path = Environment.getExternalStorageDirectory() + "/Church/download/" + audioId + ".mp3";
                    startDownloadService(audioId, url, path, action);
                    downloadManager.insertTask(audioId, url, path, ProgressState.等待);
                } else if (task.getStatus() == ProgressState.停止) {
                    startDownloadService(audioId, task.getUrl(), task.getPath(), action);
                    downloadManager.updateTaskStatus(audioId, ProgressState.等待);
                } else {
                    Toast.makeText(context, "任务已添加", Toast.LENGTH_SHORT).show();
                }

            } else {
                // If a rationale should be shown, a dialog explains the need first. Otherwise
                // permission is requested directly with request code 12.
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    com.brisaria.base.AppUtils.createAlertDialog(context, "下载音频需要您授予访问SD卡权限，否则无法继续",
                            "确定", "取消", new StoragePermissionListener(BaseExerciseFragment.this), null).show();
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
                }
            }

        } else {
            Toast.makeText(context, "数据未加载完整，请稍候", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 12 matches the request in startDownload. A grant retries the download; a denial
        // does nothing.
        if (requestCode == 12 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startDownload();
        }
    }

    private void startDownloadService(long audioId, String url, String path, String action) {
        // The icon switches to waiting before the service is started.
        updateStatus(ProgressState.等待);
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("audioId", audioId);
        intent.putExtra("url", url);
        intent.putExtra("path", path);
        intent.putExtra("action", action);
        getActivity().startService(intent);
    }

    private void loadAudio(boolean showProgress) {
        service.getAudioExercise(this.exercise.getId(), this.playVersion.toString(), new AudioInfoCallback(this, showProgress));
    }


    protected static String buildAudioKey(Exercise exercise, ResourceType version) {
        // Example: exercise id 15 with version 示范 gives "15demo"; any other version gives
        // "15obbligato", so each exercise has one key per version.
        return exercise.getId() + (version == ResourceType.示范 ? "demo" : "obbligato");
    }

    /**
     * Hooks that each concrete exercise page implements to receive audio and video data.
     */
    abstract void onAudioLoaded(Audio audio);

    abstract void onVideoLoaded(Video video);

    abstract void onAudioChanged(Audio audio);
}
