package com.brisaria.church.forum;

import android.content.Context;

import java.util.List;

/**
 * Adapter for forum list, jumps to the first student item
 */
final class ForumListAdapter extends PostsAdapter {
    private ForumModifyFragment owner;

    ForumListAdapter(ForumModifyFragment owner, Context context, int type, List list) {
        super(context, 0, list);
        this.owner = owner;
    }

    @Override
    public final void onStudentReplyClick() {
        // Item 0 is the topic and teacher items follow it, so with 2 teachers the first student
        // item is at 3.
        owner.listView.setSelection(owner.newTeacherItemCount + 1);
    }
}
