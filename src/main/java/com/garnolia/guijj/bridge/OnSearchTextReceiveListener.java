/*
 * One callback that hands its implementer a single String of search text.
 */
package com.garnolia.guijj.bridge;

public interface OnSearchTextReceiveListener {
    public void onSearchTextReceive(String text);
}
