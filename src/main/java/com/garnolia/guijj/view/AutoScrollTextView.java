/*
 * A message bar that cycles through a list of messages, switching every 3 seconds with a slide-up
 * animation. A Handler re-posts scrollRunnable to advance currentIndex and swap in the next title.
 * startAutoScroll and stopAutoScroll start and end that chain, and isScrolling keeps it single. A
 * click reports the index that is currently showing.
 */
package com.garnolia.guijj.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.garnolia.guijj.bean.main.BookCityMessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下滚动的消息条：每 3 秒从下往上换一条，点击回调当前条目的位置
 */
public class AutoScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * Milliseconds between changes; it is also the wait before the first change after
     * startAutoScroll.
     */
    private static final int SCROLL_INTERVAL = 3000;

    /**
     * Holds its own copy of the messages, refilled by setTextList, so later edits to the caller's
     * list do not reach it.
     */
    private List<BookCityMessageBean> textList = new ArrayList<>();
    private int currentIndex = 0;
    private boolean isScrolling = false;
    private OnItemClickListener itemClickListener;
    private Handler handler = new Handler();

    /**
     * Advances with wrap-around, so with 3 items the index goes 0→1→2→0, and setText plays the
     * in/out animations. It re-posts itself even with 0 or 1 item, so a list set later starts
     * rotating without a restart. Only stopAutoScroll ends the chain.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (textList.size() > 1) {
                currentIndex = (currentIndex + 1) % textList.size();
                setText(textList.get(currentIndex).getBtit());
            }
            handler.postDelayed(this, SCROLL_INTERVAL);
        }
    };

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The factory must be set before anything is shown, because the switcher asks makeView for
        // the child views it alternates between.
        setFactory(this);
        // The incoming line slides from one own-height below to its resting place, while the
        // outgoing line moves up by one height, each over 300 ms.
        setInAnimation(createAnimation(1f, 0f));
        setOutAnimation(createAnimation(0f, -1f));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size check keeps an empty list silent, since index 0 is not less than 0.
                if (itemClickListener != null && currentIndex < textList.size()) {
                    itemClickListener.onItemClick(currentIndex);
                }
            }
        });
    }

    private Animation createAnimation(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(300);
        return animation;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(Color.parseColor("#666666"));
        return textView;
    }

    /**
     * 设置要滚动的消息，从第一条开始显示
     */
    public void setTextList(List<BookCityMessageBean> list) {
        textList.clear();
        if (list != null) {
            textList.addAll(list);
        }
        currentIndex = 0;
        // setCurrentText shows the first item at once without animation, and the index restarts at
        // 0 for the new list.
        setCurrentText(textList.isEmpty() ? "" : textList.get(0).getBtit());
    }

    public void startAutoScroll() {
        // Without this flag a second call would post a parallel chain and double the switching
        // rate.
        if (!isScrolling) {
            isScrolling = true;
            handler.postDelayed(scrollRunnable, SCROLL_INTERVAL);
        }
    }

    public void stopAutoScroll() {
        isScrolling = false;
        handler.removeCallbacks(scrollRunnable);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
