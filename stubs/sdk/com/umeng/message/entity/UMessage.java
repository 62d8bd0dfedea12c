/*
 * Stand-in for the Umeng push SDK (com.umeng.message), which can't be had here: it ships
 * Android-only native libraries and needs the device's push service. A push message with the
 * fields the app reads, plus after_open (what a click opens: "go_app", "go_url", "go_activity",
 * "go_custom") and url, which PushAgent.deliverClick and openUrl use.
 */
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {

    public int builder_id;
    public String title;
    public String text;
    public String ticker;
    public String after_open;
    public String url;
    public Map<String, String> extra = new HashMap<>();
}
