/*
 * Puts a run of header rows in front of an inner RecyclerView adapter and forwards every later
 * position to it, shifted down by the header count. Headers live in two SparseArrays keyed by
 * headerPos: one holds layout ids and one holds bind data. Sorted key order gives screen order, so
 * keys 0 and 5 become positions 0 and 1. A header's layout id doubles as its view type:
 * getItemViewType hands it out, onCreateViewHolder recognises it and inflates a ViewHolder, and
 * onBindViewHolder passes the header's key, layout and data to the subclass's onBindHeaderHolder.
 */
package com.dranonix.xiong.yuexi.utils.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.ViewGroup;

/**
 * 包装一个适配器，在它前面加若干头部行；头部之后的位置交给被包装的适配器。
 * 头部的视图类型就是它的布局id。
 */
public abstract class HeaderRecyclerAndFooterWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView.Adapter mInnerAdapter;
    /**
     * 以headerPos为键，按键的顺序排在列表最前面。
     */
    private final SparseIntArray mHeaderLayouts = new SparseIntArray();
    private final SparseArray<Object> mHeaderDatas = new SparseArray<>();

    public HeaderRecyclerAndFooterWrapperAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
    }

    /**
     * 设置(或替换)第headerPos个头部：它的布局和绑定时交回的数据。
     */
    public void setHeaderView(int headerPos, int layoutId, Object data) {
        // Both arrays receive the same key on every call, so valueAt(i) in one matches valueAt(i)
        // in the other. Reusing a headerPos overwrites that header instead of adding one. Nothing
        // here notifies the RecyclerView of the change.
        mHeaderLayouts.put(headerPos, layoutId);
        mHeaderDatas.put(headerPos, data);
    }

    public int getHeaderViewCount() {
        return mHeaderLayouts.size();
    }

    private boolean isHeaderLayout(int viewType) {
        return mHeaderLayouts.indexOfValue(viewType) >= 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderViewCount()) {
            return mHeaderLayouts.valueAt(position);
        }
        // Example: with two headers and an inner list of three items, getItemCount is 5, and
        // position 3 maps to inner position 1.
        return mInnerAdapter.getItemViewType(position - getHeaderViewCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isHeaderLayout(viewType)) {
            return ViewHolder.createViewHolder(parent.getContext(), parent, viewType);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < getHeaderViewCount()) {
            // The cast holds because onCreateViewHolder builds header rows only through
            // ViewHolder.createViewHolder.
            onBindHeaderHolder((ViewHolder) holder, mHeaderLayouts.keyAt(position),
                    mHeaderLayouts.valueAt(position), mHeaderDatas.valueAt(position));
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position - getHeaderViewCount());
    }

    @Override
    public int getItemCount() {
        return getHeaderViewCount() + mInnerAdapter.getItemCount();
    }

    protected abstract void onBindHeaderHolder(ViewHolder holder, int headerPos, int layoutId, Object data);
}
