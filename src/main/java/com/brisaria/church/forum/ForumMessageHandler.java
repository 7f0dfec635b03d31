/*
 * Dispatches the forum fragment's work on the main thread. Socket listeners post numbered messages
 * here, and each code does one thing: register broadcast listeners, forward a payload to one of
 * the fragment's static handlers, refresh the adapter, show a toast, or switch the list footer to
 * a failure state with retry text. The numbers form a protocol shared with the senders, so a new
 * sender must reuse these codes.
 */
package com.brisaria.church.forum;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

final class ForumMessageHandler extends Handler {
    private ForumModifyFragment owner;

    ForumMessageHandler(ForumModifyFragment forumModifyFragment) {
        owner = forumModifyFragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Code 0 registers the listeners for the extend, conversation and comment broadcasts,
            // then requests the topic.
            case 0:
                owner.socketClient.addListener("broadcastExtend", new PostsExtendListener(owner));
                owner.socketClient.addListener("broadcastConversation", new TeacherConversationListener(owner));
                owner.socketClient.addListener("broadcastComment", new StudentCommentListener(owner));
                owner.loadTopic();
                break;
            // A code 1000 that arrives while the fragment is not resumed is dropped, and the topic
            // room is not joined.
            case 1000:
                if (owner.isResumed()) {
                    owner.joinTopicRoom();
                }
                break;
            // Code 3 carries the PostsContentResp parsed by FindTopicListener.
            case 3:
                ForumModifyFragment.onTopicLoaded(owner, msg.obj);
                break;
            // Codes 4, 13 and 15 only refresh the adapter. Codes 5, 14 and 16 toast msg.obj, which
            // must not be null.
            case 4:
                owner.adapter.notifyDataSetChanged();
                break;
            case 5:
                Toast.makeText(owner.context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
            case 6:
                ForumModifyFragment.onCollectionToggled(owner);
                break;
            // Code 7 re-enables the collect icon. The toast text follows haveCollected: true picks
            // the add-failed message and false picks the remove-failed message.
            case 7:
                owner.collectIcon.setEnabled(true);
                Toast.makeText(owner.context, owner.haveCollected ? "抱歉，添加收藏失败" : "抱歉，取消收藏失败", Toast.LENGTH_SHORT).show();
                break;
            case 8:
                ForumModifyFragment.showUnreadCount(owner, msg.obj);
                break;
            // Code 10 comes from ListConversationListener with a list that may be empty, even
            // right after a code 17 for the same reply.
            case 10:
                ForumModifyFragment.onConversationsLoaded(owner, msg.obj);
                break;
            case 11:
                ForumModifyFragment.onCommentsLoaded(owner, msg.obj);
                break;
            case 13:
                owner.adapter.notifyDataSetChanged();
                break;
            case 14:
                Toast.makeText(owner.context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
            case 15:
                owner.adapter.notifyDataSetChanged();
                break;
            case 16:
                Toast.makeText(owner.context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
            // Codes 17, 18 and 19 each record which load failed in footerState, hide the loading
            // bar if it is visible, and set footer text that asks for a tap to refresh.
            case 17:
                owner.footerState = 17;
                if (owner.loadingBar != null && owner.loadingBar.getVisibility() == View.VISIBLE) {
                    owner.loadingBar.setVisibility(View.GONE);
                }
                owner.footerText.setText("老师评论下载失败，点击刷新");
                break;
            case 18:
                owner.footerState = 18;
                if (owner.loadingBar != null && owner.loadingBar.getVisibility() == View.VISIBLE) {
                    owner.loadingBar.setVisibility(View.GONE);
                }
                owner.footerText.setText("学生评论下载失败，点击刷新");
                break;
            // Only the post-content failure also dismisses the progress dialog; codes 17 and 18
            // leave the dialog as it is.
            case 19:
                owner.footerState = 19;
                if (owner.progressDialog.isShowing()) owner.progressDialog.dismiss();
                if (owner.loadingBar != null && owner.loadingBar.getVisibility() == View.VISIBLE) {
                    owner.loadingBar.setVisibility(View.GONE);
                }
                owner.footerText.setText("帖子内容下载失败，点击刷新");
                break;
            default:
                break;
        }
    }
}
