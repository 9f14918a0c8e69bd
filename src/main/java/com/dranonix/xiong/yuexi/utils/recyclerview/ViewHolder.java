/*
 * A general RecyclerView row that wraps one inflated item view and memoises findViewById lookups
 * by id. Repeated getView or setText calls on a recycled row therefore search the view tree once
 * per id.
 */
package com.dranonix.xiong.yuexi.utils.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 通用的RecyclerView行：按id查找并缓存行内的子View。
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    public ViewHolder(View itemView) {
        super(itemView);
        mConvertView = itemView;
    }

    /**
     * 用布局layoutId生成一行，不挂到parent上。
     */
    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Passing attachToRoot as false uses the parent only for layout params; RecyclerView
        // attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(itemView);
    }

    public View getView(int viewId) {
        // A missing id caches null, which get() reads as absent, so that lookup repeats on every
        // call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * Throws ClassCastException if the view under viewId is not a TextView. Returns this so that
     * calls can chain.
     */
    public ViewHolder setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }
}
