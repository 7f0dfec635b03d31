/*
 * Called by the VoiceRecorder when a clip finishes. It resets the finished clip's play icon and,
 * if a later clip follows in the same fileViewModels list, makes that clip current and starts it,
 * so the clips in one list play in order.
 */
package com.brisaria.church.forum;

import android.view.View;
import android.widget.ImageView;

import com.brisaria.base.R;
import com.brisaria.base.VoiceRecorder;
import com.brisaria.church.forum.model.FileViewModel;
import com.brisaria.church.forum.model.ForumFile;

import java.util.List;

final class PlaybackCompletionListener implements VoiceRecorder.AuditionListener {

    private ForumViewManager manager;

    PlaybackCompletionListener(ForumViewManager viewManager) {
        manager = viewManager;
    }

    @Override
    public final void onAudition(ForumFile file) {
        // Stops at the first list holding the finished file and plays the next voice in it
        outer:
        for (List<FileViewModel> models : manager.fileViewModels.values())  {
            for (FileViewModel vm : models) {
                // Files are matched by id rather than by object.
                if (vm.getForumFile().getId() != file.getId()) {
                    continue;
                }
                VoiceRecorder.setPlayBackground(vm.getForumFile().isLeft(), (ImageView) vm.getView().findViewById(R.id.record_image_view));
                int index = models.indexOf(vm);
                // Example: finishing index 1 of a three-item list starts index 2. Finishing index
                // 2 only resets the icon, and playback ends.
                if (index + 1 < models.size()) {
                    FileViewModel viewModel = models.get(index + 1);
                    manager.currentFile = viewModel.getForumFile();
                    ImageView imgPlay = (ImageView) viewModel.getView().findViewById(R.id.record_image_view);
                    manager.playingId = manager.currentFile.getId();
                    manager.currentFile.setIsPlaying(true);
                    // Unlike a tap, auto-advance calls both playAudition and startPlayAnimation.
                    manager.player.playAudition(manager.currentFile, imgPlay);
                    manager.player.startPlayAnimation(manager.currentFile, imgPlay);
                    // An auto-played clip counts as heard, as a tapped one does. previousFile is
                    // updated so that a later tap on another clip clears this clip's flag.
                    manager.markVoiceRead("" + manager.currentFile.getId());
                    viewModel.getView().findViewById(R.id.forum_no_read_icon).setVisibility(View.GONE);
                    manager.previousFile = manager.currentFile;
                }
                break outer;
            }
        }
    }
}
