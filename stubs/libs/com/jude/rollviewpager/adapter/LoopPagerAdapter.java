// Stand-in for RollViewPager (com.jude.rollviewpager), written for this app's callers only.
package com.jude.rollviewpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jude.rollviewpager.RollPagerView;

/**
 * Pager adapter that repeats its real pages many times so the pager can be swiped round both
 * ways. Subclasses give the real pages; getView gets the real index.
 */
public abstract class LoopPagerAdapter extends PagerAdapter {
    /** How many times the real pages repeat; even, so the middle is a multiple of the real count. */
    private static final int LOOPS = 1000;

    /** The pager registers itself on this adapter in setAdapter. */
    public LoopPagerAdapter(RollPagerView viewPager) {
    }

    public abstract View getView(ViewGroup container, int position);

    public abstract int getRealCount();

    @Override
    public int getCount() {
        return getRealCount() * LOOPS;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, position % getRealCount());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /** Every page is rebuilt on notifyDataSetChanged. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
