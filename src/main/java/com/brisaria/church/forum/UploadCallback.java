/*
 * Passes the files that the voice recorder's send callback delivers on to the owner's
 * sendAttachments. It then removes any views left in the attachment container.
 */
package com.brisaria.church.forum;

import com.brisaria.base.VoiceRecorder;
import com.brisaria.church.forum.model.UpLoadFile;

import java.util.List;

/**
 * Callback that sends the uploaded files
 */
final class UploadCallback implements VoiceRecorder.SendListener {
    private ForumModifyFragment owner;

    UploadCallback(ForumModifyFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onSend(List<UpLoadFile> resources) {
        // Sending comes before the views are removed.
        ForumModifyFragment.sendAttachments(owner, resources);
        if (owner.addViewContainer.getChildCount() != 0) {
            owner.addViewContainer.removeAllViews();
        }
    }
}
