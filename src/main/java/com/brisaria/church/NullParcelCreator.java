/*
 * Parcelable creator that reads nothing from the parcel and returns null from every
 * createFromParcel call.
 */
package com.brisaria.church;

import android.os.Parcel;
import android.os.Parcelable;

final class NullParcelCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        return null;
    }

    @Override
    public Object[] newArray(int i) {
        return new ExerciseViewPager[0];
    }
}
