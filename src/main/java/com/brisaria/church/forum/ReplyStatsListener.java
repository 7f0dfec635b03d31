/*
 * Copies changes reported while a post is modified back onto that post's list entry: the new
 * collect and reply counts, and the teacher who replied. Only the entry object is updated; nothing
 * here refreshes the list.
 */
package com.brisaria.church.forum;

import com.brisaria.church.forum.model.ForumTeacher;
import com.brisaria.church.forum.model.PostsListResponse;

final class ReplyStatsListener implements ForumModifyFragment.ForumModifyListener {
        private PostsListResponse response;

        ReplyStatsListener(PostsListFragment owner, PostsListResponse response) {
            this.response = response;
        }

        @Override
        public final void onCountsChanged(int collectCount, int replyCount) {
            response.setCollectNum(collectCount);
            response.setTotalPost(replyCount);
        }

        @Override
        public final void onTeacherChanged(ForumTeacher newReplyTeacher) {
            response.setReplyTeacher(newReplyTeacher);
        }

    }
