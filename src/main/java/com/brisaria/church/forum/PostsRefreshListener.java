/*
 * Drives paging of a PostsListFragment's topic list. A refresh clears the posts and requests the
 * first page of 10; a load-more requests the next 10 after the last post held. Both pass the
 * owner's forum id, filter, keyword and message handler, so results come back through that
 * handler.
 */
package com.brisaria.church.forum;

import com.brisaria.base.RefreshableView;
import com.brisaria.church.forum.model.PostsListResponse;

final class PostsRefreshListener implements RefreshableView.RefreshListener {
        private PostsListFragment owner;

        PostsRefreshListener(PostsListFragment context) {
            owner = context;
        }

        @Override
        public final void onRefresh() {
            // Pull-to-refresh reloads the first page in place of the posts shown, then resets the
            // header.
            owner.posts.clear();
            // Notifying right after clearing empties the ListView before the new page arrives.
            owner.adapter.notifyDataSetChanged();
            // A null third argument starts from the first page; 10 is the page size that
            // PostsLoadHandler compares against.
            owner.loader.listTopics(owner.forumId, UserType.Student, null, null, 10,
                    owner.dataSource, owner.keyword, null, owner.messageHandler, owner.getSocketListener());
            owner.refreshView.resetHeader();
        }

        @Override
        public final void onLoadMore() {
            // The flag is set even when no request follows; it makes later load results update the
            // footer.
            owner.loaded = true;
            // continue after the last loaded post
            if (!owner.posts.isEmpty()) {
                // The last post's qTopicId is the cursor, so with 20 posts held the request asks
                // for the 10 after item 20.
                PostsListResponse lastPost = owner.posts.get(owner.posts.size() - 1);
                owner.loader.listTopics(owner.forumId, UserType.Student,
                        lastPost.getqTopicId(), null, 10,
                        owner.dataSource, owner.keyword, null, owner.messageHandler, owner.getSocketListener());
            }
        }
    }
