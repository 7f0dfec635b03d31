/*
 * Rebuilds OfflineLesson objects from a parcel by calling the package-private Parcel constructor,
 * and allocates OfflineLesson arrays of the requested size for the platform.
 */
package com.brisaria.church.model;

import android.os.Parcel;
import android.os.Parcelable;

final class OfflineLessonCreator implements Parcelable.Creator<OfflineLesson> {

    @Override
    public final OfflineLesson createFromParcel(Parcel source) {

        return new OfflineLesson(source);
    }

    @Override
    public final OfflineLesson[] newArray(int size) {
        return new OfflineLesson[size];
    }

}
