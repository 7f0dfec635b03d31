package com.brisaria.church.forum;

import android.os.Message;

import com.brisaria.base.AppUtils;
import com.brisaria.church.forum.model.BaseFailResponse;
import com.brisaria.church.forum.model.CreatePostsResponse;

import io.socket.emitter.Emitter;

final class CreateTopicListener implements Emitter.Listener
{
    private ForumEditFragment owner;

    CreateTopicListener(ForumEditFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void call(Object... args)
    {
        // Cancel first so the timeout does not report an answered request.
        owner.dataCache.cancelRequest("createTopicReq");
        CreatePostsResponse mCreatePostsResponse = AppUtils.getGson().fromJson(args[0].toString(), CreatePostsResponse.class);
        // A failure reply parses with no title, no student and id 0. It is then re-read as
        // BaseFailResponse, and its info is sent as 0x03e8, the same code used for a timeout.
        if (mCreatePostsResponse.getTitle() == null &&
                mCreatePostsResponse.getStudent() == null &&
                mCreatePostsResponse.getqTopicId() == 0)
        {
            BaseFailResponse mBaseFailResponse = AppUtils.getGson().fromJson(args[0].toString(), BaseFailResponse.class);
            Message msg = new Message();
            msg.what = 0x03e8;
            msg.obj = mBaseFailResponse.getInfo();
            owner.handler.sendMessage(msg);
        }
        else
        {
            Message msg = new Message();
            // 0x0c carries the created topic.
            msg.what = 0x0c;
            msg.obj = mCreatePostsResponse;
            owner.handler.sendMessage(msg);
        }
    }
}
