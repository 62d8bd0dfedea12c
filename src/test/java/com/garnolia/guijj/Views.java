package com.garnolia.guijj;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a screen shows, the screen a click on it opens, and a pull to refresh. */
public final class Views {
    private Views() {
    }

    public static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    public static String text(View view, int id) {
        return text(view.findViewById(id));
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The screen the activity started last, checked to be of the class, built from its intent. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        return start(from, type).get();
    }

    /** As open, but handing back the controller, so that a test can also leave the screen. */
    public static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    /**
     * A finger drags the layout down well past the refresh distance and lets go. The spinner's move animation
     * runs on the clock, but without drawing Robolectric does not tell the spinner view that it ended, which is
     * when SwipeRefreshLayout calls its listener: that one call is made here.
     */
    public static void pull(SwipeRefreshLayout layout) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
        for (int y = 60; y <= 1050; y += 90) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, 1050, 0));
        assertTrue(layout.isRefreshing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++)
            if (layout.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) animationEnd.invoke(layout.getChildAt(i));
    }
}
