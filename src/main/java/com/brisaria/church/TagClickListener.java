/*
 * Click handler for one tag chip; it keeps that chip's tag name and id and opens its playlist
 * through the adapter's enclosing TagListFragment.
 */
package com.brisaria.church;

import android.view.View;

final class TagClickListener implements View.OnClickListener {
    private TagListFragment.TagAdapter adapter;
    private String tagName;
    private long tagId;

    TagClickListener(TagListFragment.TagAdapter adapter, String tagName, long tagId) {
        super();
        this.adapter = adapter;
        this.tagName = tagName;
        this.tagId = tagId;
    }

    @Override
    public final void onClick(View v) {
        this.adapter.getFragment().openPlaylist(this.tagName, this.tagId);
    }
}
