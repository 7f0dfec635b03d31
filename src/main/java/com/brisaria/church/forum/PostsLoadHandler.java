/*
 * Reacts to list-loading results for a PostsListFragment. Message 0 follows a received page and
 * carries that page's size in arg1; message 1000 reports a failed load. Both close the loading
 * dialog if it is showing. The owner's loaded flag, set by a load-more, decides whether the footer
 * is updated.
 */
package com.brisaria.church.forum;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

final class PostsLoadHandler extends Handler {
        private PostsListFragment owner;

        PostsLoadHandler(PostsListFragment owner) {
            this.owner = owner;
        }

        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 0:
                    // The empty view is visible only when no posts are held.
                    owner.emptyView.setVisibility((!owner.posts.isEmpty()) ? View.GONE
                            : View.VISIBLE);
                    if (owner.loaded) {
                        // fewer than a full page of 10 means nothing more to load
                        owner.onLoadFinished(message.arg1 < 10);
                    }
                    if (owner.loadingDialog.isShowing()) {
                        owner.loadingDialog.dismiss();
                    }
                    // ListTopicsListener posts the list change ahead of this message, so notifying
                    // here redraws the ListView with the new rows.
                    owner.adapter.notifyDataSetChanged();
                    break;
                case 1000:
                    if (owner.loadingDialog.isShowing()) {
                        owner.loadingDialog.dismiss();
                    }
                    // The toast appears only when nothing is shown; a failed load-more keeps the
                    // earlier posts without a message.
                    if (owner.posts.isEmpty()) {
                        Toast.makeText(owner.context, "很抱歉数据加载失败，请返回重试。",
                                Toast.LENGTH_SHORT).show();
                    }
                    if (owner.loaded) {
                        // The footer is reset only after a load-more; a failed first load or
                        // refresh leaves it alone.
                        owner.refreshView.resetFooter();
                    }
                    break;
            }
        }
    }
