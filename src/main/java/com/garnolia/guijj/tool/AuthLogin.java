/*
 * Keeps one shared instance that checks the application's login flag and shows a confirmation
 * dialog for three cases: not logged in, logged in on another device, and balance too low. Each
 * show method builds a fresh dialog into mLogin through createDialogView. The dialog's confirm
 * button then opens the login screen, logs the user out before doing so, or opens one of two
 * recharge screens. The four-argument createDialogView also passes bid and cid to the recharge
 * screen and starts it for a result.
 */
package com.garnolia.guijj.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.LoginActivity;
import com.garnolia.guijj.activity.personal.GhostPayActivity;
import com.garnolia.guijj.activity.personal.GhostPaySelectActivity;
import com.garnolia.guijj.constants.IntentParams;
import com.garnolia.guijj.utils.common.AppSharePreference;
import com.garnolia.guijj.utils.common.UserSharePreference;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.widget.dialog.DialogCreator;

/**
 * 类说明：登录会话  令牌
 */
public class AuthLogin {
    private static AuthLogin instance = null;
    private AlertDialog mAlertDialog;
    /**
     * Replaced on every createDialogView call, so it refers to the most recently built dialog.
     */
    public Dialog mLogin;
    /**
     * Assigned only in isLoginOther; the LOGIN_OTHER confirm branch calls loginOut on these two
     * preferences, so they must be set there first.
     */
    private UserSharePreference mUserSP;
    private AppSharePreference mAppSP;
    public final static String TAG = "AuthLogin";

    public static synchronized AuthLogin getInstance() {
        if (instance == null) {
            instance = new AuthLogin();
        }
        return instance;
    }

    private AuthLogin() {
    }

    /**
     * Dialog kinds passed to createDialogView; they pick the title text and what the confirm
     * button does.
     */
    private static final int LOGIN = 1;
    private static final int LOGIN_OTHER = 2;
    private static final int INSUFFICIENT_BALANCE = 3;

    /**
     *
     * @param context 是否登陆
     * @return
     */
    public boolean isLogin(final Context context) {
        // Returns true with no UI when logged in; otherwise it shows the not-logged-in dialog and
        // returns false, so a false result means the caller should stop.
        if (MyApplication.getInstance().getIsLogin()) {
            return true;
        }

        createDialogView(context, LOGIN);
        if (!mLogin.isShowing()) {
            mLogin.show();
        }
        return false;
    }


    /**
     *判断用户是否登陆
     * @return
     */
    public boolean isLogin() {
        // Same check as isLogin(Context), but it never shows a dialog.
        if (MyApplication.getInstance().getIsLogin()) {
            return true;
        }
        return false;
    }
    /**
     * 用户登陆在其他终端
     */
    public boolean isLoginOther(final Context context) {
        // Set before the dialog is built because the LOGIN_OTHER confirm handler uses both
        // preferences.
        mAppSP = new AppSharePreference(context);
        mUserSP = new UserSharePreference(context);
        createDialogView(context, LOGIN_OTHER);
        // Not cancelable, and this type hides the cancel button, so confirm, which logs the user
        // out, is the only way to close it.
        mLogin.setCancelable(false);
        if (!mLogin.isShowing()) {
            mLogin.show();
        }
        return false;
    }

    /**
     * Shows the recharge prompt and always returns false. Confirm opens a recharge screen with
     * startActivity, or the login dialog if the user is not logged in.
     */
    public boolean InsufficientBalance(final Context context){
        createDialogView(context, INSUFFICIENT_BALANCE);
        mLogin.setCancelable(true);
        if (!mLogin.isShowing()) {
            mLogin.show();
        }
        return false;
    }
    /**
     * Variant whose confirm button carries bid and cid to the recharge screen and starts it for a
     * result; context must be an Activity, because the handler casts it.
     */
    public boolean InsufficientBalance(final Context context,final String bid,final String cid){
        createDialogView(context, INSUFFICIENT_BALANCE,bid,cid);
        mLogin.setCancelable(true);
        if (!mLogin.isShowing()) {
            mLogin.show();
        }
        return false;
    }

    /**
     * Builds a new dialog for the given type and stores it in mLogin without showing it. The
     * layout is inflated with a null parent, hence the suppressed lint warning.
     */
    @SuppressLint("InflateParams")
    private void createDialogView(final Context context, final int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_login_out_confirm, null);
        TextView titleText = (TextView) view.findViewById(R.id.title_text);
        Button cancelButton = (Button) view.findViewById(R.id.cancel);
        Button confirmButton = (Button) view.findViewById(R.id.confirm);

