package com.garnolia.guijj.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定滑动时长的 Scroller，反射替换 ViewPager 的 mScroller 后，翻页都用 mDuration 毫秒
 * （不带时长的 startScroll 在 Scroller 里也转到这里）
 */
public class FixedSpeedScroller extends Scroller {

    /**
     * Used for every scroll until setmDuration changes it.
     */
    private int mDuration = 1000;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setmDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration passed in is ignored; every page scroll lasts mDuration milliseconds.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
