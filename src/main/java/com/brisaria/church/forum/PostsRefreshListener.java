package com.brisaria.church.forum;

import com.brisaria.church.RefreshableView;
import com.brisaria.church.forum.model.PostsListResponse;

final class PostsRefreshListener implements RefreshableView.RefreshListener {
        private PostsListFragment owner;

        PostsRefreshListener(PostsListFragment context) {
            owner = context;
        }

        @Override
        public final void onRefresh() {
            // Pull-to-refresh only resets the header. It does not request new data.
            owner.refreshView.resetHeader();
        }

        @Override
        public final void onLoadMore() {
            // Set even when posts is empty and no request follows.
            owner.loaded = true;
            // continue after the last loaded post
            if (!owner.posts.isEmpty()) {
                PostsListResponse lastPost = owner.posts.get(owner.posts.size() - 1);
                // Asks for 10 posts after the last post's qTopicId. That 10 matches the full-page
                // check in PostsLoadHandler.
                owner.loader.listTopics(owner.forumId, UserType.Student,
                        lastPost.getqTopicId(), null, 10,
                        owner.dataSource, null, owner.messageHandler, owner.getSocketListener());
            }
        }
    }
