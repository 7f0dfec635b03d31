package com.brisaria.base.imageSelect;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the image files the picker lists: jpg, jpeg, png and gif.
 */
final class ImageFilenameFilter implements FilenameFilter {

    ImageFilenameFilter(DirScanTask task) {
    }

    @Override
    public boolean accept(File dir, String filename) {
        String name = filename.toLowerCase();
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif");
    }
}
