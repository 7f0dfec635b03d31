/*
 * Handles the result of creating a post. Message 12 passes msg.obj to
 * ForumEditFragment.showCreatedPost, and message 1000 closes the progress dialog and shows an
 * error toast. Other message codes are ignored.
 */
package com.brisaria.church.forum;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class PostCreateHandler extends Handler {
        private ForumEditFragment owner;

        PostCreateHandler(ForumEditFragment owner) {
            this.owner = owner;
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            String errorMessageFromServer;
            String errorMessageToUser;
            switch (msg.what) {
                case 12:
                    ForumEditFragment.showCreatedPost(owner, msg.obj);
                    break;
                case 1000:
                    // The dialog is dismissed only if it is still showing.
                    if (owner.progressDialog.isShowing()) {
                        owner.progressDialog.dismiss();
                    }
                    // The server's text is shown when msg.obj is present; a null obj falls back to
                    // the fixed creation-failed message.
                    errorMessageFromServer = (msg.obj == null) ? "很抱歉，帖子创建失败。" : msg.obj.toString();
                    errorMessageToUser = errorMessageFromServer;
                    Toast.makeText(owner.context, errorMessageToUser, Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
        }
    }
