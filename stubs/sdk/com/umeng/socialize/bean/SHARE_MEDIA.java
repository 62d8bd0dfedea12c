/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which can't be had here: it is not
 * served. Sharing opens nothing; a share reports to its listener that it did not happen.
 * The share platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, SINA, QQ, QZONE,
    MORE, SMS, EMAIL, FLICKR, FOURSQUARE, TUMBLR, POCKET, PINTEREST, LINKEDIN, INSTAGRAM,
    GOOGLEPLUS, YNOTE, EVERNOTE
}
