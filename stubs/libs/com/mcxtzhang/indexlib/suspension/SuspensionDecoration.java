// Stand-in for SuspensionIndexBar (com.mcxtzhang.indexlib), written for this app's callers only.
package com.mcxtzhang.indexlib.suspension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import java.util.List;

/**
 * Draws a title band (the item's suspension tag) above the first item of each group, and keeps
 * the band of the topmost visible group pinned at the top of the list.
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {
    private List<? extends ISuspensionInterface> mDatas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();
    private final int textLeft;
    private int mTitleHeight;
    private int colorTitleBg = 0xFFEFEFEF;
    private int colorTitleFont = Color.BLACK;
    private int headerViewCount;

    public SuspensionDecoration(Context context, List<? extends ISuspensionInterface> datas) {
        mDatas = datas;
        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                context.getResources().getDisplayMetrics());
        textLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics()));
    }

    public SuspensionDecoration setmDatas(List<? extends ISuspensionInterface> datas) {
        mDatas = datas;
        return this;
    }

    public SuspensionDecoration setmTitleHeight(int titleHeight) {
        mTitleHeight = titleHeight;
        return this;
    }

    public SuspensionDecoration setColorTitleBg(int color) {
        colorTitleBg = color;
        return this;
    }

    public SuspensionDecoration setTitleFontSize(int size) {
        paint.setTextSize(size);
        return this;
    }

    public SuspensionDecoration setColorTitleFont(int color) {
        colorTitleFont = color;
        return this;
    }

    /** Adapter rows before the first data item. */
    public SuspensionDecoration setHeaderViewCount(int headerViewCount) {
        this.headerViewCount = headerViewCount;
        return this;
    }

    private ISuspensionInterface shown(int p) {
        if (mDatas == null || p < 0 || p >= mDatas.size() || !mDatas.get(p).isShowSuspension()) return null;
        return mDatas.get(p);
    }

    private boolean isGroupFirst(int p) {
        ISuspensionInterface bean = shown(p);
        return bean != null && (p == 0
                || !TextUtils.equals(bean.getSuspensionTag(), mDatas.get(p - 1).getSuspensionTag()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isGroupFirst(parent.getChildAdapterPosition(view) - headerViewCount)) {
            outRect.set(0, mTitleHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int p = parent.getChildAdapterPosition(child) - headerViewCount;
            if (isGroupFirst(p)) {
                int bottom = child.getTop() - ((RecyclerView.LayoutParams) child.getLayoutParams()).topMargin;
                drawTitle(c, parent, bottom - mTitleHeight, mDatas.get(p).getSuspensionTag());
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) return;
        ISuspensionInterface bean = shown(parent.getChildAdapterPosition(parent.getChildAt(0)) - headerViewCount);
        if (bean != null) {
            // In this stub the pinned band stays fixed at the top, while the library's decoration
            // pushes it up as the next group's band reaches it.
            drawTitle(c, parent, parent.getPaddingTop(), bean.getSuspensionTag());
        }
    }

    private void drawTitle(Canvas c, RecyclerView parent, int top, String tag) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        paint.setColor(colorTitleBg);
        c.drawRect(left, top, right, top + mTitleHeight, paint);
        if (tag != null) {
            paint.setColor(colorTitleFont);
            paint.getTextBounds(tag, 0, tag.length(), bounds);
            c.drawText(tag, left + textLeft, top + (mTitleHeight + bounds.height()) / 2f, paint);
        }
    }
}
