/*
 * A spinning progress bar that the XML constructor sets to indeterminate, so it never shows a
 * fraction of progress.
 */
package com.garnolia.jframework.widget.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 列表底部“加载中”的转圈进度条（不定进度）。
 */
public class MaterialProgressBar extends ProgressBar {

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
