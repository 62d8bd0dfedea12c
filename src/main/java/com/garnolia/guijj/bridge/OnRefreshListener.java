/*
 * A single void callback with no parameters; the call itself is its only signal.
 */
package com.garnolia.guijj.bridge;

public interface OnRefreshListener {
    void onRefresh();
}
