/*
 * Lays visible children out left to right and starts a new line when the next child, with its
 * margins, would pass the width left inside the padding. onMeasure and onLayout walk the children
 * in the same order and use the same wrap test. Each line is as tall as its tallest child plus
 * that child's vertical margins, and lines stack with no gap. GONE children are skipped in both
 * passes. The layout-params overrides make every child carry MarginLayoutParams, which both passes
 * cast to.
 */
package com.garnolia.jframework.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子视图从左到右排列，放不下就换行；支持子视图的外边距。
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width means no limit, so every child stays on one line. Otherwise the
        // limit is the spec size minus the horizontal padding: a 300 spec with 10 padding on each
        // side gives 280.
        int maxLineWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the whole parent spec with no used space, so its size
            // does not shrink as the current line fills up.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 guard puts a child wider than the limit alone on its line instead
            // of leaving an empty line before it. With a 280 limit, a line at 200 and a 100-wide
            // child, 300 > 280, so 200 goes into width, the line's height is added, and the child
            // starts the next line.
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // The last line never reaches the wrap branch, so it is added here. With no visible
        // children, width and height stay 0 and only the padding is reported.
        width = Math.max(width, lineWidth);
        height += lineHeight;
        // resolveSize keeps the content size under UNSPECIFIED, caps it at the spec size under
        // AT_MOST, and takes the spec size under EXACTLY.
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed in this view's own coordinates, so the right edge comes from the
        // width (r - l) and not from r itself.
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // This mirrors the measure pass: a child already at the line start is never pushed
            // down, even when it is wider than the space.
            if (x > getPaddingLeft() && x + lp.leftMargin + w + lp.rightMargin > right) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // Margins only offset the child. It keeps its measured size and is not stretched to
            // fill the line.
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + w, top + h);
            x += lp.leftMargin + w + lp.rightMargin;
            // The line height includes vertical margins, as in onMeasure, so the lines placed here
            // match the measured height.
            lineHeight = Math.max(lineHeight, lp.topMargin + h + lp.bottomMargin);
        }
    }

    /**
     * Children inflated from XML get MarginLayoutParams, so their layout_margin attributes are
     * read.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Params that already carry margins keep them; plain params get zero margins.
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // When this returns false, ViewGroup converts the params through
        // generateLayoutParams(LayoutParams) on addView. That conversion is what makes the
        // MarginLayoutParams casts in measure and layout hold.
        return p instanceof MarginLayoutParams;
    }
}
