/*
 * Adds nothing to the support library divider; orientation is that class's HORIZONTAL or VERTICAL
 * constant.
 */
package com.dranonix.xiong.yuexi.decoration;

import android.content.Context;

/**
 * RecyclerView的分割线，即支持库的DividerItemDecoration。
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
