/*
 * Handles a click on one drawer row. It reports the row's bound position to the adapter's
 * ItemSelectListener first, then moves the adapter's highlight there, whatever the listener
 * returns.
 */
package com.brisaria.church;

import android.view.View;

final class DrawerItemClickListener implements View.OnClickListener {
    private DrawerAdapter adapter;
    private int position;

    DrawerItemClickListener(DrawerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        adapter.selectListener.onItemSelect(position);
        adapter.selectItem(position);
    }

}
