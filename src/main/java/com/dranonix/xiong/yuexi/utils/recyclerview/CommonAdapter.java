/*
 * Generic RecyclerView adapter in which every item uses one row layout and subclasses bind each
 * item in convert.
 */
package com.dranonix.xiong.yuexi.utils.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView适配器：每条数据用同一个行布局，由子类在convert里绑定。
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected int mLayoutId;
    /**
     * This is the caller's list itself, not a copy; changes made to it outside setDatas need a
     * notify call before they show.
     */
    protected List<T> mDatas;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types are ignored, since every row inflates mLayoutId.
        return ViewHolder.createViewHolder(mContext, parent, mLayoutId);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows rather than an error.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * 换一份数据并刷新。
     */
    public void setDatas(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public abstract void convert(ViewHolder holder, T t);
}
