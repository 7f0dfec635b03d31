package com.brisaria.base.imageSelect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.ListPopupWindow;

import com.brisaria.base.imageSelect.model.ImageDir;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * What the picker screen has found: all image paths (newest first), the folders holding them and
 * the folder popup. The two scans run off the UI thread; the handler gets message 0 when the
 * images are listed and 1 when the folders are.
 */
final class ImageSelectState {
    static final String ALL_IMAGES = "/所有图片";

    final Context activity;
    final List<String> allPaths = new ArrayList<>();
    final List<String> shownPaths = new ArrayList<>();
    final Collection<String> dirPaths = new HashSet<>();
    final List<ImageDir> dirs = new ArrayList<>();
    int totalCount;
    final Handler handler;
    boolean folderVisible;
    ListPopupWindow folderWindow;

    ImageSelectState(final MediaChoseActivity activity) {
        this.activity = activity;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    activity.onImagesLoaded();
                } else if (msg.what == 1) {
                    activity.onDirsLoaded();
                }
            }
        };
    }

    void load() {
        new Thread(new ImageQueryTask(this)).start();
    }

    /**
     * The folder scan starts once the image list is done.
     */
    static void onImageQueryComplete(ImageSelectState state) {
        new Thread(new DirScanTask(state)).start();
    }

    /**
     * Puts the "all images" entry first, covered by the newest image and counting every folder's
     * images.
     */
    static void onDirsScanned(ImageSelectState state, Object unused) {
        ImageDir all = new ImageDir();
        all.setDirPath(ALL_IMAGES);
        all.setCoverPath(state.allPaths.isEmpty() ? null : state.allPaths.get(0));
        all.setCount(state.totalCount);
        state.dirs.add(0, all);
    }
}
