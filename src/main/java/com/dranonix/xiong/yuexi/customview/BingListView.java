/*
 * A ListView that registers itself as its own scroll listener, asks for more data when scrolling
 * comes to rest on the last row, and passes every scroll event on to any listener set from
 * outside.
 */
package com.dranonix.xiong.yuexi.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可上拉加载的ListView：滑动停在最后一行时回调IXListViewListener.onLoadMore()。
 * 下拉刷新由外面的SwipeRefreshLayout负责。
 */
public class BingListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener mListViewListener;
    /**
     * 外部设置的滚动监听，本类转发给它。
     */
    private OnScrollListener mScrollListener;

    public BingListView(Context context) {
        super(context);
        // Goes to super directly: the overridden setOnScrollListener only stores the outside
        // listener and would not register this view.
        super.setOnScrollListener(this);
    }

    public BingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stores the listener instead of registering it, so load-more detection keeps working
        // whatever callers set.
        mScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && mListViewListener != null
                && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
            mListViewListener.onLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
