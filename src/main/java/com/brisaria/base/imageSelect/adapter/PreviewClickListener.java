/*
 * Single-mode image tap: replaces the whole selection with this one path, so selectedPaths holds
 * exactly one entry, then asks the MediaChoseActivity behind the adapter's context to preview it.
 */
package com.brisaria.base.imageSelect.adapter;

import android.view.View;

import com.brisaria.base.imageSelect.MediaChoseActivity;

final class PreviewClickListener implements View.OnClickListener {
    private PhotoAdapter adapter;
    private String path;

    PreviewClickListener(PhotoAdapter adapter, String path) {
        this.adapter = adapter;
        this.path = path;
    }

    @Override
    public final void onClick(View v) {
        adapter.selectedPaths.clear();
        adapter.selectedPaths.put(path, path);
        ((MediaChoseActivity) adapter.context).preview();
    }
}
