/*
 * Starts loading the next page of SubWorkListFragment when scrolling stops with the last row
 * visible and paging is still allowed.
 */
package com.brisaria.church.pcenter;

import android.widget.AbsListView;

final class SubWorkScrollListener implements AbsListView.OnScrollListener {
    private SubWorkListFragment fragment;

    SubWorkScrollListener(SubWorkListFragment subWorkListFragment) {
        this.fragment = subWorkListFragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滚动停止且到达底部时加载下一页
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && fragment.hasMore) {
            // 置为false,防止出现多次更新无效数据
            fragment.hasMore = false;
            // fragment.page counts the pages already received, so after the first page arrives
            // this requests page 1.
            fragment.loadPage(fragment.page);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
