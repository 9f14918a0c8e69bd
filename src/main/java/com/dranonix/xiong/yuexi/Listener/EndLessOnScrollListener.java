/*
 * Scroll listener that turns reaching the last item while scrolling down into one onLoadMore call
 * per page. It watches the item count to tell when a page has arrived or the list was reset.
 */
package com.dranonix.xiong.yuexi.Listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView上拉加载：向下滑到最后一项时调用一次onLoadMore(下一页)，
 * 直到列表变长(下一页到了)才会再次调用；列表变短(刷新)时页码回到起始页。
 */
public abstract class EndLessOnScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager mLayoutManager;
    private final int firstPage;
    private int currentPage;
    private int lastTotal = 0;
    private boolean loading = false;

    /**
     * @param layoutManager LinearLayoutManager或GridLayoutManager
     * @param currentPage   已加载的页码
     */
    public EndLessOnScrollListener(LinearLayoutManager layoutManager, int currentPage) {
        this.mLayoutManager = layoutManager;
        this.firstPage = currentPage;
        this.currentPage = currentPage;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int total = mLayoutManager.getItemCount();
        // Example with start page 1: with 10 items, the last one visible and dy > 0, onLoadMore(2)
        // is called and loading is set. Further scrolls do nothing until the count grows to 20,
        // and a drop back to 10 returns the page to 1.
        if (total < lastTotal) {
            currentPage = firstPage;
            loading = false;
        } else if (total > lastTotal) {
            loading = false;
        }
        lastTotal = total;
        // If a load adds no items, the count never changes and loading stays true, so no further
        // call happens until the list size changes.
        if (!loading && dy > 0 && total > 0
                && mLayoutManager.findLastVisibleItemPosition() == total - 1) {
            loading = true;
            currentPage++;
            onLoadMore(currentPage);
        }
    }

    public abstract void onLoadMore(int currentPage);
}
