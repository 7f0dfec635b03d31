package com.brisaria.church.forum;

import android.util.Log;

import io.socket.emitter.Emitter;

/**
 * Handles both connect_error and connect_timeout; args[0] must exist.
 */
final class ConnectErrorListener implements Emitter.Listener
{
    ConnectErrorListener(ForumSocketManager owner)
    {
    }

    @Override
    public final void call(Object... args)
    {
        Log.d("SockIOUtils", "连接出错" + args[0]);
    }
}
