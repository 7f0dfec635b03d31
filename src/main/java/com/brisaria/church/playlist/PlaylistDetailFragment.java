/*
 * Plays a playlist's audio items in order and manages their downloads. onViewCreated requests the
 * items, PlaylistCallback fills the list with an AudioAdapter, and showPlayer takes the player
 * view from the activity's notification binder and gives the tutorial player an AutoNextHandler.
 * Clicking a row selects it and caches its audio; every selection after the first also starts
 * playback. Message 21 from the player advances currentIndex through further row clicks. Downloads
 * are queued per row to DownloadService, and DownloadStatusReceiver updates row icons only between
 * onResume and onPause.
 */
package com.brisaria.church.playlist;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ListFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.church.AppUtils;
import com.brisaria.church.MainActivity;
import com.brisaria.church.NetworkPromptDialog;
import com.brisaria.church.R;
import com.brisaria.church.constant.MenuItem;
import com.brisaria.church.constant.ProgressState;
import com.brisaria.church.model.Audio;
import com.brisaria.church.player.DownloadService;
import com.brisaria.church.player.DownloadTask;
import com.brisaria.church.player.DownloadTaskDao;
import com.brisaria.church.recorder.AudioPlayer;
import com.brisaria.church.service.ChurchService;
import com.brisaria.church.util.NotificationHelper;
import com.brisaria.church.util.PlayNotificationService;
import com.brisaria.church.util.TutorialController;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import retrofit.RestAdapter;

public final class PlaylistDetailFragment extends ListFragment {
    private long listId;
    private String description;
    /**
     * Taken from getListView in onResume; the handlers, listeners and receiver in this package
     * read it directly.
     */
    ListView listView;
    Context context;
    /**
     * Position of the selected row, -1 until the first click; the auto-advance code plays the row
     * after it.
     */
    int currentIndex = -1;
    ProgressDialog loadingDialog;
    /**
     * One animation shared by AudioAdapter and DownloadStatusReceiver for rows whose download is
     * in progress.
     */
    Animation rotateAnimation;
    // set when the next item is off screen; the scroll listener plays it once the list has scrolled
    boolean autoPlayPending = false;
    private String title = "训练计划";
    /**
     * Looks up and records download tasks by audio id, both for the row icons and for
     * downloadPlaylist.
     */
    private DownloadTaskDao downloadManager;

