/*
 * Receives download progress broadcasts and passes the state named in the status extra to the
 * fragment's updateStatus. A toast about the failure appears only when the fragment is visible and
 * the state is 停止.
 */
package com.brisaria.church.recorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.brisaria.church.constant.ProgressState;

final class DownloadStatusReceiver extends BroadcastReceiver
{
    private BaseExerciseFragment owner;

    DownloadStatusReceiver(BaseExerciseFragment exerciseFragment)
    {
        this.owner = exerciseFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // 下载过程中的状态监听器
        String status = intent.getStringExtra("status");
        ProgressState state = ProgressState.getByName(status);
        // The status is updated whether or not the fragment is visible, so it stays current off
        // screen, while user messages depend on visibility.
        owner.updateStatus(ProgressState.getByName(status));
        if (owner.isVisible())
        {
            if (state == ProgressState.停止)
            {
                Toast.makeText(context, "下载失败,请稍候再试", Toast.LENGTH_SHORT).show();
            }
            else if (state == ProgressState.完成)
            {
            }
        }
    }
}
