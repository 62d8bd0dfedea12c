/*
 * Begin and finish callback; the FAILED (0) and SUCCESS (1) constants define the int passed to
 * onFinish.
 */
package com.garnolia.guijj.bridge;

public interface OnDeleteAutoBookListener {
    final static int FAILED = 0;
    final static int SUCCESS = 1;

    void onBegin();

    void onFinish(int what);
}
