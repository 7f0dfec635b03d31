/*
 * Runs on an io thread after the first server page for an assignment arrives, and rebuilds that
 * assignment's cache from it. It deletes the stored sub-assignments for workId first. It then
 * saves the new sub-assignments, their audios, and a CommentItem for each response that carries a
 * comment.
 */
package com.brisaria.church.pcenter;

import com.brisaria.church.model.Comment;
import com.brisaria.church.model.SubAssignment;
import com.brisaria.church.response.SubAssignmentResponse;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

final class SubWorkRefreshAction implements Action1 {
    private SubWorkListFragment fragment;

    SubWorkRefreshAction(SubWorkListFragment subWorkListFragment) {
        this.fragment = subWorkListFragment;
    }

    @Override
    public void call(Object o) {
        List<SubAssignmentResponse> list = (List<SubAssignmentResponse>) o;
        // Deleting before saving means the stored rows for this workId are replaced rather than
        // added to.
        fragment.cache.deleteSubAssignments(fragment.workId);
        List<SubAssignment> assignments = new ArrayList<>();
        List<CommentItem> comments = new ArrayList<>();
        for (SubAssignmentResponse response : list) {
            assignments.add(response.getSubAssignment());
            Comment comment = response.getComment();
            // Responses without a comment add a sub-assignment but no CommentItem, so the comments
            // list can be shorter than the assignments list.
            if (comment != null) {
                CommentItem commentItem = new CommentItem();
                commentItem.setContent(response.getTeacherName());
                String studentName = response.getName();
                commentItem.setComment(comment);
                // The timestamp field receives the sub-assignment id, not a time value.
                commentItem.setTimestamp(response.getSubAssignment().getId());
                comments.add(commentItem);
            }
        }
        fragment.cache.saveSubAssignments(fragment.workId, assignments);
        fragment.cache.saveAudios(fragment.workId, assignments);
        fragment.cache.saveComments(comments);
    }
}
