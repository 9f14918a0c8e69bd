// Stand-in for RollViewPager (com.jude.rollviewpager), written for this app's callers only.
package com.jude.rollviewpager;

/**
 * Told of a single tap on the pager, with the real index of the page shown.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
