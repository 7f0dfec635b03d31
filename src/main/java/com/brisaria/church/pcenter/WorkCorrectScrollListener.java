/*
 * Requests the next page of the current user's assignments when the list is idle or flinging with
 * its last row visible, provided WorkCorrectListFragment still allows paging. ListSaveAction saves
 * the reply on an io thread, and WorkListSubscriber receives it on the main thread.
 */
package com.brisaria.church.pcenter;

import android.widget.AbsListView;

import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;
import com.brisaria.church.AppUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

final class WorkCorrectScrollListener implements AbsListView.OnScrollListener {
    private WorkCorrectListFragment fragment;

    WorkCorrectScrollListener(WorkCorrectListFragment workCorrectListFragment) {
        this.fragment = workCorrectListFragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滚动到底部且还有更多数据时加载下一页
        if ((scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) && view.getLastVisiblePosition() == view.getCount() - 1 && fragment.hasMore) {
            // Accepting SCROLL_STATE_FLING lets paging start as soon as a fling reveals the last
            // row, without waiting for the list to stop.
            fragment.hasMore = false; // 置为false, 防止出现多次更新无效数据
            // fragment.page counts the pages already received, so once the first page has arrived
            // this asks for page 1.
            fragment.api.getWorkCorrectList(PreferenceHelper.getUserId(fragment.activity), fragment.page, fragment.pageSize, AppUtils.timestamp())
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .doOnNext(new ListSaveAction(fragment))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new WorkListSubscriber(fragment));
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
