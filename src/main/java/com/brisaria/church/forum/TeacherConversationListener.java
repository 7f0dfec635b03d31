package com.brisaria.church.forum;

import com.brisaria.base.AppUtils;
import com.brisaria.church.forum.model.AddTeacherConversationResp;
import com.brisaria.church.forum.model.ForumTeacher;
import com.brisaria.church.forum.model.TeacherDisConversation;
import com.brisaria.church.forum.model.TeacherDisConversationResp;

import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.List;

/**
 * Listener for teacher conversation that should be received
 * after teacher conversation socket request
 */
final class TeacherConversationListener implements Emitter.Listener {
    private ForumModifyFragment owner;

    TeacherConversationListener(ForumModifyFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void call(final Object... args) {
        // Socket events arrive on the socket's own thread. The list, counts and maps are
        // changed on the UI thread, where the adapter reads them.
        owner.handler.post(new Runnable() {
            @Override
            public void run() {
                AddTeacherConversationResp resp = AppUtils.getGson().fromJson(args[0].toString(),
                        AddTeacherConversationResp.class);
                ForumTeacher teacher = resp.getTeacher();
                // Conversations are keyed by teacher id, so every later reply from a known teacher joins
                // its existing page.
                TeacherDisConversationResp conversationResp = owner.teacherConversations.get(teacher.getId());
                if (conversationResp != null) {
                    //Existing teacher conversation page, only add conversation
                    List<TeacherDisConversation> conversations = conversationResp.getConversations();
                    conversations.add(resp.getConversation());
                } else {
                    //New teacher conversation page
                    TeacherDisConversationResp newTeacherConversation = new TeacherDisConversationResp();
                    // The count is raised before inserting, so a new teacher lands right after the
                    // previous ones. With 1 teacher, the second goes to index 2: after the topic at 0 and
                    // before the student items.
                    owner.newTeacherItemCount++;
                    owner.adapter.setTeacherReplyNum(owner.newTeacherItemCount);
                    newTeacherConversation.setTeacher(resp.getTeacher());
                    List<TeacherDisConversation> newTeacherDisConversations = new ArrayList<>();
                    newTeacherDisConversations.add(resp.getConversation());
                    newTeacherConversation.setConversations(newTeacherDisConversations);
                    owner.items.add(owner.newTeacherItemCount, newTeacherConversation);
                    // Registering the page here makes the next reply from this teacher take the branch
                    // above.
                    owner.teacherConversations.put(newTeacherConversation.getTeacher().getId(), newTeacherConversation);
                }
                owner.handler.sendEmptyMessage(15);
            }
        });
    }
}
