/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which can't be had here: it is not
 * served. Sharing opens nothing; a share reports to its listener that it did not happen.
 * open() shows no panel: it reports to the callback, for the first platform of the display
 * list, an error saying that sharing is not available. close() has nothing to close.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {

    private SHARE_MEDIA[] displayList;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList = platforms;
        return this;
    }

    /**
     * The text is not kept, as nothing is shared.
     */
    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    public void open() {
        callback.onError(displayList[0], new UnsupportedOperationException("sharing is not available here"));
    }

    public void close() {
    }
}
