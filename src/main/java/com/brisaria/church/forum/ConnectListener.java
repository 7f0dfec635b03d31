package com.brisaria.church.forum;

import android.util.Log;

import io.socket.emitter.Emitter;

/**
 * Logs successful connects; the owner argument is not kept.
 */
final class ConnectListener implements Emitter.Listener
{
    ConnectListener(ForumSocketManager owner)
    {
    }

    @Override
    public final void call(Object... args)
    {
        Log.d("SockIOUtils", "连接成功");
    }
}
