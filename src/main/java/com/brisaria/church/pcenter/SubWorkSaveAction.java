/*
 * Runs on an io thread for each page fetched by SubWorkListFragment.loadPage and adds that page to
 * the assignment's cache. It saves the page's sub-assignments, their audios, and a CommentItem for
 * each response with a comment. Unlike SubWorkRefreshAction it deletes nothing first, so pages
 * stored earlier stay alongside it.
 */
package com.brisaria.church.pcenter;

import com.brisaria.church.model.Comment;
import com.brisaria.church.model.SubAssignment;
import com.brisaria.church.response.SubAssignmentResponse;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

final class SubWorkSaveAction implements Action1 {
    private SubWorkListFragment fragment;

    SubWorkSaveAction(SubWorkListFragment subWorkListFragment) {
        this.fragment = subWorkListFragment;
    }

    @Override
    public void call(Object l) {
        List<SubAssignmentResponse> result = (List<SubAssignmentResponse>) l;
        List<SubAssignment> assignments = new ArrayList<>();
        List<CommentItem> comments = new ArrayList<>();
        // Every response adds one sub-assignment; only those with a non-null comment also add a
        // CommentItem.
        for (SubAssignmentResponse response : result) {
            assignments.add(response.getSubAssignment());
            Comment comment = response.getComment();
            if (comment != null) {
                CommentItem commentItem = new CommentItem();
                commentItem.setContent(response.getTeacherName());
                String studentName = response.getName();
                commentItem.setComment(comment);
                // The sub-assignment id is written as the comment's timestamp, the same value
                // SubWorkRefreshAction stores.
                commentItem.setTimestamp(response.getSubAssignment().getId());
                comments.add(commentItem);
            }
        }
        fragment.cache.saveSubAssignments(fragment.workId, assignments);
        fragment.cache.saveAudios(fragment.workId, assignments);
        fragment.cache.saveComments(comments);
    }
}
