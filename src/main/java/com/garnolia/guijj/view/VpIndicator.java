/*
 * Draws a centered row of num dots, with the selected one white and the others dimmer. setNum and
 * setSelector_point change the state and invalidate, and onDraw lays out the dots from the current
 * width and height.
 */
package com.garnolia.guijj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager 下面的圆点指示器：num 个圆点，选中的一个为白色
 */
public class VpIndicator extends View {

    private int num = 0;
    private int selectorPoint = 0;
    private float radius;
    private float spacing;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VpIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius is 3 dp and spacing is 8 dp, converted to pixels once here.
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 8 * density;
    }

    /**
     * 设置圆点个数
     */
    public void setNum(int num) {
        this.num = num;
        // Shrinking the count below the selection moves the selection back to the first dot.
        // setSelector_point does no such check, so an index outside 0..num-1 leaves every dot dim.
        if (selectorPoint >= num) {
            selectorPoint = 0;
        }
        invalidate();
    }

    /**
     * 设置选中的圆点
     */
    public void setSelector_point(int index) {
        this.selectorPoint = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (num <= 0) {
            return;
        }
        // Worked example: density 2 gives radius 6 and spacing 16, so with 3 dots totalWidth = 36
        // + 32 = 68. In a 200 px view the centers fall at 72, 100 and 128.
        float totalWidth = num * radius * 2 + (num - 1) * spacing;
        float x = (getWidth() - totalWidth) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < num; i++) {
            paint.setColor(i == selectorPoint ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            canvas.drawCircle(x, y, radius, paint);
            x += radius * 2 + spacing;
        }
    }
}
