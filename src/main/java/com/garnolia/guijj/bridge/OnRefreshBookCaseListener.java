/*
 * A single void callback with no parameters; implementers get no data, only the call.
 */
package com.garnolia.guijj.bridge;

public interface OnRefreshBookCaseListener {
    public void OnRefreshBookCase();
}
