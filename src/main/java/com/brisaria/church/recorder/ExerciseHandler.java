/*
 * Runs ActivityWaitTask's requests on this handler's thread. Message 0 carries the fragment's root
 * view and builds the pager. Message 1 asks MainActivity for the playback binder again, which the
 * next timer tick checks. Other codes are ignored.
 */
package com.brisaria.church.recorder;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.brisaria.church.MainActivity;

final class ExerciseHandler extends Handler
{
    private ExerciseFragment owner;

    ExerciseHandler(ExerciseFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        switch (message.what)
        {
            case 0:
                View view = (View) message.obj;
                owner.setupViewPager(view);
                break;
            case 1:
                MainActivity mainActivity = (MainActivity) owner.context;
                owner.playbackService = mainActivity.getNotificationBinder();
                break;
        }
    }
}
