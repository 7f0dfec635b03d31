package com.brisaria.church.forum;

import com.brisaria.base.AppUtils;
import com.brisaria.church.forum.model.AddStudentCommentResp;
import com.brisaria.church.forum.model.Comment;
import com.brisaria.church.forum.model.StudentDisCommentResp;

import io.socket.emitter.Emitter;

import java.util.ArrayList;

/**
 * Listener for student comment that should be received
 * after student comment socket request
 */
final class StudentCommentListener implements Emitter.Listener {
    private ForumModifyFragment owner;

    StudentCommentListener(ForumModifyFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void call(final Object... args) {
        // Socket events arrive on the socket's own thread. The list, counts and maps are
        // changed on the UI thread, where the adapter reads them.
        owner.handler.post(new Runnable() {
            @Override
            public void run() {
                AddStudentCommentResp resp = AppUtils.getGson().fromJson(args[0].toString(), AddStudentCommentResp.class);
                Comment comment = resp.getComment();
                // Top-level comments go just after the teacher items, newest first. With 2 teachers that
                // is index 3.
                if (comment.getParentId() == null) {
                    //A new student discuss comment
                    StudentDisCommentResp studentDisCommentResp = ForumModifyFragment.convertComment(comment);
                    owner.items.add(owner.newTeacherItemCount + 1, studentDisCommentResp);
                    owner.studentReplyCount++;
                    owner.adapter.setDiscussCount(owner.studentReplyCount);
                    owner.studentComments.put(studentDisCommentResp.getqCommentId(), studentDisCommentResp);
                } else {
                    // A reply whose parent is not known locally is dropped, though message 13 is still
                    // sent. The child list is created on the first reply.
                    StudentDisCommentResp parent = owner.studentComments.get(comment.getParentId());
                    if (parent != null) {
                        if (parent.getChildComment() == null) {
                            parent.setChildComment(new ArrayList<Comment>());
                        }
                        parent.getChildComment().add(comment);
                    }
                }
                owner.handler.sendEmptyMessage(13);
            }
        });
    }
}