    /**
     * The receiver and the filter are created only when arguments exist. The filter's action is
     * the playlist id as a string, the same value startDownload puts in the action extra.
     */
    private BroadcastReceiver downloadReceiver;
    private IntentFilter downloadFilter;
    private FrameLayout playerZone;
    private AudioPlayer audioPlayer;
    /**
     * While true, playAudio only caches the chosen item and does not start it; onListItemClick
     * sets it false after the first selection.
     */
    private boolean firstPlay = true;
    /**
     * Null until MainActivity provides a binder; AutoPlayTimerTask and PlayHandler keep re-reading
     * it until it is set.
     */
    PlayNotificationService.NotificationBinder playerController;
    /**
     * Lets one repeat click on row 0 start the item that the first, cache-only selection left
     * unplayed.
     */
    private boolean firstItemPending = true;
    /**
     * Created with the fragment, so it runs on the looper of the thread that constructs it;
     * AutoPlayTimerTask posts to it from its timer thread.
     */
    Handler handler = new PlayHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        if (getArguments() != null) {
            listId = getArguments().getLong("listId");
            description = getArguments().getString("description");
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setMessage(getResources().getString(R.string.loading));
            String[] strings = getResources().getStringArray(R.array.navigation_drawer_array);
            String nameArg = getArguments().getString("name");
            // A missing or empty name falls back to the drawer entry at the 训练计划 position.
            title = (nameArg != null && !nameArg.isEmpty()) ?
                    nameArg : strings[MenuItem.训练计划.ordinal()];
            downloadFilter = new IntentFilter(String.valueOf(listId));
            downloadReceiver = new DownloadStatusReceiver(this);
        }
        downloadManager = DownloadTaskDao.getInstance(context);
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_center);
        // May still be null here; PlaylistCallback then polls for it.
        playerController = ((MainActivity) context).getNotificationBinder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppUtils.setTitleText(getActivity(), title);
        View view = inflater.inflate(R.layout.fragment_playlist, container, false);
        TextView descriptionTV = (TextView) view.findViewById(R.id.description);
        descriptionTV.setText(description);
        ImageButton downloadButton = (ImageButton) view.findViewById(R.id.btn_download);
        downloadButton.setOnClickListener(new DownloadClickListener(this));
        // showPlayer adds the player view here, so this must be set before the player is shown.
        playerZone = (FrameLayout) view.findViewById(R.id.player_zone);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (AppUtils.isNetworkAvailable(context)) {
            loadingDialog.show();
            RestAdapter restAdapter = com.brisaria.base.AppUtils.createRestAdapter("http://app.example");
            ChurchService service = restAdapter.create(ChurchService.class);
            // The callback fills the list and dismisses the dialog shown above.
            service.loadAudioByPlaylist(listId, new PlaylistCallback(this));
        } else {
            new NetworkPromptDialog(context).show();
        }
    }

    /**
     * Requires a non-null playerController and the playerZone from onCreateView; callers check the
     * controller first.
     */
    final void showPlayer() {
        View player = playerController.showPlan(context, title);
        // A view can have only one parent, so if the player view is still attached elsewhere, that
        // parent is emptied first; otherwise addView would throw.
        if (player.getParent() != null) {
            ((FrameLayout) player.getParent()).removeAllViews();
        }
        playerZone.addView(player);
        audioPlayer = playerController.getTutorialPlayer();
        // Message 21 from this player advances to the next row.
        audioPlayer.setResultHandler(new AutoNextHandler(this));
    }

    @Override
    public void onListItemClick(ListView l, View v, final int position, long id) {
        // For a new row, clear the highlight from every visible row, highlight this one and load
        // its audio. Example: the first auto-click on row 0 only caches it, because firstPlay is
        // still true; a later click on row 3 caches and starts row 3.
        if (position != currentIndex) {
            for (int i = 0; i < listView.getChildCount(); i++) {
                listView.getChildAt(i).setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
            v.setSelected(true);
            v.setBackgroundColor(getResources().getColor(R.color.play_list_selected));
            currentIndex = position;
            AudioWithExerciseName item = (AudioWithExerciseName) getListAdapter().getItem(position);
            playAudio(item);
            firstPlay = false;
        } else {
            if (position == 0 && firstItemPending) {
                firstItemPending = false;
                AudioWithExerciseName item = (AudioWithExerciseName) getListAdapter().getItem(position);
                playAudio(item);
            }
        }
    }

    /**
     * Caches the item's audio with its exercise id in the tutorial player and starts it, except on
     * the very first selection; needs the audioPlayer set by showPlayer.
     */
    private void playAudio(AudioWithExerciseName item) {
        audioPlayer.cacheAudio(item.getAudio(), item.getExerciseId());
        if (!firstPlay) {
            audioPlayer.onPlayClicked();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("训练计划内容页面");
        MobclickAgent.onPause(context);
        // Undoes the registration made in onResume, so status broadcasts are only received while
        // the fragment is resumed.
        if (downloadReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(downloadReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("训练计划内容页面");
        MobclickAgent.onResume(getActivity());
        listView = getListView();
        // Attached again on every resume because listView is fetched again here; the listener
        // completes off-screen auto-advance.
        listView.setOnScrollListener(new AutoScrollListener(this));
        TutorialController.INSTANCE.onPayResult();
        if (downloadFilter != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(downloadReceiver, downloadFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (audioPlayer != null) {
            // Stops playback when the fragment is destroyed, then removes the notification.
            audioPlayer.stop();
        }
        NotificationHelper.INSTANCE.cancelNotification(context);
    }

    /**
     * Queues downloads for every row in the adapter, not only the visible ones, and counts rows
     * that still need work. A row with no task gets a new download; a 停止 task is restarted with
     * its stored URL; a task in any other state except 完成 is only counted. Example: rows with no
     * task, a 完成 task and a 停止 task start two downloads and give a count of 2.
     */
    final void downloadPlaylist() {
        if (ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE) == PERMISSION_GRANTED) {
            int tasks = 0;
            for (int i = 0; i < listView.getCount(); i++) {
                Audio audio = ((AudioWithExerciseName) listView.getItemAtPosition(i)).getAudio();
                DownloadTask task = downloadManager.findTaskByAudioId(audio.getId());
                if (task == null) {
                    startDownload(audio.getId(), "http://app.example/app/audio/secure_data.json?id=" + audio.getId(), i, false);
                    tasks++;
                } else {
                    if (task.getStatus() != ProgressState.完成) {
                        tasks++;
                        if (task.getStatus() == ProgressState.停止) {
                            startDownload(audio.getId(), task.getUrl(), i, true);
                        }
                    }
                }
            }
            // A count of 0 means every row already has a 完成 task.
            Toast.makeText(context, tasks == 0 ? "列表已下载" : "任务已添加,请稍候", Toast.LENGTH_LONG).show();
        } else {
            // Without permission, explain first when the system asks for a rationale, otherwise
            // request directly; both paths use request code 12.
            if (shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE)) {
                // Display UI and wait for user interaction
                com.brisaria.base.AppUtils.createAlertDialog(context,
                        "下载音频需要您授予访问SD卡的权限，否则无法执行",
                        "确定",
                        "取消",
                        new PermissionDialogListener(this),
                        null);
            } else {
                requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, 12);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 12: {
                // Only request code 12 is handled; a grant retries downloadPlaylist, and a denial
                // does nothing.
                if (grantResults.length > 0 && grantResults[0] == PERMISSION_GRANTED) {
                    // first permission was granted
                    downloadPlaylist();
                }
            }
        }
    }

    /**
     * Records the task as 等待, updating the existing task when resume is true and inserting a new
     * one otherwise, then starts DownloadService.
     */
    private void startDownload(long audioId, String url, int index, boolean resume) {
        // Example: audioId 42 gives the external storage directory followed by
        // /Church/download/42.mp3.
        String path = String.format("%s%d.mp3", Environment.getExternalStorageDirectory() + "/Church/download/", audioId);
        if (resume) {
            downloadManager.updateTaskStatus(audioId, ProgressState.等待);
        } else {
            downloadManager.insertTask(audioId, url, path, ProgressState.等待);
        }
        final Intent intent = new Intent(getActivity(), DownloadService.class);
        // The action extra holds the playlist id, the same string as downloadFilter's action;
        // index is the list position, under the key DownloadStatusReceiver reads.
        intent.putExtra("action", String.valueOf(listId));
        intent.putExtra("audioId", audioId);
        intent.putExtra("url", url);
        intent.putExtra("path", path);
        intent.putExtra("index", index);
        context.startService(intent);
    }

    /**
     * Binds one audio item per row: a 1-based step header, the name split around the character at
     * contentStart, and a download icon taken from the stored task.
     */
    final class AudioAdapter extends ArrayAdapter<AudioWithExerciseName> {
        private PlaylistDetailFragment playlistFragment;

        AudioAdapter(Context context, int textViewResourceId, List<AudioWithExerciseName> objects) {
            super(context, R.layout.item_audio, objects);
            playlistFragment = PlaylistDetailFragment.this;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given; every view in it is set again below.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.item_audio, parent, false);
            }
            // Get the data item for this position
            AudioWithExerciseName item = getItem(position);
            TextView stepHeader = (TextView) convertView.findViewById(R.id.title_header);
            // position is 0-based, so the first row shows step 1.
            stepHeader.setText(String.format(getString(R.string.step), position + 1));
            // The character at contentStart is dropped. The text before it goes to the prefix and
            // the text after it to the suffix. A value of 0 or less, or one past the end, puts the
            // whole name in the prefix and clears the suffix.
            int contentStart = AppUtils.indexOfNthMatch(item.getName(), " ", 4);
            TextView audioNamePrefix = (TextView) convertView.findViewById(R.id.audio_name_prefix);
            TextView audioNameSuffix = (TextView) convertView.findViewById(R.id.audio_name_suffix);
            // Example: for the name "ab cd" and a contentStart of 2, the prefix is "ab" and the
            // suffix is "cd".
            if (contentStart > 0 && contentStart < item.getName().length()) {
                audioNamePrefix.setText(item.getName().substring(0, contentStart));
                audioNameSuffix.setText(item.getName().substring(contentStart + 1));
            } else {
                audioNamePrefix.setText(item.getName());
                audioNameSuffix.setText("");
            }
            ImageView downloadStatus = (ImageView) convertView.findViewById(R.id.download_status);
            DownloadTask task = playlistFragment.downloadManager.findTaskByAudioId(item.getAudio().getId());
            // Only 完成 and 进行中 set an icon. Any other state, or no task at all, shows none and
            // no animation, as the row is inflated.
            downloadStatus.setAnimation(null);
            downloadStatus.setImageDrawable(null);
            // convertView may be a recycled row, so the clearing above keeps a previous item's
            // icon or spinning animation from showing here.
            if (task != null) {
                if (task.getStatus() == ProgressState.完成) {
                    downloadStatus.setImageResource(R.drawable.btn_download_ok_small);
                } else if (task.getStatus() == ProgressState.进行中) {
                    downloadStatus.setImageResource(R.drawable.btn_download_wait_small);
                    downloadStatus.setAnimation(playlistFragment.rotateAnimation);
                }
            }
            return convertView;
        }

    }
}
