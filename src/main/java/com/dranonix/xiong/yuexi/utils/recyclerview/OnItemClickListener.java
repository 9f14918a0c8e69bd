/*
 * Callback for taps and long taps on a list item, which passes the parent, the tapped view, the
 * item's payload and its position.
 */
package com.dranonix.xiong.yuexi.utils.recyclerview;

import android.view.View;
import android.view.ViewGroup;

/**
 * Item点击回调，带payload。
 *
 * @param <T> payload类型
 */
public interface OnItemClickListener<T> {
    void onItemClick(ViewGroup parent, View view, T payload, int position);

    boolean onItemLongClick(ViewGroup parent, View view, T payload, int position);
}
