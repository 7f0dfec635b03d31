/*
 * Spinner adapter over OfflineLessonTag entries that keeps its owning OfflineLessonFragment and
 * leaves row views to ArrayAdapter's defaults.
 */
package com.brisaria.church.offlineassign;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

class LessonTagAdapter extends ArrayAdapter<OfflineLessonTag> {
    final OfflineLessonFragment fragment;

    public LessonTagAdapter(OfflineLessonFragment fragment, Context context, int resource, List<OfflineLessonTag> objects) {
        super(context, resource, objects);
        this.fragment = fragment;
    }
}
