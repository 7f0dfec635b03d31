/*
 * On each timer run, reports a fixed 3000 for the current practice and exercise through
 * playerService2. This happens only while playState is 1 or status2 is 42, so other states send
 * nothing.
 */
package com.brisaria.church.recorder;

import java.util.TimerTask;

final class PracticeTimeTask extends TimerTask
{
    private RecordFragment owner;

    PracticeTimeTask(RecordFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        if (owner.playState == 1 || owner.status2 == 42)
        {
            owner.playerService2.updatePracticeTime(owner.practiceId, 3000, owner.exerciseId, new PracticeTimeCallback
                  (this));
        }
    }
}
