package com.brisaria.base;

/**
 * Shared holder the forum screens take when handling a picked image.
 */
public final class ImageManager {

    public static final ImageManager instance = new ImageManager();

    private ImageManager() {
    }
}
