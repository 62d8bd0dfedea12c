/*
 * Stand-in for the Umeng push SDK (com.umeng.message), which can't be had here: it ships
 * Android-only native libraries and needs the device's push service. The handler of a clicked
 * notification; PushAgent.deliverClick calls one of these by the message's after_open.
 * launchApp starts the app, openUrl opens the message's url; openActivity and
 * dealWithCustomAction are the app's to fill.
 */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void launchApp(Context context, UMessage message) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void openUrl(Context context, UMessage message) {
        if (message.url != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void openActivity(Context context, UMessage message) {
    }

    public void dealWithCustomAction(Context context, UMessage message) {
    }
}
