/*
 * Clips the image view's drawing to a circle.
 */
package com.garnolia.jframework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：把图片裁成视图中央的内切圆。
 */
public class CircleImageView extends ImageView {

    private final Path mCircle = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mCircle.reset();
        // The radius is half the shorter side, so a 200×100 view gets a circle of radius 50
        // centered at (100, 50).
        mCircle.addCircle(cx, cy, Math.min(cx, cy), Path.Direction.CW);
        canvas.save();
        // Clipping before super.onDraw keeps the image inside the circle. restore then removes the
        // clip for whatever draws after.
        canvas.clipPath(mCircle);
        super.onDraw(canvas);
        canvas.restore();
    }
}
