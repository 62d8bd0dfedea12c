/*
 * Wraps one int theme value behind a getter and setter; it starts at 0.
 */
package com.garnolia.guijj.bean.support;

public class ReadTheme {
    private int theme;

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }
}
