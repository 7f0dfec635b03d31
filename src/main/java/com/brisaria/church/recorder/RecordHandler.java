/*
 * Applies messages to a RecordFragment on the handler's thread. Each what code triggers a fixed
 * set of changes to the owner's buttons, hint text, progress and recording state, and unknown
 * codes are ignored. The handler reads and writes the owner's package-visible fields directly. It
 * expects msg.obj to be a String for codes 12 and 54, and a Map for code 48.
 */
package com.brisaria.church.recorder;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.brisaria.church.R;

import java.util.Map;

final class RecordHandler extends Handler {
    private RecordFragment owner;

    RecordHandler(RecordFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 3: // play complete
                // A completion with arg1 0 always rewinds; with a nonzero arg1 it rewinds only
                // when playback was not paused. paused is cleared in both cases.
                if (msg.arg1 == 0 || !owner.paused) {
                    owner.positionSeconds = 0;
                    owner.updateProgress();
                    owner.setButtonVisibility(false);

                    owner.cancelTimers();
                    owner.resetStartOffset(0);
                }
                owner.paused = false;

                break;

            case 12:
                // The second argument is true here; code 54 shows its text with false.
                owner.showError((String) msg.obj, true);
                break;
            // Code 42 disables the audition and reset buttons; code 43 enables them again.
            case 42:
                owner.setButtonState(owner.listenTryButton, R.drawable.play_btn_audition_disable, 0, false);
                owner.setButtonState(owner.resetButton, R.drawable.play_btn_reset_disable, 0, false);

                break;

            case 43:
                owner.setButtonState(owner.resetButton, R.drawable.play_btn_reset_enable, 0, true);
                owner.setButtonState(owner.listenTryButton, R.drawable.play_btn_audition_enable, 0, true);

                break;

            case 44:
                Log.i("record", "record stop");
                // Recording stopped: clear the recording state and re-enable the controls.
                owner.resetRecording();
                owner.setControlsEnabled(true);
                break;
            case 45: //record file downloading
                owner.hintText.setText("正在下载伴奏,请稍候...");
                owner.hintText.setVisibility(View.VISIBLE);
                break;

            case 46: //record file download completed
                // Once the accompaniment has downloaded, the hint is hidden and recording is
                // offered again.
                owner.hintText.setVisibility(View.INVISIBLE);
                owner.setControlsEnabled(true);
                owner.setButtonState(owner.recordButton, R.drawable.play_btn_recording_off, R.string.record, true);


                break;

            case 47:
                owner.hintText.setVisibility(View.INVISIBLE);
                break;

            case 48: // message upload stop
                Log.i("record", "message uploading stop");
                Map<?, ?> result = (Map<?, ?>) msg.obj;
                // The map must hold a Boolean under "success" and the failure text under "msg". On
                // success, a fixed confirmation is shown instead of msg.
                String error = (String) result.get("msg");
                String message = (Boolean) result.get("success") ? "作业上传完毕，老师将在24小时内批改" : error;
                owner.resetRecording();
                owner.showError(message, false);
                owner.hintText.setVisibility(View.INVISIBLE);
                break;
            case 49:
                owner.setButtonState(owner.listenTryButton, R.drawable.play_btn_audition_enable, R.string.listen_try, true);
                owner.setButtonState(owner.resetButton, R.drawable.play_btn_reset_enable, 0, true);
                // The record button is enabled only when there is no recording, and the upload
                // button only when there is one.
                if (!owner.hasRecording) {
                    owner.setButtonState(owner.recordButton, 0, 0, true);
                }

                if (owner.hasRecording) {
                    owner.setButtonState(owner.uploadButton, R.drawable.play_btn_upload_enable, 0, true);
                }
                owner.setControlsEnabled(true);
                break;

            case 50: // play progress
                owner.positionSeconds = msg.arg1;
                owner.updateProgress();
                // The hint hides once position and duration are less than 1000 apart in either
                // direction. For example, duration 30000 and position 29500 differ by 500.
                if (owner.hintText.getVisibility() == View.VISIBLE && Math.abs(owner.durationSeconds - owner.positionSeconds) < 1000) {
                    owner.hintText.setVisibility(View.INVISIBLE);
                }
                break;
            case 51: // 存储挂载异常
                owner.showError("手机存储空间挂载异常，请确保SD卡正常并且手机没有以存储器的方式连接其它设备", false);
                // Storage is unavailable: the record button is shown disabled while the other
                // controls are re-enabled.
                owner.setButtonState(owner.recordButton, R.drawable.play_btn_recording_off, R.string.record, false);
                owner.setControlsEnabled(true);

                break;
            case 52:
                owner.resetRecording();
                break;
            case 53:
                owner.onRecordComplete();
                break;
            case 54: // 提示信息
                owner.showError((String) msg.obj, false);
                break;
            case 55:
                // Same confirmation as a successful code 48, but this path also deletes the
                // encrypted file.
                owner.showError("作业上传完毕，老师将在24小时内批改", false);
                owner.hintText.setVisibility(View.INVISIBLE);
                owner.resetRecording();
                owner.deleteEncryptedFile();
                break;

        }
    }
}
