/*
 * Sets up each tab fragment: keeps the host as an Activity on attach, then on view creation
 * inflates the layout, binds ButterKnife views to it, and runs initView and initData before
 * returning the root.
 */
package com.dranonix.xiong.yuexi.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * 标签页基类：填充布局、绑定控件，再调用 initView、initData。
 */
public abstract class BaseFragment extends Fragment {

    protected Activity context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host is an Activity; onAttach runs before onCreateView, so initView
        // and initData can use this field.
        this.context = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View rootView = inflater.inflate(getLayoutResId(), container, false);
        ButterKnife.bind(this, rootView);
        initView(rootView);
        initData();
        return rootView;
    }

    protected abstract int getLayoutResId();

    protected void initView(View rootView) {
    }

    protected void initData() {
    }
}
