/*
 * Main-thread handler that turns messages into RecorderView updates. It switches on msg.what to
 * enable or disable buttons and change their images and labels, show or hide the status text, move
 * the progress position and show messages. Some cases read data from arg1 or obj. Codes with no
 * case are ignored.
 */
package com.brisaria.church.player;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.brisaria.church.R;

import java.util.Map;

final class RecorderHandler extends Handler {
    private RecorderView view;

    RecorderHandler(RecorderView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Turns the audition and reset buttons off.
            case 1:
                view.setButtonState(view.listenTryButton, R.drawable.play_btn_audition_disable, 0, false);
                view.setButtonState(view.resetButton, R.drawable.play_btn_reset_disable, 0, false);
                break;
            // Re-enables reset and audition, keeping their current labels.
            case 2:
                view.setButtonState(view.resetButton, R.drawable.play_btn_reset_enable, 0, true);
                view.setButtonState(view.listenTryButton, R.drawable.play_btn_audition_enable, 0, true);
                break;
            case 3:
                view.resetRecordBtn();
                view.setControlsEnabled(true);
                break;
            case 4:
                view.statusText.setVisibility(View.VISIBLE);
                break;
            // The record button is re-enabled only before an upload, and the upload button only
            // after one.
            case 7:
                view.setButtonState(view.listenTryButton, R.drawable.play_btn_audition_enable, R.string.listen_try, true);
                view.setButtonState(view.resetButton, R.drawable.play_btn_reset_enable, 0, true);
                if (!view.uploaded) {
                    view.setButtonState(view.recordButton, 0, 0, true);
                }
                if (view.uploaded) {
                    view.setButtonState(view.uploadButton, R.drawable.play_btn_upload_enable, 0, true);
                }
                view.setControlsEnabled(true);
                break;
            case 8:
                // arg1 carries the new playback position.
                view.position = msg.arg1;
                view.updateProgress();
                if (view.statusText.getVisibility() == View.VISIBLE) {
                    // Hides the status text near the end of playback. For example, with duration
                    // 60000 and position 59200 the difference is 800, which is under 1000, so the
                    // text is hidden.
                    long diff = Math.abs(view.getDuration() - view.position);
                    if (diff < 1000) {
                        view.statusText.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case 9:
                view.statusText.setVisibility(View.INVISIBLE);
                view.setControlsEnabled(true);
                view.setButtonState(view.recordButton, R.drawable.play_btn_recording_off, R.string.record, true);
                break;
            case 10:
                view.resetRecordBtn();
                @SuppressWarnings("unchecked")
                Map<String, Object> result = (Map<String, Object>) msg.obj;
                String str = (String) result.get("msg");
                Boolean success = (Boolean)result.get("success");
                // The flag is unboxed, so a "success" entry must be present.
                if(success) {
                    // On success the server's message is replaced by fixed text saying the
                    // homework upload is finished and the teacher will grade it within 24 hours.
                    str = "作业上传完毕，老师将在24小时内批改";
                }
                view.showMessage(str, false);
                view.statusText.setVisibility(View.INVISIBLE);
                break;
            case 12:
                // For this code obj is the message text itself.
                String message = (String) msg.obj;
                view.showMessage(message, true);
                break;
            case 15:
                view.statusText.setVisibility(View.INVISIBLE);
                break;
            case 14:
                view.setButtonState(view.uploadButton, R.drawable.play_btn_upload_enable, 0, true);
                view.setButtonState(view.resetButton, R.drawable.play_btn_reset_enable, R.string.reset, true);
                view.setButtonState(view.listenTryButton, R.drawable.play_btn_audition_enable, R.string.listen_try, true);
                view.setButtonState(view.recordButton, R.drawable.play_btn_recording_off, R.string.record, false);
                // Marks the take as uploaded, which case 7 uses to choose between the record and
                // upload buttons. The record button stays disabled.
                view.uploaded = true;
                view.setControlsEnabled(true);
                break;
            case 13:
                view.resetRecordBtn();
                break;
            case 16:
                // Tells the user that storage mounting failed and asks them to make sure the SD
                // card works and the phone is not connected to another device as storage.
                String str2 = "手机存储空间挂载异常，请确保SD卡正常并且手机没有以存储器的方式连接其它设备";
                view.showMessage(str2, false);
                view.setButtonState(view.recordButton, R.drawable.play_btn_recording_off, R.string.record, false);
                view.setControlsEnabled(true);
                break;
            case 17:
                view.resetRecordBtn();
                break;
            case 23:
                int num = msg.arg1;
                // arg1 of 0, or a view that is not playing, rewinds everything to position 0 and
                // hides the controller.
                if (num == 0 || !view.playing) {
                    view.position = 0;
                    view.updateProgress();
                    view.setControllerVisibility(false);
                    view.resetState();
                    if (view.player != null) {
                        view.player.resetSeek(0);
                    }
                }
                // The timer is cancelled whether or not the reset above ran.
                view.cancelTimer(false);
                break;
        }
    }
}
