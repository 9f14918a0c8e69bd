// Stand-in for RollViewPager (com.jude.rollviewpager), written for this app's callers only.
package com.jude.rollviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.jude.rollviewpager.adapter.LoopPagerAdapter;

/**
 * A looping banner: a ViewPager with a page indicator docked at its bottom. No auto-play.
 */
public class RollPagerView extends FrameLayout {
    private final ViewPager viewPager;
    private LoopPagerAdapter adapter;
    private HintView hintView;
    private OnItemClickListener onItemClickListener;
    private final GestureDetector tapDetector;

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        // The attrs reach only FrameLayout here, so this stub ignores the RollViewPager XML
        // attributes, such as play delay and hint gravity, that the library reads.
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (hintView != null && adapter != null && adapter.getRealCount() > 0) {
                    hintView.setCurrent(position % adapter.getRealCount());
                }
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (onItemClickListener != null && adapter != null && adapter.getRealCount() > 0) {
                    onItemClickListener.onItemClick(viewPager.getCurrentItem() % adapter.getRealCount());
                    return true;
                }
                return false;
            }
        });
    }

    public void setAdapter(final LoopPagerAdapter loopAdapter) {
        adapter = loopAdapter;
        viewPager.setAdapter(loopAdapter);
        loopAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                if (adapter == loopAdapter) {
                    reset();
                }
            }
        });
        reset();
    }

    public void setHintView(HintView hint) {
        if (hintView != null) {
            removeView((View) hintView);
        }
        hintView = hint;
        addView((View) hint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        reset();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        tapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /** Goes to the first real page in the middle of the loop and rebuilds the dots. */
    private void reset() {
        int real = adapter == null ? 0 : adapter.getRealCount();
        if (real > 0) {
            viewPager.setCurrentItem(adapter.getCount() / 2 / real * real, false);
        }
        if (hintView != null) {
            hintView.initView(real);
        }
    }
}
