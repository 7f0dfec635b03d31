package com.brisaria.church.forum;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the Looper of the thread that constructed the manager.
 */
final class SocketHandler extends Handler
{
    private ForumSocketManager owner;

    SocketHandler(ForumSocketManager owner)
    {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        switch (message.what)
        {
            // Carries the raw unread-count payload from UnreadCountListener2.
            case 0x08:
                Object object = message.obj;
                break;
        }
    }
}
