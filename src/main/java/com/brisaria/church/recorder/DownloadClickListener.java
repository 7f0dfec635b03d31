package com.brisaria.church.recorder;

import android.view.View;

import com.brisaria.church.constant.ProgressState;

final class DownloadClickListener implements View.OnClickListener
{
    private BaseExerciseFragment owner;

    DownloadClickListener(BaseExerciseFragment exerciseFragment)
    {
        this.owner = exerciseFragment;
    }

    @Override
    public final void onClick(View view)
    {
        // With no status or 停止, a download starts. With 完成, the downloaded file is deleted. Any
        // other state does nothing.
        if (owner.downloadStatus == null || owner
              .downloadStatus == ProgressState.停止)
        {
            this.owner.startDownload();
        }
        else if (owner.downloadStatus == ProgressState.完成)
        {
            this.owner.deleteDownload();
        }
    }
}
