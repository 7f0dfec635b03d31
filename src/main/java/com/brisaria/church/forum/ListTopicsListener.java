package com.brisaria.church.forum;

import android.os.Message;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.brisaria.base.AppUtils;
import com.brisaria.church.forum.model.BaseFailResponse;
import com.brisaria.church.forum.model.PostsListResponse;

import io.socket.emitter.Emitter;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Receives the listTopics socket reply, appends the parsed posts and hands the UI update to
 * messageHandler.
 */
final class ListTopicsListener implements Emitter.Listener {

        private PostsListFragment owner;

        ListTopicsListener(PostsListFragment owner) {
            this.owner = owner;
        }

        @Override
        public final void call(Object... args) {
            owner.loader.cancelRequest("listTopicsReq");
            // Starts empty, so a reply that fails to parse still reports a page of 0 posts.
            ArrayList<PostsListResponse> tempPost = new ArrayList<PostsListResponse>();
            try {
                // A TypeToken subclass keeps the generic List<PostsListResponse> type for Gson.
                Type postsListResponseType = new PostsListTypeToken(this).getType();
                tempPost = AppUtils.getGson().fromJson(args[0].toString(),
                        postsListResponseType);
            } catch (JsonSyntaxException e) {
                // the server answered with an error object instead of a list
                final BaseFailResponse failResponse = AppUtils.getGson().fromJson(
                        args[0].toString(), BaseFailResponse.class);
                // Socket callbacks run off the UI thread, so the toast goes through the handler.
                owner.messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(owner.context, failResponse.getInfo(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }

            // Appends rather than replaces, so each load-more adds to earlier pages.
            // The list backs the ListView, so it changes on the UI thread, before message 0.
            final ArrayList<PostsListResponse> page = tempPost;
            owner.messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    owner.posts.addAll(page);
                }
            });
            Message message = new Message();
            message.what = 0;
            // A size of 0 from a failed parse counts as a short page, since 0 < 10.
            message.arg1 = tempPost.size();
            owner.messageHandler.sendMessage(message);
        }
    }
