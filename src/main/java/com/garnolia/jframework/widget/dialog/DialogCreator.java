/*
 * Builds a dialog without a title that wraps a given view, placed at the center or bottom of the
 * screen.
 */
package com.garnolia.jframework.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 用给定的内容视图建对话框，显示在屏幕中央或底部。
 */
public class DialogCreator {

    public enum Position {
        CENTER, BOTTOM
    }

    public static Dialog createNormalDialog(Context context, View contentView, Position position) {
        Dialog dialog = new Dialog(context);
        // The feature request has to come before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        if (position == Position.BOTTOM) {
            window.setGravity(Gravity.BOTTOM);
            // Bottom dialogs span the full screen width. Centered ones keep the window's default
            // size.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            window.setGravity(Gravity.CENTER);
        }
        return dialog;
    }
}
