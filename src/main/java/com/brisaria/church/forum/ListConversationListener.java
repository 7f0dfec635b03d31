/*
 * Socket listener for the conversation list reply. It cancels the pending request, re-enables
 * editing and parses the first argument into a list of TeacherDisConversationResp. It then posts
 * that list to the fragment's handler as code 10.
 */
package com.brisaria.church.forum;

import android.os.Message;

import com.google.gson.JsonSyntaxException;
import com.brisaria.base.AppUtils;
import com.brisaria.church.forum.model.TeacherDisConversationResp;

import io.socket.emitter.Emitter;

import java.lang.reflect.Type;
import java.util.ArrayList;

final class ListConversationListener implements Emitter.Listener {

    private ForumModifyFragment owner;

    ListConversationListener(ForumModifyFragment forumModifyFragment) {
        owner = forumModifyFragment;
    }

    @Override
    public final void call(Object... args) {
        owner.socketClient.cancelRequest("listConversationReq");
        owner.editable = true;
        // The list starts empty, so a parse failure still sends a non-null list.
        ArrayList<TeacherDisConversationResp> respList = new ArrayList<>();
        try {
            Type type = new ConversationListTypeToken(this).getType();
            respList = AppUtils.getGson().fromJson(args[0].toString(), type);
        } catch (JsonSyntaxException jsonException) {
            Message msg;
            msg = new Message();
            msg.what = 17;
            owner.handler.sendMessage(msg);
        }
        Message msg = new Message();
        msg.what = 10;
        msg.obj = respList;
        owner.handler.sendMessage(msg);
    }
}
