package com.brisaria.base.imageSelect;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * How a tap on an image selects it.
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({ImagePickerConfig.SELECTION_TYPE_SINGLE, ImagePickerConfig.SELECTION_TYPE_MULTI})
public @interface ImageSelectionType {
}
