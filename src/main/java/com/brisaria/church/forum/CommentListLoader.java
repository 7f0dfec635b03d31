/*
 * Handles the comment-list socket reply. It cancels the pending list request, allows loading
 * again, parses the JSON array of student comments and passes the list to the owner's handler as
 * message 11.
 */
package com.brisaria.church.forum;

import android.os.Message;

import com.brisaria.base.AppUtils;
import com.brisaria.church.forum.model.StudentDisCommentResp;
import com.google.gson.JsonSyntaxException;

import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.List;

/**
 * Listener for student comment list loading
 */
final class CommentListLoader implements Emitter.Listener {
    private ForumModifyFragment owner;

    CommentListLoader(ForumModifyFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void call(Object... args) {
        owner.socketClient.cancelRequest("listCommentReq");
        // ListScrollListener checks this flag before it starts another page, so clearing the
        // pending load here lets the next scroll to the end load again.
        owner.editable = true;
        List<StudentDisCommentResp> comments = new ArrayList<>();
        try {
            comments = AppUtils.getGson().fromJson(args[0].toString(), new StudentCommentListType().getType());
        } catch (JsonSyntaxException e) {
            // Bad JSON sends message 18, and message 11 still follows with the empty list it
            // started with.
            owner.handler.sendEmptyMessage(18);
        }
        Message message = new Message();
        message.what = 11;
        message.obj = comments;
        owner.handler.sendMessage(message);
    }
}
