/*
 * Adds each extend that arrives over the socket to the topic held first in the owner's list, then
 * signals message 4 so the list is shown again.
 */
package com.brisaria.church.forum;

import com.brisaria.base.AppUtils;
import com.brisaria.church.forum.model.PostsContentExtend;
import com.brisaria.church.forum.model.PostsContentResp;

import io.socket.emitter.Emitter;

/**
 * Listener for post's extend received
 */
final class PostsExtendListener implements Emitter.Listener {
    private ForumModifyFragment owner;

    PostsExtendListener(ForumModifyFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void call(Object... args) {
        final PostsContentExtend topicExtend = AppUtils.getGson().fromJson(args[0].toString(),
                PostsContentExtend.class);
        // Item 0 must be a PostsContentResp, or the cast throws. An empty list throws
        // IndexOutOfBoundsException.
        PostsContentResp postsContentResp = (PostsContentResp) owner.items.get(0);
        postsContentResp.getTopicExtends().add(topicExtend);
        owner.handler.sendEmptyMessage(4);
    }
}
