/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which can't be had here: it is not
 * served. Sharing opens nothing; a share reports to its listener that it did not happen.
 * The SDK's debug flag and Sina redirect address, kept as given.
 */
package com.umeng.socialize;

public class Config {

    public static boolean DEBUG = false;
    public static String REDIRECT_URL;
}