        mLogin = DialogCreator.createNormalDialog(context, view, DialogCreator.Position.CENTER);
        switch (type) {
            case LOGIN:
                titleText.setText("您尚未登录,现在要去登录界面吗?");
                break;
            case LOGIN_OTHER:
                titleText.setText("　　您的账号在另一终端登陆，若非本人操作，您的账号密码已泄露，请尽快修改。");
                cancelButton.setVisibility(View.INVISIBLE);
                break;
            case INSUFFICIENT_BALANCE:
                titleText.setText("您的书币余额不足，去充值？");
                break;
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogin.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogin.dismiss();
                if (type == LOGIN) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
                if (type == LOGIN_OTHER) {
                    mUserSP.loginOut();
                    mAppSP.loginOut();
                    // Token and uid are read back after loginOut, so the application receives
                    // whatever the cleared preferences now hold, with the login flag false.
                    MyApplication.getInstance().setBaseParams(mAppSP.getAppToken(), mUserSP.getUid(), false);
                    MyApplication.getInstance().setUserInfo(null);
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }

                if (type == INSUFFICIENT_BALANCE) {
                    // If the user is not logged in, this call shows a login dialog in place of the
                    // recharge screen and replaces mLogin; getInstance returns this same
                    // singleton.
                    if (AuthLogin.this.getInstance().isLogin(context)) {
                        // isOnEvent chooses GhostPaySelectActivity over GhostPayActivity.
                        if(MyApplication.getInstance().isOnEvent()){
                            context.startActivity(new Intent(context, GhostPaySelectActivity.class));
                        }else{
                            context.startActivity(new Intent(context, GhostPayActivity.class));
                        }
                    }
                }
            }
        });

    }


    @SuppressLint("InflateParams")
    private void createDialogView(final Context context, final int type,final String bid,final String cid) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_login_out_confirm, null);
        TextView titleText = (TextView) view.findViewById(R.id.title_text);
        Button cancelButton = (Button) view.findViewById(R.id.cancel);
        Button confirmButton = (Button) view.findViewById(R.id.confirm);
        // A dialog that is still showing is dismissed before mLogin is replaced, so it is not left
        // on screen.
        if(mLogin != null && mLogin.isShowing()) {
             mLogin.dismiss();
        }

        mLogin = DialogCreator.createNormalDialog(context, view, DialogCreator.Position.CENTER);
        switch (type) {
            case LOGIN:
                titleText.setText("您尚未登录,现在要去登录界面吗?");
                break;
            case LOGIN_OTHER:
                titleText.setText("　　您的账号在另一终端登陆，若非本人操作，您的账号密码已泄露，请尽快修改。");
                cancelButton.setVisibility(View.INVISIBLE);
                break;
            case INSUFFICIENT_BALANCE:
                titleText.setText("您的书币余额不足，去充值？");
                break;
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e(TAG,"我要取消掉这个对话框");
                mLogin.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogin.dismiss();
                if (type == LOGIN) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
                if (type == LOGIN_OTHER) {
                    mUserSP.loginOut();
                    mAppSP.loginOut();
                    MyApplication.getInstance().setBaseParams(mAppSP.getAppToken(), mUserSP.getUid(), false);
                    MyApplication.getInstance().setUserInfo(null);
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }

                if (type == INSUFFICIENT_BALANCE) {
                    if (AuthLogin.this.getInstance().isLogin(context)) {
                        if(MyApplication.getInstance().isOnEvent()){
                            // The result returns to the calling Activity with request code
                            // READ_TO_CHARGE; the cast throws ClassCastException if context is not
                            // an Activity.
                            Intent intent = new Intent(context, GhostPaySelectActivity.class);
                            // cid is sent under the extra key aid, not cid.
                            intent.putExtra("bid",bid);
                            intent.putExtra("aid",cid);
                            ((Activity)context).startActivityForResult(intent,IntentParams.READ_TO_CHARGE);
                        }else{
                            Intent intent = new Intent(context, GhostPayActivity.class);
                            intent.putExtra("bid",bid);
                            intent.putExtra("aid",cid);
                            ((Activity)context).startActivityForResult(intent,IntentParams.READ_TO_CHARGE);
                        }
                    }
                }
            }
        });

    }

}
