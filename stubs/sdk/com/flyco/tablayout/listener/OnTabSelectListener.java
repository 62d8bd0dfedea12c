/*
 * Stand-in for FlycoTabLayout 2.x (com.flyco.tablayout), which can't be had here: 2.x is not
 * served and 3.x takes the androidx ViewPager. Told which tab was clicked: a new one
 * (onTabSelect) or the one already selected (onTabReselect).
 */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
