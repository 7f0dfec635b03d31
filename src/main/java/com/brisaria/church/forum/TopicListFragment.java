package com.brisaria.church.forum;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brisaria.church.AppUtils;

/**
 * One topic list of the forum home, or the result of a search: the filter, the user id sent with
 * the request and the keyword are read from the arguments.
 */
public final class TopicListFragment extends PostsListFragment {

    /**
     * The keys "TopicFilter", "UserId" and "Keyword" must match those read in onCreate and
     * createDataSource.
     */
    public static Bundle createArguments(TopicFilter filter, long userId, String keyword) {
        Bundle data = new Bundle();
        data.putString("TopicFilter", filter.name());
        data.putLong("UserId", userId);
        data.putString("Keyword", keyword);
        return data;
    }

    public static TopicListFragment newInstance(TopicFilter filter, long userId, String keyword) {
        TopicListFragment fragment = new TopicListFragment();
        fragment.setArguments(createArguments(filter, userId, keyword));
        return fragment;
    }

    @Override
    final TopicFilter createDataSource() {
        Bundle ext = getArguments();
        return ext != null ? TopicFilter.valueOf(ext.getString("TopicFilter")) : TopicFilter.all;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, which sends the first request with them.
        Bundle ext = getArguments();
        if (ext != null) {
            forumId = ext.getLong("UserId");
            keyword = ext.getString("Keyword");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a search result page has its own title; the home tabs keep the home's.
        if (keyword != null) {
            AppUtils.setTitleText(context, "“" + keyword + "”的搜索结果");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
