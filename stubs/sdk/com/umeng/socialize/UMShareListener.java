/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which can't be had here: it is not
 * served. Sharing opens nothing; a share reports to its listener that it did not happen.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
