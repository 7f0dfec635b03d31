/*
 * Rebuilds OfflineLesson objects from a Parcel through its package constructor and allocates typed
 * arrays of the requested size.
 */
package com.brisaria.church.offlineassign;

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
