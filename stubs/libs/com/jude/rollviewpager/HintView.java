// Stand-in for RollViewPager (com.jude.rollviewpager), written for this app's callers only.
package com.jude.rollviewpager;

/**
 * The page indicator a RollPagerView shows at its bottom; implementations are Views.
 */
public interface HintView {
    /** Rebuilds the indicator for length real pages. */
    void initView(int length);

    /** Marks the real page current as shown. */
    void setCurrent(int current);
}
