/*
 * Stand-in for youth Banner 1.4 (com.youth.banner), which can't be had here: 1.4 is not served
 * and 2.x is a different API. Told which page of the banner was clicked, counted from 1.
 */
package com.youth.banner.listener;

public interface OnBannerClickListener {

    void OnBannerClick(int position);
}
