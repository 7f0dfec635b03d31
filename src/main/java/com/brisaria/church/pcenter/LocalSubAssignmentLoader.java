/*
 * Supplies BaseSubWorkFragment with a SubAssignmentResponse assembled from three ChurchStore
 * reads. The reads fetch the sub-assignment, its audio and its comment, all keyed by the same id.
 * No network request is made.
 */
package com.brisaria.church.pcenter;

import com.brisaria.church.ChurchStore;
import com.brisaria.church.model.Audio;
import com.brisaria.church.model.PCenterWorkInfo;
import com.brisaria.church.model.SubAssignment;
import com.brisaria.church.response.SubAssignmentResponse;

/**
 * 子作业内容 (本地缓存): shows the sub-assignment chosen in the list (PCenterWorkInfo.subWorkId),
 * read back from the homework cache with its audio and the teacher's comment.
 */
public class LocalSubAssignmentLoader extends BaseSubWorkFragment {
    @Override
    SubAssignmentResponse getResponse() {
        ChurchStore store = new ChurchStore(getActivity());
        long subWorkId = PCenterWorkInfo.get().getSubWorkId();
        SubAssignment subAssignment = store.getSubAssignment(subWorkId);
        // The audio and the comment are stored under the sub-assignment's id, so one subWorkId
        // keys all three lookups.
        Audio audio = store.getAudio(subWorkId);
        // Without a cached audio, the sub-assignment keeps whatever audio getSubAssignment
        // returned with it.
        if (audio != null) {
            subAssignment.setAudio(audio);
        }
        SubAssignmentResponse response = new SubAssignmentResponse();
        response.setSubAssignment(subAssignment);
        CommentItem commentItem = store.getComment(subWorkId);
        // When no comment is cached, the response's comment and teacher name stay unset.
        if (commentItem != null) {
            response.setComment(commentItem.getComment());
            // CommentItem keeps the teacher's name in content, which is why content is mapped to
            // setTeacherName.
            response.setTeacherName(commentItem.getContent());
        }
        return response;
    }
}
