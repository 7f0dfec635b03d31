package com.brisaria.base.imageSelect;

import android.app.Activity;
import android.content.Intent;

/**
 * Picker settings taken from an ImageSelectBuilder. Creating it opens MediaChoseActivity for a
 * result; the chosen path comes back as the "imageUrl" extra (every chosen path as "imageUrls")
 * with the builder's request code as result code.
 */
public class ImagePickerConfig {

    public static final int MODE_IMAGE = 4;
    public static final int DEFAULT_MODE = MODE_IMAGE;

    public static final int SELECT_MODE_SINGLE = 1;
    public static final int SELECT_MODE_MULTI = 2;
    public static final int DEFAULT_SELECT_MODE = SELECT_MODE_SINGLE;
    public static final int defaultSelectMode = DEFAULT_SELECT_MODE;

    public static final int SELECTION_TYPE_SINGLE = 1;
    public static final int SELECTION_TYPE_MULTI = 2;
    public static final int DEFAULT_SELECTION_TYPE = SELECTION_TYPE_SINGLE;

    static final String EXTRA_MODE = "mode";
    static final String EXTRA_SELECT_MODE = "selectMode";
    static final String EXTRA_REQUEST_CODE = "requestCode";
    static final String EXTRA_MAX_COUNT = "maxCount";
    static final String EXTRA_SELECTION_TYPE = "selectionType";
    static final String EXTRA_CROP = "cropEnabled";
    static final String EXTRA_SHOW_CAMERA = "showCamera";
    static final String EXTRA_SHOW_GIF = "showGif";

    public ImagePickerConfig(Activity activity, ImageSelectBuilder builder) {
        Intent intent = new Intent(activity, MediaChoseActivity.class);
        intent.putExtra(EXTRA_MODE, builder.mode);
        intent.putExtra(EXTRA_SELECT_MODE, builder.selectMode);
        intent.putExtra(EXTRA_REQUEST_CODE, builder.requestCode);
        intent.putExtra(EXTRA_MAX_COUNT, builder.maxCount);
        intent.putExtra(EXTRA_SELECTION_TYPE, builder.selectionType);
        intent.putExtra(EXTRA_CROP, builder.cropEnabled);
        intent.putExtra(EXTRA_SHOW_CAMERA, builder.showCamera);
        intent.putExtra(EXTRA_SHOW_GIF, builder.showGif);
        activity.startActivityForResult(intent, builder.requestCode);
    }
}
