/*
 * A PostsListFragment limited to the topics a student took part in, using the studentParticipate
 * filter with the StudentId argument as forumId, which is set before super.onCreate runs.
 */
package com.brisaria.church.forum;

import android.os.Bundle;

public class StudentParticipateFragment extends PostsListFragment {

    @Override
    final TopicFilter createDataSource() {
       return TopicFilter.studentParticipate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        Bundle extras = getArguments();
        if (extras != null) {
            forumId = extras.getLong("StudentId");
        }
        super.onCreate(savedInstanceState);
        
    }
}
