/*
 * Builds the picker's folder list from MediaStore. Each JPEG, PNG or GIF row is read in ascending
 * modified-date order, and its file's parent directory is recorded once in the owner's dirPaths.
 * Each new folder is added to the owner's dirs as an ImageDir, with that first-seen file as its
 * cover and a count taken from a filtered listing of the folder. The shared totalCount grows by
 * each new folder's count. Only after the cursor is closed does it call
 * ImageSelectState.onDirsScanned and post message 1 to the owner's handler, so both see a fully
 * built dirs list.
 */
package com.brisaria.base.imageSelect;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.brisaria.base.imageSelect.model.ImageDir;

import java.io.File;

final class DirScanTask implements Runnable {

    private ImageSelectState owner;

    DirScanTask(ImageSelectState owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Three placeholders joined by "or" pair with the three MIME types passed as selection
        // arguments; the two counts must stay in step.
        String selection = new StringBuilder(MediaStore.Images.Media.MIME_TYPE + "=?").append(" or ")
                .append(MediaStore.Images.Media.MIME_TYPE).append("=?").append(" or ")
                .append(MediaStore.Images.Media.MIME_TYPE).append("=?").toString();

        Cursor cursor = owner.activity.getContentResolver().query(uri, null, selection,
                new String[] { "image/jpeg", "image/png", "image/gif" },
                MediaStore.Images.Media.DATE_MODIFIED);

        // The image query runs this scan even when it failed, so a missing cursor ends it here.
        if (cursor == null) return;

        Log.e("TAG", cursor.getCount() + "");

        try {
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

            String parentPath = new File(path).getParentFile().getAbsolutePath();

            ImageDir dir;

            File parentFile = new File(parentPath);

            String[] children = parentFile.list();
            // list() returns null for a path that is not a readable directory, so unreadable and
            // empty folders are both skipped here.
            if (!parentFile.isDirectory() || children == null || children.length <= 0) continue;

            // dirPaths is the duplicate check: many rows share one folder, and only the first row
            // seen for it creates an entry, which makes that row's file the cover.
            if (owner.dirPaths.contains(parentPath)) continue;

            owner.dirPaths.add(parentPath);

            dir = new ImageDir();
            dir.setDirPath(parentPath);
            dir.setCoverPath(path);

            // The count comes from listing the folder through the filter, not from cursor rows,
            // and each folder adds to totalCount once; two folders holding 3 and 5 such files
            // raise it by 8.
            int picSize = parentFile.list(new ImageFilenameFilter(this)).length;

            owner.totalCount = owner.totalCount + picSize;

            dir.setCount(picSize);
            owner.dirs.add(dir);
        }

        } finally {
            // Runs even if a row throws, so the cursor is released before the exception leaves
            // run.
            cursor.close();
        }

        ImageSelectState.onDirsScanned(owner, null);

        owner.handler.sendEmptyMessage(1);
    }

}
