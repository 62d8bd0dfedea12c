/*
 * Holds one lazily created, process-wide stack of BaseActivity instances; getScreenManager is
 * synchronized so two threads cannot each create a manager.
 */
package com.garnolia.guijj.manager;

import com.garnolia.guijj.activity.BaseActivity;

import java.util.Stack;

/**
 * 页面栈管理：BaseActivity 在 onCreate 时入栈，onDestroy 时出栈
 */
public class ScreenManager {

    private static ScreenManager instance;
    private Stack<BaseActivity> activityStack = new Stack<>();

    private ScreenManager() {
    }

    public static synchronized ScreenManager getScreenManager() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    /**
     * 当前所有未销毁的页面，栈顶是最后打开的
     */
    public Stack<BaseActivity> getActivityStack() {
        // Returns the stack field itself, so callers push and pop on the shared stack directly.
        return activityStack;
    }
}
