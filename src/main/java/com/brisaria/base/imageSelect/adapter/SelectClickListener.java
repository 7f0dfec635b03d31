/*
 * Check-button handler that keeps at most one path selected. Tapping an unselected cell removes
 * every earlier selection, unmarks each old cell through holdersByPath, and then records and marks
 * this cell. Tapping an already selected cell does nothing, so a cell cannot be unchecked here.
 */
package com.brisaria.base.imageSelect.adapter;

import android.app.Activity;
import android.view.View;

final class SelectClickListener implements View.OnClickListener {

    private PhotoAdapter adapter;
    private String path;
    private PhotoAdapter.PhotoViewHolder holder;

    SelectClickListener(PhotoAdapter adapter, String path, PhotoAdapter.PhotoViewHolder holder) {
        this.adapter = adapter;
        this.path = path;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        if (!adapter.selectedPaths.containsKey(path)) {
            PhotoAdapter.PhotoViewHolder oldHolder;
            for (String s : adapter.selectedPaths.keySet()) {
                adapter.selectedPaths.remove(s);
                oldHolder = adapter.holdersByPath.get(s);
                oldHolder.alphaView.setVisibility(View.GONE);
                oldHolder.checkButton.setSelected(false);
                adapter.holdersByPath.remove(s);
            }
            // The new path and its holder are stored together, so the next tap can find this cell
            // and unmark it.
            adapter.selectedPaths.put(path, path);
            adapter.holdersByPath.put(path, holder);
            holder.alphaView.setVisibility(View.VISIBLE);
            holder.checkButton.setSelected(true);
            ((Activity) adapter.context).invalidateOptionsMenu();
        }
    }
}
