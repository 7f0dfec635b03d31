/*
 * Opens the detail of a tapped post by passing the row position, not the row id, to
 * PostsListFragment.openPostsDetail together with the owning fragment.
 */
package com.brisaria.church.forum;

import android.view.View;
import android.widget.AdapterView;

final class PostItemClickListener implements AdapterView.OnItemClickListener {
        private PostsListFragment owner;

        PostItemClickListener(PostsListFragment owner) {
            this.owner = owner;
        }

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PostsListFragment.openPostsDetail(owner, position);
        }
    }
