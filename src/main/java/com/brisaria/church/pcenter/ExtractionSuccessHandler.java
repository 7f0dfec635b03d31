package com.brisaria.church.pcenter;

final class ExtractionSuccessHandler implements ExtractionPopup.ExtractionCallback {

    private ExtractionButtonListener owner;

    ExtractionSuccessHandler(ExtractionButtonListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onExtractionSucceeded() {
        owner.fragment.loadHistory();
    }
}
