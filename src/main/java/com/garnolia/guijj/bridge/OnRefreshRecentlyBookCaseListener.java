/*
 * One void callback with no parameters; the call itself is the only signal.
 */
package com.garnolia.guijj.bridge;

public interface OnRefreshRecentlyBookCaseListener {
    public void OnRefreshRecentlyBookCase();
}
