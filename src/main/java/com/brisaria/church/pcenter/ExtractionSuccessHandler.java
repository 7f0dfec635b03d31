package com.brisaria.church.pcenter;

final class ExtractionSuccessHandler implements ExtractionPopup.ExtractionCallback {

    private ExtractionButtonListener owner;

    ExtractionSuccessHandler(ExtractionButtonListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onExtractionSucceeded() {
        // The next tap builds a new popup with the reloaded balance.
        ExtractionPopup.instance = null;
        owner.fragment.loadHistory();
    }
}
