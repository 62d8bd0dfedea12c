/*
 * A countdown button: startTimer disables the view and mTick updates the text once a second until
 * it restores the saved text and re-enables the view.
 */
package com.garnolia.jframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 获取验证码的倒计时文字：startTimer() 后 60 秒内不可点，每秒显示剩余秒数，结束后恢复原文字。
 */
public class TimerTextView extends TextView {

    private static final int SECONDS = 60;

    private CharSequence mOriginalText;
    private int mLeft;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // The first tick shows 60 at once. The text "1" shows 59 s later, and the original
            // text returns after 60 s.
            if (mLeft > 0) {
                setText(mLeft + "秒后重新获取");
                mLeft--;
                postDelayed(this, 1000);
            } else {
                setText(mOriginalText);
                setEnabled(true);
            }
        }
    };

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTimer() {
        // A disabled view means a countdown is already running, so a second start is ignored.
        if (!isEnabled()) {
            return;
        }
        mOriginalText = getText();
        mLeft = SECONDS;
        setEnabled(false);
        mTick.run();
    }
}
