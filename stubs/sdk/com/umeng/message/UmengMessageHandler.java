/*
 * Stand-in for the Umeng push SDK (com.umeng.message), which can't be had here: it ships
 * Android-only native libraries and needs the device's push service. The handler of arriving
 * messages: a notification message is shown as a system notification built by getNotification,
 * a custom message is left to the subclass.
 */
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithNotificationMessage(Context context, UMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(message.hashCode(), getNotification(context, message));
    }

    public void dealWithCustomMessage(Context context, UMessage message) {
    }

    public Notification getNotification(Context context, UMessage message) {
        return new Notification.Builder(context)
                .setSmallIcon(getSmallIconId(context, message))
                .setContentTitle(message.title)
                .setContentText(message.text)
                .setTicker(message.ticker)
                .setAutoCancel(true)
                .build();
    }

    /**
     * The app's own icon.
     */
    public int getSmallIconId(Context context, UMessage message) {
        return context.getApplicationInfo().icon;
    }
}
