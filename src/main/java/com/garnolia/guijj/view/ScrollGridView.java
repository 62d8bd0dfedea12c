/*
 * Same as SelfGridView: the measure override is inherited and nothing is added.
 */
package com.garnolia.guijj.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 放在 ScrollView 里用的 GridView：高度撑开显示全部条目，自己不滚动（同 SelfGridView）
 */
public class ScrollGridView extends SelfGridView {

    public ScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
