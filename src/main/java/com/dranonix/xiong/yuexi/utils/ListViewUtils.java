/*
 * Coordinates a list with the pull-to-refresh layout that wraps it, and switches between that
 * layout and an empty-state view. The scroll listener decides on every scroll callback whether a
 * downward drag starts a refresh or just scrolls the list.
 */
package com.dranonix.xiong.yuexi.utils;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;

import com.dranonix.xiong.yuexi.customview.BingListView;

public class ListViewUtils {

    /* 当位于listview第一个且回滚到顶部时则启用swiperefresh下拉刷新
      */
    public static void setListView(final BingListView listView, final SwipeRefreshLayout swipeRefresh) {
        /**
         * 滑动listview 和下拉刷新冲突
         */
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Refresh is enabled only when row 0 is the first visible row and its top sits at
                // 0; for example, row 0 scrolled up by 12 pixels has top -12, so refresh stays off
                // and the drag scrolls the list.
                boolean enable = false;
                if (listView != null && listView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                swipeRefresh.setEnabled(enable);
                // An empty list has no child to measure, so refresh is forced on to let the user
                // reload it.
                if (listView.getChildCount() == 0) {
                    swipeRefresh.setEnabled(true);
                }

            }
        });
    }

    /**
     * Shows the list area and hides the empty placeholder; setGone below does the reverse.
     */
    public static void setVisible(SwipeRefreshLayout swipeRefresh, View emptyImg) {
        swipeRefresh.setVisibility(View.VISIBLE);
       emptyImg.setVisibility(View.GONE);
    }

    public static void setGone(SwipeRefreshLayout swipeRefresh, View emptyImg) {
       swipeRefresh.setVisibility(View.GONE);
        emptyImg.setVisibility(View.VISIBLE);
    }
}
