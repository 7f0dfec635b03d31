package com.brisaria.base.imageSelect;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Single or multiple selection.
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({ImagePickerConfig.SELECT_MODE_SINGLE, ImagePickerConfig.SELECT_MODE_MULTI})
public @interface ImageSelectMode {
}
