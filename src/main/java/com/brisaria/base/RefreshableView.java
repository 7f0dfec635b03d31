/*
 * Extends ListView with a pull-down header and a pull-up footer, each hidden by a negative top
 * padding equal to its measured height. The view listens to its own touch and scroll events.
 * onScroll records whether position 0 is first and whether the last position is visible, and
 * onTouch uses that to grow a padding as the finger drags. Header states 0, 1 and 2 and footer
 * states 3, 4 and 5 choose the status text. Releasing in state 1 or 4 moves to 2 or 5 and calls
 * the listener. While either one is loading, drags are ignored until the caller runs resetHeader
 * or resetFooter.
 */
package com.brisaria.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class RefreshableView extends ListView implements View.OnTouchListener, AbsListView.OnScrollListener {

    private Context context;
    private int startY;
    private int headerState = 0;
    private boolean isScrollBottom = false;
    private int footerState = 3;
    private int moveY;
    private int firstVisibleItem;
    private View headerView;
    public ProgressBar footerProgressBar;
    public TextView footerStateText;
    private TextView headerStateText;
    private int headerHeight;
    private int footerHeight;
    private View footerView;
    private RefreshListener refreshListener;

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        headerView = View.inflate(this.context, R.layout.refresh_header_view, null);
        headerView.findViewById(R.id.refresh_header);
        headerStateText = (TextView) headerView.findViewById(R.id.refresh_header_state);
        // measure(0, 0) passes unspecified specs, so the header reports its natural height, which
        // is used below to hide it exactly; the footer repeats this.
        headerView.measure(0, 0);
        headerHeight = headerView.getMeasuredHeight();
        headerView.setPadding(0, -headerHeight, 0, 0);
        // Passing false keeps the header from being selectable; as position 0, it is what the
        // firstVisibleItem == 0 check looks for.
        addHeaderView(headerView, null, false);

        footerView = View.inflate(this.context, R.layout.refresh_footer_view, null);
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.refresh_footer);
        footerStateText = (TextView) footerView.findViewById(R.id.refresh_footer_state);
        footerView.measure(0, 0);
        footerHeight = footerView.getMeasuredHeight();
        footerView.setPadding(0, -footerHeight, 0, 0);
        addFooterView(footerView, null, false);
        setOnScrollListener(this);
        setOnTouchListener(this);
    }

    /**
     * This blocks both drags in onTouch and stays true until the matching reset method returns the
     * state to 0 or 3.
     */
    public final boolean isLoading() {
        return headerState == 2 || footerState == 5;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // States 2 and 5 match neither branch here, so a header or footer that is loading
                // stays fully shown.
                if (headerState == 1) {
                    Log.i("RefreshListView", "刷新数据.");
                    // 最小拉动距离，刷新数据
                    headerView.setPadding(0, 0, 0, 0);
                    headerState = 2;
                    // 对当前状态做处理
                    updateHeaderText();
                    if (refreshListener != null)
                        refreshListener.onRefresh();
                }
                else if (headerState == 0) {
                    headerView.setPadding(0, -headerHeight, 0, 0);
                }
                if (footerState == 4) {
                    Log.d("RefreshListView", "上拉刷新数据");
                    footerView.setPadding(0, 0, 0, 0);
                    footerState = 5;
                    updateFooterText();
                    if (refreshListener != null)
                        refreshListener.onLoadMore();
                }
                else if (footerState == 3) {
                    footerView.setPadding(0, -footerHeight, 0, 0);

                }
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d("RefreshListView", "upPullState: " + footerState);
                // 当前处于第一行（包含下拉刷新布局），且不在加载中
                moveY = (int) event.getY();
                // The drag is halved, so the header moves at half the finger speed; for example, a
                // headerHeight of 100 and a 260 px drag down give dY 130 and padding 30, which is
                // above 0 and switches to state 1.
                int dY = (moveY - startY) / 2;
                int headerPadding = -headerHeight + dY;
                // The test -headerHeight < headerPadding holds only for a downward drag, where dY
                // > 0.
                if (firstVisibleItem == 0 && -headerHeight < headerPadding && !isLoading()) {
                    // 可拉动状态时，下拉到最小距离，提示松开刷新
                    if (headerPadding > 0 && headerState == 0) {
                        Log.i("RefreshListView", "松开刷新");
                        headerState = 1;
                        updateHeaderText();
                    }
                    // 下拉刷新状态时，下拉距离较小，改变文字描述
                    else if (headerPadding < 0 && headerState == 1) {
                        Log.i("RefreshListView", "下拉刷新");
                        headerState = 0;
                        // 对当前状态做处理
                        updateHeaderText();
                    }
                    // 通过设置PaddingTop（负值时向上隐藏）控制头部的显示高度
                    headerView.setPadding(0, headerPadding, 0, 0);
                    // Returning here skips the footer check, so a downward drag at the top never
                    // touches the footer.
                    return super.onTouchEvent(event);
                }
                // This mirrors the header with the sign flipped: a footerHeight of 80 and a 200 px
                // drag up give dY -100 and padding 20, enough for state 4; the range check holds
                // only for an upward drag.
                int footerPadding = -footerHeight - dY;
                if (isScrollBottom && footerState != 6 && -footerHeight < footerPadding && !isLoading()) {
                    Log.d("RefreshListView", "moveYYY" + moveY);

                    updateFooterText();
                    // 松开刷新
                    if (footerPadding > 0 && footerState == 3) {
                        Log.i("RefreshListView", "松开刷新。。。" + footerPadding);
                        footerState = 4;
                        updateFooterText();
                    }
                    // 上拉加载更多
                    else if (footerPadding < 0 && footerState == 4) {
                        Log.i("RefreshListView", "上拉加载更多。。。" + footerPadding);
                        footerState = 3;
                        updateFooterText();
                    }
                    footerView.setPadding(0, footerPadding, 0, 0);
                    return super.onTouchEvent(event);
                }
                break;
        }
        // Every path ends in the ListView's own touch handling, so the list still scrolls while a
        // padding changes.
        return super.onTouchEvent(event);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // nothing here
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        // 判断最后一项是否可见，即是否滚动到底部
        if (this.getLastVisiblePosition() == totalItemCount - 1) {
            isScrollBottom = true;
            Log.d("RefreshListView", "isScrolBottom: " + isScrollBottom + "moveY: " + moveY);
        }
        else {
            isScrollBottom = false;
        }
    }

    private void updateHeaderText() {
        switch (headerState) {
            case 0:
                headerStateText.setText("下拉刷新...");
                break;
            case 1:
                headerStateText.setText("松开刷新...");
                break;
            case 2:
                headerStateText.setText("正在加载...");
                break;
        }
    }

    private void updateFooterText() {
        switch (footerState) {
            case 3:
                footerStateText.setText("上拉加载...");
                break;
            case 4:
                footerStateText.setText("松开刷新...");
                break;
            case 5:
                footerStateText.setText("正在加载...");
                break;
        }
    }

    /**
     * Nothing else in this view leaves state 2, so the caller must invoke this after a refresh
     * ends.
     */
    public final void resetHeader() {
        headerView.setPadding(0, -headerHeight, 0, 0);
        headerStateText.setText("下拉刷新");
        headerState = 0;
    }

    /**
     * This is the only way out of state 5. It leaves the footer text as last set, and
     * updateFooterText rewrites it on the next upward drag at the bottom.
     */
    public final void resetFooter() {
        footerView.setPadding(0, -footerHeight, 0, 0);
        footerState = 3;
    }

    public final void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public interface RefreshListener {
        void onRefresh();

        void onLoadMore();
    }
}
