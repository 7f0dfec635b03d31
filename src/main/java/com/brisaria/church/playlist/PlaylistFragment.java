/*
 * Shows a playlist's audios in a list fetched from the REST service on creation, plays the tapped
 * row in the PlayerView and queues downloads of the whole list through DownloadService. Clicks go
 * through onListItemClick, which keeps currentIndex and currentView and passes the item to
 * playAudio. When the player sends message 100, the handler picks currentIndex + 1, wrapping to 0,
 * and either clicks a visible row or scrolls and lets the scroll listener click it once autoScroll
 * is set. Download progress arrives as local broadcasts whose action is the listId; the receiver
 * is registered in onResume, unregistered in onPause, and updates the icon of a row only if that
 * row is on screen.
 */
package com.brisaria.church.playlist;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.v4.app.ListFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.base.BaseUtils;
import com.brisaria.church.MainActivity;
import com.brisaria.church.NetAlterDialog;
import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.constant.DownloadTaskStatus;
import com.brisaria.church.model.Audio;
import com.brisaria.church.player.DownloadService;
import com.brisaria.church.player.DownloadTask;
import com.brisaria.church.player.DownloadTaskDataHelper;
import com.brisaria.church.player.PlayerUtils;
import com.brisaria.church.player.PlayerView;
import com.brisaria.church.service.ChurchService;
import com.brisaria.church.util.PlayValidate;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PlaylistFragment extends ListFragment {
  private long listId;
  private String description;
  ProgressDialog progressDialog;
  private ImageView downloadBtn;
  Context context;
  private View currentView;
  /**
   * -1 means nothing is selected yet, so the first click on any position, including 0, counts as a
   * new selection.
   */
  int currentIndex = -1;
  ListView listView;
  /**
   * Set by the player handler when the next item is off screen, and cleared by the first onScroll
   * call that follows.
   */
  boolean autoScroll = false;
  PlayerView playerView;
  Animation rotateAnimation;
  DownloadTaskDataHelper taskDataHelper;
  private String name = "训练计划";
  /**
   * firstSelect stays true until the first playAudio call. firstClick is cleared by the second
   * playAudio call or by a repeated click on position 0.
   */
  boolean firstSelect = true, firstClick = true;
  private IntentFilter filter;
  private BroadcastReceiver receiver;

  /**
   * The action extra is String.valueOf(listId), the same string the receiver's IntentFilter is
   * built from.
   */
  private Intent createTaskIntent(String action, long audioId, String url, String path, int index) {
    Intent intent = new Intent(getActivity(), DownloadService.class);
    intent.putExtra("action", action);
    intent.putExtra("audioId", audioId);
    intent.putExtra("url", url);
    intent.putExtra("path", path);
    intent.putExtra("index", index);
    return intent;
  }

  /**
   * When offline this only shows a dialog and loads nothing; otherwise the progress dialog stays
   * up until the asynchronous call succeeds or fails.
   */
  private void loadList() {
    if (Util.isNetConnection(context)) {
      progressDialog.show();

      Util.createRestAdapter().create(ChurchService.class)
      .loadAudioByPlaylist(listId, new Callback<List<AudioWithExerciseName>>() {
        @Override
        public void success(List<AudioWithExerciseName> audios, Response response) {
          // If the fragment was detached while the request ran, the adapter is not set, but the
          // dialog is still dismissed.
          if (PlaylistFragment.this.isAdded()) {
            setListAdapter(new AudioAdapter(PlaylistFragment.this, context, R.layout.list_item_play_list, audios));
            // The click is posted 10 ms later so it runs after the adapter is set; if row 0 has no
            // view by then, nothing is played automatically.
            new Handler().postDelayed(new Runnable() {
              public void run() {
                //模式节目初始渲染播放
                if (listView.getChildAt(0) != null){
                  listView.performItemClick(listView.getChildAt(0), 0, listView.getItemIdAtPosition(0));
                }
              }
            },10);
          }
          progressDialog.dismiss();
        }

        @Override
        public void failure(RetrofitError retrofitError) {
          Log.e("Playlist", "下载播放列表异常" + retrofitError.getMessage());
          progressDialog.dismiss();
          Util.showMessage("加载异常:" + retrofitError.getMessage(),context);
        }
      });
    } else {
      new NetAlterDialog(context).showDialog();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    context = getActivity();

    // Without arguments, listId stays 0, no list is loaded, no progress dialog exists, and filter
    // and receiver stay null, so onResume and onPause skip the receiver.
    if (getArguments() != null) {
      listId = getArguments().getLong("listId");
      description = getArguments().getString("description");

      progressDialog = new ProgressDialog(getActivity());
      progressDialog.setMessage(getResources().getString(R.string.loading));

      String[] titles = getResources().getStringArray(R.array.navigation_drawer_array);
      name = getArguments().getString("name");
      // Falls back to the third drawer title, so navigation_drawer_array needs at least three entries.
      name = ((name == null || name.isEmpty()) ? titles[2] : name);

      loadList();

      // pushTask sends the same listId string as the task's action.
      filter = new IntentFilter(String.valueOf(listId));

      receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          // index is the list position that pushTask put in the task intent; -1 means the
          // broadcast carried none and is ignored.
          int index = intent.getIntExtra("index", -1);
          String status = intent.getStringExtra("status");
          if (index != -1) {
            @DrawableRes int resId;
            // Turns an adapter position into a child index; for example, index 7 with first
            // visible position 5 gives child 2.
            View view = listView.getChildAt(index - listView.getFirstVisiblePosition());
            // the item is not on screen
            if (view == null) {
              return;
            }

            ImageView downloadIcon = (ImageView) view.findViewById(R.id.download_btn);

            // DownloadTaskStatus.等待 leaves the icon as it is, while DownloadTaskStatus.停止 clears
            // it and shows a toast.
            final DownloadTaskStatus taskStatus = DownloadTaskStatus.getByName(status);
            switch (taskStatus) {
              case 等待:
                break;
              case 进行中:
                resId = R.drawable.ic_refresh_black_24dp;
                downloadIcon.setImageResource(resId);
                downloadIcon.setAnimation(rotateAnimation);
                break;
              case 完成:
                resId = R.drawable.ic_done_black_24dp;
                downloadIcon.setImageResource(resId);
                downloadIcon.setAnimation(null);
                break;
              case 停止:
                downloadIcon.setImageResource(0);
                downloadIcon.setAnimation(null);
                Toast.makeText(context, "下载异常任务已停止", Toast.LENGTH_SHORT).show();
                break;
              default:
                break;
            }
          }
        }
      };
    }

    taskDataHelper = DownloadTaskDataHelper.getInstance(context);

    rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.circulation_anim);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    Util.changeTitle(getActivity(), name);
    ((MainActivity) getActivity()).setMTitle(name);

    View rootView = inflater.inflate(R.layout.fragment_nav_play_list, container, false);
    ((TextView) rootView.findViewById(R.id.about_wo)).setText(description);
    downloadBtn = (ImageButton) rootView.findViewById(R.id.download);
    downloadBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onDownload();
      }
    });

    playerView = (PlayerView) rootView.findViewById(R.id.player);
    // Receives messages from the PlayerView; only what == 100 is handled here.
    playerView.setHandler(new Handler() {
      @Override
      public void handleMessage(Message msg) {
        switch (msg.what) {
          // the current audio has finished, move on to the next item
          case 100:
            // For example, with 5 items and currentIndex 4, _index becomes 5 and then wraps to 0.
            int _index = (currentIndex + 1);
            _index = (_index >= getListAdapter().getCount() ? 0 : _index);
            // An off-screen target cannot be clicked through getChildAt, so the list is scrolled
            // first and the onScroll listener set in onResume makes the click.
            if (_index > listView.getLastVisiblePosition() || _index < listView.getFirstVisiblePosition()) {
              autoScroll = true;
              final int index = _index;
              new Handler().post(new Runnable() {
                @Override
                public void run() {
                  listView.setSelection(index);
                }
              });
            } else {
              Log.i("INDEX","current index==="+_index+"----------------first visible position==="+listView.getFirstVisiblePosition());
              //可见且不滚动
              listView.performItemClick(listView.getChildAt(_index - listView.getFirstVisiblePosition()), _index, listView.getItemIdAtPosition(_index));
            }
            break;
          default:
            super.handleMessage(msg);
        }
      }
    });

    return rootView;
  }

  /**
   * Needs write access to external storage. Without it, permission is requested, and
   * onRequestPermissionsResult calls this again once access is granted.
   */
  final void onDownload(){
    if (ContextCompat.checkSelfPermission(context,android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
      // count is the number of audios not yet in DownloadTaskStatus.完成. Audios with no task get a
      // new one, tasks in DownloadTaskStatus.停止 are pushed again, and other unfinished tasks are
      // only counted; 0 gives the "already downloaded" toast.
      int count = 0;
      for (int i = 0; i < listView.getCount(); i++) {
        Audio audio = ((AudioWithExerciseName) listView.getItemAtPosition(i)).getAudio();
        final DownloadTask task = taskDataHelper.queryByAudioId(audio.getId());
        if (task == null) {
          pushTask(audio.getId(), "http://audio.example/app/audio/secure_data.json?id=" + audio.getId(), i, false);
          count++;
        } else if (task.getStatus() != DownloadTaskStatus.完成) {
          count++;
          if (task.getStatus() == DownloadTaskStatus.停止) {
            pushTask(audio.getId(), task.getUrl(), i, true);
          }
        }
      }
      Toast.makeText(context, count == 0 ? "列表已下载" : "任务已添加,请稍候", Toast.LENGTH_LONG).show();
    }else{//申请权限
      //判断是否需要 向用户解释，为什么要申请该权限
      if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        BaseUtils.createDefaultDialog(context,"下载音频需要您授予访问SD卡的权限，否则无法执行","确定", "取消", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 12);
          }
        },null);
      } else {
        requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 12);
      }
    }
  }

  /**
   * remotePath matches the path pushTask downloads to, and localPath lies in the app's own music
   * directory. The sample rate is fixed at 44100, and the duration comes from
   * PlayerUtils.duration2int.
   */
  private void playAudio(AudioWithExerciseName _item) {
    Audio audio = _item.getAudio();
    String url = "http://audio.example/app/audio/secure_data.json?id=" + audio.getId();
    int duration = PlayerUtils.duration2int(audio.getDuration());
    String localPath = getActivity().getExternalFilesDir(Environment.DIRECTORY_MUSIC) + "/audio_" + audio.getId() + ".mp3";
    String remotePath = Environment.getExternalStorageDirectory() + "/Church/download/" + audio.getId() + ".mp3";
    // The first selection passes false as the !firstSelect argument; every later selection passes
    // true.
    playerView.setAudio(url, 44100, audio.getMediaIndex(), localPath, (int) audio.getSize(), duration, _item.getExerciseId(), !firstSelect, remotePath);
    // The first call only clears firstSelect; later calls clear firstClick, so a repeated click on
    // row 0 no longer toggles playback.
    if (firstSelect) {
      firstSelect = false;
    } else {
      firstClick = false;
    }
  }

  /**
   * replace moves an existing task back to DownloadTaskStatus.等待, and otherwise a new task row is
   * inserted before the service starts. For audioId 42 the path is the external storage directory
   * plus /Church/download/42.mp3.
   */
  private void pushTask(long audioId, String s, int index, boolean replace) {
    String path = String.format("%s%d.mp3", Environment.getExternalStorageDirectory() + "/Church/download/", audioId);
    if (replace) {
      taskDataHelper.updateStatusByAudioId(audioId, DownloadTaskStatus.等待);
    } else {
      taskDataHelper.insert(audioId, s, path, DownloadTaskStatus.等待);
    }
    context.startService(createTaskIntent(String.valueOf(listId), audioId, s, path, index));
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  /**
   * A new position clears the old row's highlight, highlights this row and plays its item.
   */
  @Override public void onListItemClick(ListView l, View v, int position, long id) {
    if (position != currentIndex) {
      if (currentView != null) {
        currentView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
      }

      AudioWithExerciseName item = (AudioWithExerciseName) getListAdapter().getItem(position);

      v.setSelected(true);
      v.setBackgroundColor(getResources().getColor(R.color.selectedBackground));

      currentIndex = position;
      currentView = v;

      playAudio(item);
    } else {
      //第一次播放初始Fragment，自动加载播放第一曲目，并选中，若用户点击音频列表，可正常播放
      if (position == 0 && firstClick) {
        if (playerView.isInitialised()) {
          playerView.onPlayBtnClick();
        }
        firstClick = false;
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("训练计划内容页面");
    MobclickAgent.onPause(context);
    // Playback stops whenever the fragment pauses. The receiver is unregistered only when onCreate
    // built it.
    playerView.stop();
    if (receiver != null) {
      LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onPageStart("训练计划内容页面");
    MobclickAgent.onResume(getActivity());

    // listView is assigned here, not in onCreateView, and the scroll listener is replaced on each
    // resume.
    listView = getListView();
    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {

      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // autoScroll is consumed by one scroll callback. The target uses the same wrap as the
        // handler, and the click goes to the row now on screen.
        if (autoScroll) {
          autoScroll = false;
          listView.invalidate();
          int target = (currentIndex + 1) < getListAdapter().getCount() ? (currentIndex + 1) : 0;
          Log.i("Scroll","target index="+target+";last position="+listView.getLastVisiblePosition()+";first position="+listView.getFirstVisiblePosition());
          listView.performItemClick(listView.getChildAt(target - listView.getFirstVisiblePosition()), target , listView.getItemIdAtPosition(target));
        }
      }
    });

    PlayValidate.pv.resume();
    if (filter != null) {
      LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // 12 is the request code used by onDownload, and only a granted first result retries the
    // download.
    if (requestCode == 12 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){//读写的申请权限请求
      onDownload();
    }
  }
}
