/*
 * Adds a spinner-only loading dialog to BaseFragment. showDialog builds the dialog on first use
 * from the hosting activity and reuses it afterwards. hideDialog does nothing if the dialog was
 * never built or is not showing.
 */
package com.garnolia.guijj.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

import com.garnolia.jframework.base.BaseFragment;
import com.garnolia.jframework.widget.dialog.DialogCreator;

/**
 * 书城用的懒加载 Fragment 基类，在 BaseFragment 上加了没有文字的加载框
 */
public abstract class BaseZDFragment extends BaseFragment {

    private Dialog mLoadingDialog;

    protected void showDialog() {
        if (mLoadingDialog == null) {
            // getActivity() must be non-null here, so call showDialog only while the fragment is
            // attached.
            mLoadingDialog = DialogCreator.createNormalDialog(getActivity(), new ProgressBar(getActivity()),
                    DialogCreator.Position.CENTER);
            mLoadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    protected void hideDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
