package com.brisaria.church.forum;

import android.os.Handler;
import android.util.Log;

import java.util.TimerTask;

/**
 * Fires 5 s after sendRequest unless cancelRequest removed its entry.
 */
final class RequestTimeoutTask extends TimerTask
{
    private ForumSocketManager owner;
    private String requestName, responseName;
    private Handler handler;
    private int what;

    RequestTimeoutTask(ForumSocketManager owner, String requestName, String responseName, Handler handler, int what)
    {
        this.owner = owner;
        this.requestName = requestName;
        this.responseName = responseName;
        this.handler = handler;
        this.what = what;
    }

    @Override
    public final void run()
    {
        // Runs on the Timer thread, locked like sendRequest and cancelRequest; a request already
        // answered, or replaced by a newer send, is skipped.
        synchronized (owner)
        {
            if (owner.pendingRequests.get(requestName) == this)
            {
                // Removed so a late response no longer reaches the listener.
                owner.removeListeners(responseName);
                owner.pendingRequests.remove(requestName);
                Log.e("SockIOUtils", requestName + " time out 5s");
                // Without a handler, the timeout is only logged.
                if (handler != null)
                    handler.sendEmptyMessage(what);
                cancel();
            }
        }
    }
}
