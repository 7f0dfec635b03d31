/*
 * Fills the owner's allPaths with the file paths of MediaStore JPEG, PNG and GIF images, newest
 * modified first, keeping only files that still exist on disk. It then resets shownPaths to the
 * same entries, posts message 0 to the owner's handler and calls
 * ImageSelectState.onImageQueryComplete, in that order. The two try blocks are separate, so a
 * failed query does not prevent the second step.
 */
package com.brisaria.base.imageSelect;

import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;

final class ImageQueryTask implements Runnable {

    private ImageSelectState owner;

    ImageQueryTask(ImageSelectState owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            // Only DATA is read below; the other projected columns are fetched but unused in this
            // method.
            String[] projections = { MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATE_MODIFIED };

            String selection = MediaStore.Images.Media.MIME_TYPE + "=?" + " or "
                    + MediaStore.Images.Media.MIME_TYPE + "=?" + " or "
                    + MediaStore.Images.Media.MIME_TYPE + "=?";

            Cursor cursor = owner.activity.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projections,
                    selection,
                    new String[] { "image/jpeg", "image/png", "image/gif" },
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");

            // Looked up once outside the loop, since every row is read from the same column.
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

            String filePath;
            while (cursor.moveToNext()) {
                filePath = cursor.getString(dataIndex);

                // Drops rows with no path and rows whose file was removed after MediaStore indexed
                // it.
                if (filePath != null && new File(filePath).exists()) {
                    owner.allPaths.add(filePath);
                }
            }
            if (cursor != null) cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // shownPaths is rebuilt from allPaths so it starts as the full list. Any exception is
            // only printed; one from the query still leaves the handler message and the completion
            // callback to run.
            owner.shownPaths.clear();
            owner.shownPaths.addAll(owner.allPaths);
            owner.handler.sendEmptyMessage(0);
            ImageSelectState.onImageQueryComplete(owner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
