/*
 * Runs audio downloads in a bound service, with the binder holding the state that worker tasks,
 * the UI handler and this class share: the paused flag, the active audio id, a pending restart id
 * and a set of ids to skip. Binder requests become tasks on a single-thread executor, so adding,
 * restarting and waiting downloads run one at a time, while requeued lists go to a two-thread
 * pool. redownload resumes a file from its current length, streams it through downloadToFile,
 * records the outcome in the DownloadRecordStore and in local broadcasts, then starts the next
 * waiting record unless a restart is pending.
 */
package com.brisaria.church.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.brisaria.base.constant.DownloadStatus;
import com.brisaria.base.model.Download;
import com.brisaria.church.db.DownloadRecordStore;
import com.brisaria.church.model.PlaylistAudioWithExerciseName;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadService extends Service {
  DownloadBinder binder = new DownloadBinder();

  @Override
  @Nullable
  public IBinder onBind(Intent intent) {
    return binder;
  }
  
  /**
   * Serial executor shared by add, waiting and restart tasks; with one thread, a newly queued task
   * starts only after the one running on it returns.
   */
  Executor singleThreadExecutor = Executors.newSingleThreadExecutor();
  /**
   * Separate pool for QueueDownloadsTask, so up to two of those run beside the serial executor.
   */
  Executor downloadExecutor = Executors.newFixedThreadPool(2);

  final void notifyQueueChanged() {
    if (binder.getHandler() != null) {
      // Message 12 tells the bound handler the queue changed; nothing is sent while no handler is
      // set.
      Message.obtain(binder.getHandler(), 12).sendToTarget();
    }
  }
  
  final boolean downloadToFile(File file, HttpURLConnection conn, long audioId, int listLength)
    throws IOException {
    Log.e(PlayNotificationService.class.getSimpleName(), "download begin:  " + listLength);
    // Append mode keeps the bytes already on disk and adds the response after them, matching the
    // from offset that redownload puts in the URL.
    FileOutputStream os = new FileOutputStream(file, true);
    InputStream inputStream = null;
    try {
      inputStream = conn.getInputStream();

      int count;
      // Counting starts at the bytes already present, so progress is absolute: with 40960 bytes on
      // disk, one full 20480-byte read reports 61440.
      int totalLength = (int) file.length();

      byte[] buf = new byte[20480];
      while (true) {
        count = inputStream.read(buf, 0, 20480);
        // The paused flag is checked after each read, so the loop ends at end of stream or at the
        // first read after pauseDownload; that last chunk is dropped rather than written, keeping
        // the file length equal to the counted total.
        if (count != -1 && !binder.isPaused().get()) {
          os.write(buf, 0, count);
          totalLength += count;
          //发消息通知UI,更新进度条
          if (binder.getHandler() != null) {
            // Message 13 carries the running total in arg1, the expected total in arg2 and the
            // audio id as obj.
            Message.obtain(binder.getHandler(), 13, totalLength, listLength, audioId)
                .sendToTarget();
          }
          
          // The same Intent is reused for every chunk, its extras overwritten before each
          // broadcast.
          progressIntent.putExtra("mediaId", audioId);
          progressIntent.putExtra("downloadedSize", totalLength);
          LocalBroadcastManager.getInstance(binder.getContext()).sendBroadcast(progressIntent);

        } else {
          break;
        }
      }
      os.flush();
    } finally {
      // Nested finally blocks close the output stream even when closing the input stream throws.
      try {
        if (inputStream != null) {
          inputStream.close();
        }
      } finally {
        os.close();
      }
    }
    Log.e(PlayNotificationService.class.getSimpleName(), "download file exit pause: " +
        binder.isPaused().get());
    // True means the loop stopped for a pause, false that the stream ended.
    return binder.isPaused().get();
  }
  
  final void startNextWaitingDownload(String userName) {
    // The waiting status name is passed wrapped in single quotes, and results are limited to the
    // given user.
    List<Download> downloads = binder.getDownloadDao().findByStatus(
        "'" + DownloadStatus.等待.name() + "'", userName);
    if (!downloads.isEmpty()) {
      // Starts at most one task: the first waiting record whose id is not in doneQueue. If every
      // record is in doneQueue, nothing starts and nothing is logged.
      for (Download download : downloads) {
        if (!binder.getDoneQueue().contains(download.getMediaId())) {
          singleThreadExecutor.execute(new WaitingDownloadTask(this, download, userName));
          break;
        }
      }
      return;
    }
    Log.e(PlayNotificationService.class.getSimpleName(), "is empty");
  }
  
  /**
   * Marks the record 異常-free? no: marks it 异常, announces it, and adds the id to doneQueue so
   * startNextWaitingDownload passes over it; always returns true so callers can assign it to their
   * failed flag.
   */
  private boolean markDownloadError(long audioId, long exerciseId) {
    binder.getDownloadDao().updateStatus(audioId, exerciseId, DownloadStatus.异常.toString());
    broadcastStatus(audioId, DownloadStatus.异常.toString());
    binder.getDoneQueue().add(audioId);
    return true;
  }

  /**
   * Each action has one reused Intent whose extras are overwritten before sending.
   */
  Intent deleteIntent = new Intent("com.brisaria.church.delDownload.RECEIVER");
  private Intent statusIntent = new Intent("com.brisaria.church.downloadingStatus.RECEIVER");
  private Intent progressIntent = new Intent("com.brisaria.church.downloadingProgress.RECEIVER");
  private void broadcastStatus(long mediaId, String status) { 
    statusIntent.putExtra("mediaId", mediaId);
    statusIntent.putExtra("status", status);
    LocalBroadcastManager.getInstance(binder.getContext()).sendBroadcast(statusIntent);
  }

  static void broadcastDeleted(DownloadService service, int tab) {
    service.deleteIntent.putExtra("tab", tab);
    LocalBroadcastManager.getInstance(service.binder.getContext()).sendBroadcast(service.deleteIntent);
  }

  /**
   * Runs the whole transfer on the calling thread; once past the directory check, its finally
   * block resets currentMediaId to 0.
   */
  static void redownload(DownloadService service, long audioId, String mediaUrl, int listLength,
      String filePath, long dayId, String userName) {
    if (StorageUtil.createDir(StorageUtil.getDownloadDir())) {
      HttpURLConnection connection = null;
      boolean failed = false;
      try {
        // A restart pending for this same audio is consumed here so the finally block below goes
        // on to the waiting queue; one pending for another audio stays set and stops that
        // chaining.
        if (service.binder.getRedownloadId().get() == audioId) {
          service.binder.getRedownloadId().set(0);
        }
        // Clears any earlier pause, including the one restartDownload sets, before the transfer
        // starts.
        service.binder.isPaused().set(false);
        service.binder.getCurrentMediaId().set(audioId);
        // The range query runs from this file's current length to listLength: with 1000 bytes on
        // disk and listLength 5000 the URL ends with &from=1000&to=5000.
        File file = new File(filePath);
        // resume from the bytes already on disk
        URL url = new URL(com.bumptech.glide.a.a_2.a_3.c(mediaUrl) + "&from=" + file.length()
            + "&to=" + listLength);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        connection = conn;
        Log.e(PlayNotificationService.class.getSimpleName(), "size: " + file.length());
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        conn.connect();
        conn.setInstanceFollowRedirects(false);
        // Only 301, 302 and 303 count as redirects, and only one hop to the Location header is
        // followed, with the same timeouts.
        int responseCode = conn.getResponseCode();
        boolean redirect = responseCode != 200
            && (responseCode == 302 || responseCode == 301 || responseCode == 303);
        Log.e(PlayNotificationService.class.getSimpleName(), "Response Code ... " + responseCode);
        if (redirect) {
          String newUrl = conn.getHeaderField("Location");
          Log.e(PlayNotificationService.class.getSimpleName(), "newUrl: " + newUrl);
          conn.disconnect();
          conn = (HttpURLConnection) new URL(newUrl).openConnection();
          connection = conn;
          conn.setConnectTimeout(5000);
          conn.setReadTimeout(10000);
          conn.connect();
        }
        // the connection in use is disconnected afterwards
        connection = conn;
        responseCode = connection.getResponseCode();
        // Any 2xx code is accepted as the start of the transfer.
        if (responseCode >= 200 && responseCode < 300) {
          service.binder.getDownloadDao().updateStatus(audioId, dayId,
              DownloadStatus.下载中.toString());
          service.broadcastStatus(audioId, DownloadStatus.下载中.toString());
          service.downloadToFile(file, connection, audioId, listLength);
          // Paused versus complete is decided by the shared flag after the transfer.
          service.broadcastStatus(audioId,
              service.binder.isPaused().get() ? DownloadStatus.暂停.toString()
                  : DownloadStatus.完成.toString());
          if (!service.binder.isPaused().get()) {
            Log.e(PlayNotificationService.class.getSimpleName(), "download complete");
            // A nonzero dayId selects the day-linked completion call, zero the audio-only one;
            // both receive listLength.
            if (dayId != 0) {
              service.binder.getDownloadDao().markCompleted(audioId, dayId, listLength);
            } else {
              service.binder.getDownloadDao().markAudioCompleted(audioId, listLength);
            }
          } else {
            service.binder.getDownloadDao().markPaused(audioId, dayId);
          }
        } else {
          // Non-2xx responses are handled like I/O errors: the record becomes 异常 and the id goes
          // into doneQueue.
          failed = service.markDownloadError(audioId, dayId);
          Log.e("DownloadAudio", "音频下载失败 \t" + url + " \t " + responseCode);
        }
      } catch (IOException e) {
        failed = service.markDownloadError(audioId, dayId);
        Log.e("DownloadAudio", "下载异常：" + e.getMessage());
      } finally {
        // Only failures post the queue-changed message; finished and paused runs rely on the
        // status broadcasts.
        if (failed) {
          service.notifyQueueChanged();
        }
        if (connection != null) {
          connection.disconnect();
        }
        service.binder.getCurrentMediaId().set(0);
        // No waiting download is started while a restart is pending, so the queue does not start
        // one ahead of the queued restart.
        if (service.binder.getRedownloadId().get() == 0) {
          service.startNextWaitingDownload(userName);
        }
      }
    } else {
      // When the download directory cannot be created nothing is recorded or broadcast; only the
      // toast appears.
      Toast.makeText(service.binder.getContext(), "无法下载，存储目录无法建立", Toast.LENGTH_SHORT)
          .show();
    }
  }
  
  /**
   * Returned by onBind; besides queueing work it owns the shared state used by the service
   * methods, and setContext must be called before the first store access.
   */
  public final class DownloadBinder extends Binder {
    private Handler handler;
    private Context context;
    private DownloadRecordStore downloadDao;
    /**
     * Id of the audio now transferring, 0 when none; restartDownload reads it.
     */
    private AtomicLong currentMediaId = new AtomicLong(0);
    /**
     * Capacity 2; requeueDownloads refuses an exercise id already in it.
     */
    private ArrayBlockingQueue<Integer> progressQueue = new ArrayBlockingQueue<>(2);
    /**
     * Ids that startNextWaitingDownload skips; markDownloadError adds failed ids here.
     */
    private LinkedBlockingDeque<Long> doneQueue = new LinkedBlockingDeque<>();
    private AtomicBoolean paused = new AtomicBoolean(false);
    /**
     * Audio id of a restart queued while another transfer was active, 0 otherwise.
     */
    private AtomicLong redownloadId = new AtomicLong(0);
    
    public final void addDownload(String title, String imageUrl, String mediaUrl,
        String type, String subtitle, String taskName, long audioId, int audioSize,
        long exerciseId, String quantization, String description,
        long dayId, String dayName, String dayType, long dayPublishTime, String userName) {
      // Queued on the serial executor, so the record is added in order with download tasks.
      singleThreadExecutor.execute(new AddDownloadTask(this, title, imageUrl, mediaUrl, type,
          subtitle, taskName, audioId, audioSize, exerciseId, quantization, description, dayId,
          dayName, dayType, dayPublishTime, userName));
    }

    public final String addDownloadWithMessage(String title, String imageUrl, String mediaUrl,
         String type, String subtitle, String taskName, long audioId, int audioSize,
         long exerciseId, String quantization, String description,
         long dayId, String dayName, String dayType, long dayPublishTime, String userName) {
      // Runs on the calling thread, unlike addDownload; an id already stored leaves the store
      // unchanged and only changes the message.
      final boolean exists = this.getDownloadDao().isAdded(audioId);
      String message = "成功添加到下载队列,稍后开始下载";
      if (!exists) {
        this.getDownloadDao().addDownload(title, imageUrl, mediaUrl, type, subtitle, taskName,
            audioId, audioSize, exerciseId, DownloadStatus.等待.toString(), quantization,
            description, dayId, dayName, dayType, dayPublishTime, userName);
        Log.e(PlayNotificationService.class.getSimpleName(), "add waiting download audioId0: " +
            audioId);
      } else {
        Log.e(PlayNotificationService.class.getSimpleName(), "add waiting download audioId1: " +
            audioId);
        message = "先前已添加到下载队列,无需重复添加";
      }
      return message;
    }

    public final String addAudioToQueue(PlaylistAudioWithExerciseName paex, int idx,
        long dayId, String dayName,
        String dayType, String userName, String quantization) {
      long audioId = paex.getAudio().getId();
      final boolean exists = this.getDownloadDao().isAdded(audioId);
      String message = "成功添加到下载队列,稍后开始下载";
      if (!exists) {
        // New records get a URL built from the id, a file path from StorageUtil and status 等待; the
        // step label counts from 1, so idx 0 gives 步骤1.
        String mediaUrl = "http://app-server.example/app/audio/secure_data.json?id=" + audioId;
        String urlHash = StorageUtil.getAudioFilePath(audioId);
        // The field is used directly because the getDownloadDao call above has already created it.
        this.downloadDao.addPlaylistAudio(audioId, (int) paex.getAudio().getSize(), "步骤" + (idx + 1),
            StorageUtil.getAudioName(paex.getAudio()), DownloadStatus.等待.toString(),
            mediaUrl, urlHash, dayId, dayName, dayType, userName, quantization);
        Log.e(PlayNotificationService.class.getSimpleName(), "add waiting download audioId2: " +
            audioId);
      } else {
        Log.e(PlayNotificationService.class.getSimpleName(), "add waiting download audioId3: " +
            audioId);
        message = "先前已添加到下载队列,无需重复添加";
      }
      return message;
    }

    public final void addCompletedAudio(PlaylistAudioWithExerciseName paex, int idx, long dayId,
        String dayName, String dayType, String userName, String quantization) {
      long audioId = paex.getAudio().getId();
      // Checks isRecorded rather than isAdded and stores the record as 完成 without queueing a
      // transfer; an existing record is left alone.
      final boolean exists = this.getDownloadDao().isRecorded(audioId);
      Log.e(PlayNotificationService.class.getSimpleName(), "added: " + exists);
      if (!exists) {
        String mediaUrl = "http://app-server.example/app/audio/secure_data.json?id=" + audioId;
        String urlHash = StorageUtil.getAudioFilePath(audioId);
        this.downloadDao.addPlaylistAudio(audioId, (int) paex.getAudio().getSize(), "步骤" + (idx + 1),
            StorageUtil.getAudioName(paex.getAudio()), DownloadStatus.完成.toString(),
            mediaUrl, urlHash, dayId, dayName, dayType, userName, quantization);
      }
    }

    public final void restartDownload(long audioId, String mediaUrl, int listLen, String urlHash,
        long dayId, String username) {
      Log.e(PlayNotificationService.class.getSimpleName(), " to start redownload");
      // With a transfer active, the restart id tells that transfer's finally block not to start
      // the next waiting download; with none active no id is recorded.
      if (currentMediaId.get() != 0) {
        this.redownloadId.set(audioId);
      }
      // The pause stops the active transfer at its next read, and the restart task waits behind it
      // on the serial executor.
      pauseDownload();
      singleThreadExecutor.execute(new RedownloadTask(this, audioId, mediaUrl, listLen, urlHash,
          dayId, username));
    }

    public final void pauseDownload() {
      paused.set(true);
      Log.e(PlayNotificationService.class.getSimpleName(), " pauseDownload: " + paused.get());
    }
    
    public final void requeueDownloads(int exId, List<Download> downloadList) {
      // Uses the service's binder field; a list for an exercise id already in progressQueue is not
      // queued again.
      if (binder.getProgressQueue().contains(exId)) {
        Log.e(PlayNotificationService.class.getSimpleName(), "be returned");
        return;
      }
      downloadExecutor.execute(new QueueDownloadsTask(this, exId, downloadList));
    }

    public final Handler getHandler() {
      return handler;
    }

    public final void setHandler(Handler handler) {
      this.handler = handler;
    }

    public final Context getContext() {
      return context;
    }

    public final void setContext(Context context) {
      this.context = context;
    }

    public final DownloadRecordStore getDownloadDao() {
      // Built from the stored context, so setContext must come first.
      if (this.downloadDao == null) {
        this.downloadDao = new DownloadRecordStore(this.context);
      }
      return this.downloadDao;
    }

    /**
     * The flag object itself is returned so callers read and set it directly.
     */
    public final AtomicBoolean isPaused() {
      return paused;
    }

    public final AtomicLong getCurrentMediaId() {
      return currentMediaId;
    }

    public final ArrayBlockingQueue<Integer> getProgressQueue() {
      return progressQueue;
    }

    public final LinkedBlockingDeque<Long> getDoneQueue() {
      return doneQueue;
    }

    public final AtomicLong getRedownloadId() {
      return redownloadId;
    }
  }
  

}
