package com.brisaria.base.imageSelect;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Picker mode (what kind of media is listed).
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({ImagePickerConfig.MODE_IMAGE})
public @interface ImagePickerMode {
}
