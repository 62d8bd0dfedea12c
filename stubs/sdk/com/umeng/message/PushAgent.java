/*
 * Stand-in for the Umeng push SDK (com.umeng.message), which can't be had here: it ships
 * Android-only native libraries and needs the device's push service. It keeps the handlers it is
 * given and answers register with a device token made here. deliverClick is the one addition: it
 * plays the device's part of a notification click, handing the message to the registered click
 * handler by its after_open.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;

    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler clickHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /**
     * The stand-in's notifications play no sound, so the setting is not kept.
     */
    public void setNotificationPlaySound(int mode) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onSuccess(UUID.randomUUID().toString().replace("-", ""));
    }

    /**
     * Delivers a click on the notification of message to the registered click handler, as the
     * device does: "go_url" opens the url, "go_activity" the activity, "go_custom" the custom
     * action, anything else launches the app.
     */
    public void deliverClick(Context context, UMessage message) {
        if (clickHandler == null) {
            return;
        }
        String afterOpen = message.after_open == null ? "" : message.after_open;
        switch (afterOpen) {
            case "go_url":
                clickHandler.openUrl(context, message);
                break;
            case "go_activity":
                clickHandler.openActivity(context, message);
                break;
            case "go_custom":
                clickHandler.dealWithCustomAction(context, message);
                break;
            default:
                clickHandler.launchApp(context, message);
                break;
        }
    }
}
