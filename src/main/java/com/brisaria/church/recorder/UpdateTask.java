/*
 * Calls the fragment's schedulePlayback on each timer run, on the timer's thread.
 */
package com.brisaria.church.recorder;

import java.util.TimerTask;

final class UpdateTask extends TimerTask
{
    private RecordFragment owner;

    UpdateTask(RecordFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        owner.schedulePlayback();
    }
}
