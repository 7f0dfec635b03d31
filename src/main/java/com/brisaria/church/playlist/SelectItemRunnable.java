/*
 * Scrolls the playlist to an off-screen row; AutoNextHandler sets autoPlayPending first, so the
 * resulting scroll lets AutoScrollListener click that row.
 */
package com.brisaria.church.playlist;

final class SelectItemRunnable implements Runnable {
    private AutoNextHandler autoNextHandler;
    private int index;

    SelectItemRunnable(AutoNextHandler autoNextHandler, int index) {
        this.autoNextHandler = autoNextHandler;
        this.index = index;
    }

    @Override
    public final void run() {
        autoNextHandler.fragment.listView.setSelection(index);
    }
}
