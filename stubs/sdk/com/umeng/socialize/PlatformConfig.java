/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which can't be had here: it is not
 * served. Sharing opens nothing; a share reports to its listener that it did not happen.
 * The platform keys are taken and not kept, as no platform can be reached.
 */
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
