package com.brisaria.church.forum;

import android.os.Message;

import io.socket.emitter.Emitter;

final class UnreadCountListener2 implements Emitter.Listener
{
    private ForumSocketManager owner;

    UnreadCountListener2(ForumSocketManager owner)
    {
        this.owner = owner;
    }

    @Override
    public final void call(Object... args)
    {
        // Cancel first so the 5-second timeout does not also report this request.
        owner.cancelRequest("UnreadCountReq");
        Message msg = new Message();
        msg.what = 0x08;
        msg.obj = args[0];
        owner.handler.sendMessage(msg);
    }
}
