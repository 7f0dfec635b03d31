/*
 * Socket listener for the topic lookup reply. It cancels the pending request, re-enables editing
 * on the fragment, parses the first argument as a PostsContentResp and posts the outcome to the
 * fragment's handler.
 */
package com.brisaria.church.forum;

import android.os.Message;

import com.brisaria.base.AppUtils;
import com.brisaria.church.forum.model.PostsContentResp;

import io.socket.emitter.Emitter;

final class FindTopicListener implements Emitter.Listener {
    private ForumModifyFragment owner;

    FindTopicListener(ForumModifyFragment forumModifyFragment) {
        owner = forumModifyFragment;
    }

    @Override
    public final void call(Object... args) {
        owner.socketClient.cancelRequest("findTopicReq");
        owner.editable = true;
        PostsContentResp resp = AppUtils.getGson().fromJson(args[0].toString(), PostsContentResp.class);
        if (resp != null) {
            Message msg = new Message();
            // A reply without a title counts as a failed load: code 19 shows the retry footer.
            // Otherwise code 3 carries the parsed post. A null parse result posts nothing at all.
            if (resp.getTitle() == null) {
                msg.what = 19;
            } else {
                msg.what = 3;
                msg.obj = resp;
            }
            owner.handler.sendMessage(msg);
        }
    }
}
