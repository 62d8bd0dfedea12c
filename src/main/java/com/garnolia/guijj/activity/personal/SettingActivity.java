/*
 * Settings screen that shows the cache size, the saved reading flip style and a login or logout
 * entry, and sends taps to confirmation dialogs or other screens. findViews inflates three dialogs
 * once and keeps their buttons. bindEvent points every clickable view and dialog button at the
 * single onClick. initialization fills in the labels from preferences and from a background read
 * of the cache size. Clearing the cache and measuring it run on worker threads, which post the new
 * size back to the UI thread. Logging out posts a signed request and, on an "ok" reply, wipes
 * stored user data and restarts the task at MainActivity.
 */
package com.garnolia.guijj.activity.personal;

import com.garnolia.guijj.constants.Urls;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.activity.LoginActivity;
import com.garnolia.guijj.activity.MainActivity;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.manager.CacheManager;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.AuthLogin;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.guijj.utils.common.AppSharePreference;
import com.garnolia.guijj.utils.common.SharedPreferencesUtil;
import com.garnolia.guijj.utils.common.UserSharePreference;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyErrorHelper;
import com.garnolia.jframework.volley.VolleyRequest;
import com.garnolia.jframework.widget.dialog.DialogCreator;

import java.util.HashMap;
import java.util.Map;

/**
 * @类名：SettingActivity
 * @功能描述：设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Shows the cache size string from CacheManager; it is written only on the UI thread, after a
     * background read.
     */
    private TextView tvCacheData;
    private LinearLayout llclearCache;//清除缓存布局
    private LinearLayout llFlipStyle;//翻页样式
    private LinearLayout mAccountAndSafeLL;
    private LinearLayout mllAutoPay;//ll自动续费
    private ImageView mAppBarBack, mAppBarMore;
    private TextView mAppBarTitle, loginTxt,mTvFlipStyle;//登录文本
    /**
     * Each dialog is built once in findViews and then shown or dismissed as often as needed; its
     * buttons also send clicks to this activity's onClick.
     */
    private Dialog mLogOutDialog, mClearCacheDialog,mFlipStyleDialog;
    private Button mCancel, mConfirm, mCancelClearCache, mConfirmClearCache,
            mCancelFlipStyle, mConfirmFlipStyle;
    private AppCompatCheckBox mClearReadRecordACCB;
    private RadioButton mPageFlipRdB,mSlideFlipRdB;

    /**
     * Created in initialization and used by the logout reply handler to clear stored user data, so
     * httpLoginOut must not run before initialization.
     */
    private AppSharePreference mAppSP;
    private UserSharePreference mUserSP;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        loginTxt = (TextView) findViewById(R.id.login_txt);
        mAccountAndSafeLL = (LinearLayout) findViewById(R.id.accountAndSafeLL);

        llclearCache = (LinearLayout) findViewById(R.id.llclearCache);
        tvCacheData = (TextView) findViewById(R.id.tvCacheData);
        llFlipStyle = (LinearLayout) findViewById(R.id.llFlipStyle);
        mTvFlipStyle = (TextView) findViewById(R.id.tv_flipstyle);

        // Inflated with a null parent because the view becomes the content of a dialog rather than
        // part of this layout.
        View logOutView = LayoutInflater.from(this).inflate(R.layout.dialog_login_out_confirm, null);
        mCancel = (Button) logOutView.findViewById(R.id.cancel);
        mConfirm = (Button) logOutView.findViewById(R.id.confirm);
        mLogOutDialog = DialogCreator.createNormalDialog(this, logOutView, DialogCreator.Position.CENTER);

        View flipStyleView = LayoutInflater.from(this).inflate(R.layout.dialog_flip_style, null);
        mPageFlipRdB = (RadioButton) flipStyleView.findViewById(R.id.rdb_PageFlip);
        mSlideFlipRdB = (RadioButton) flipStyleView.findViewById(R.id.rdb_SlideFlip);
        mCancelFlipStyle =(Button)flipStyleView.findViewById(R.id.cancelFlip);
        mConfirmFlipStyle =(Button)flipStyleView.findViewById(R.id.confirmFlip);
        mFlipStyleDialog = DialogCreator.createNormalDialog(this,flipStyleView,DialogCreator.Position.CENTER);

        View clearCacheView = LayoutInflater.from(this).inflate(R.layout.dialog_clear_cache, null);
        mClearReadRecordACCB = (AppCompatCheckBox) clearCacheView.findViewById(R.id.accb_clear_readRecord);
        mCancelClearCache = (Button) clearCacheView.findViewById(R.id.cancelClearCache);
        mConfirmClearCache = (Button) clearCacheView.findViewById(R.id.confirmClearCache);
        mClearCacheDialog = DialogCreator.createNormalDialog(this, clearCacheView, DialogCreator.Position.CENTER);
        mllAutoPay = (LinearLayout)findViewById(R.id.llAutoPay);
    }

    @Override
    protected void initialization() {
        // Needs the views from findViews, because initAppBar and the label setup below use them
        // directly.
        initAppBar();
        mAppSP = new AppSharePreference(SettingActivity.this);
        mUserSP = new UserSharePreference(SettingActivity.this);
        // The cache size is read on a plain worker thread, and only the resulting string is handed
        // to the UI thread to set the label.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String cachesize = CacheManager.getInstance().getCacheSize();
                SettingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvCacheData.setText(cachesize);
                    }
                });
            }
        }).start();
        if (MyApplication.getInstance().getIsLogin()) {
            loginTxt.setText("退出账号");
        } else {
            loginTxt.setText("用户登陆");
        }
        // The stored flip style is an index into the choice array: 0 for page flip and 1 for slide
        // flip, matching what confirmFlip writes. With nothing stored, the default 0 picks the
        // first entry.
        mTvFlipStyle.setText(getResources().getStringArray(R.array.setting_dialog_style_choice)[SharedPreferencesUtil.getInstance().getInt("flipStyle",0)]);
        // Presets the radio buttons in the dialog so it opens on the saved choice; any value other
        // than 0 selects slide flip.
        if (SharedPreferencesUtil.getInstance().getInt("flipStyle") == 0) {
            mPageFlipRdB.setChecked(true);
        }else{
            mSlideFlipRdB.setChecked(true);
        }
    }

    /**
     * @functionDescription：初始化标题栏
     * @return：
     */
    private void initAppBar() {
        mAppBarTitle.setText("设置");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void bindEvent() {
        // Every listener is this activity, so onClick tells them apart only by view id, including
        // the buttons inside the dialogs.
        llclearCache.setOnClickListener(this);
        mAppBarBack.setOnClickListener(this);
        loginTxt.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mAccountAndSafeLL.setOnClickListener(this);
        mCancelFlipStyle.setOnClickListener(this);
        mConfirmFlipStyle.setOnClickListener(this);
        llFlipStyle.setOnClickListener(this);
        mCancelClearCache.setOnClickListener(this);
        mConfirmClearCache.setOnClickListener(this);
        mllAutoPay.setOnClickListener(this);
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            case R.id.login_txt:
                // Login state is read at click time, not from the label text, so the action
                // matches the current session.
                if (MyApplication.getInstance().getIsLogin()) {
                    //用户已经登陆，现在是要退出账号
                    mLogOutDialog.show();
                } else {
                    startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                }
                break;
            case R.id.accountAndSafeLL:
                if (AuthLogin.getInstance().isLogin(this))
                    startActivity(new Intent(this,MyCountSettingActivity.class));
                break;
            case R.id.cancel:
                mLogOutDialog.dismiss();
                break;
            case R.id.confirm:
                // The dialog closes before the request is sent; the result arrives later in
                // httpLoginOut's listeners.
                mLogOutDialog.dismiss();
                httpLoginOut();
                break;
            case R.id.llclearCache:
                // The read-record box is reset to checked each time the dialog opens, so by
                // default reading records are cleared too.
                mClearReadRecordACCB.setChecked(true);
                mClearCacheDialog.show();
                break;
            case R.id.cancelClearCache:
                mClearCacheDialog.dismiss();
                break;
            case R.id.confirmClearCache:
                // Read on the UI thread before the worker starts, so the worker never touches the
                // check box.
                final boolean clearReadRecord = mClearReadRecordACCB.isChecked();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The size is measured after clearing, on the same worker, so the label
                        // shows the value after the clear; the dialog at the end of this case is
                        // dismissed at once, without waiting for the worker.
                        CacheManager.getInstance().clearCache(clearReadRecord, false);
                        final String cacheSize = CacheManager.getInstance().getCacheSize();
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run() {
                                tvCacheData.setText(cacheSize);
                            }
                        });
                    }
                }).start();
                mClearCacheDialog.dismiss();
                break;
            case R.id.llFlipStyle:
                mFlipStyleDialog.show();
                break;
            case R.id.cancelFlip:
                mFlipStyleDialog.dismiss();
                break;
            case R.id.confirmFlip:
                // If neither radio button is checked, nothing is stored and the label stays
                // unchanged, but the dialog still closes.
                if (mPageFlipRdB.isChecked()) {
                    SharedPreferencesUtil.getInstance().putInt("flipStyle",0);
                    mTvFlipStyle.setText(getResources().getStringArray(R.array.setting_dialog_style_choice)[0]);
                }else if (mSlideFlipRdB.isChecked()) {
                    SharedPreferencesUtil.getInstance().putInt("flipStyle",1);
                    mTvFlipStyle.setText(getResources().getStringArray(R.array.setting_dialog_style_choice)[1]);
                }
                mFlipStyleDialog.dismiss();
                break;
            case R.id.llAutoPay:
                // Users who are not logged in are sent to the login screen instead of the auto-pay
                // settings.
                if (AuthLogin.getInstance().isLogin())
                    startActivity(new Intent(this,AutoPaySettingActivity.class));
                else startActivity(new Intent(this,LoginActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Returns false; no state is restored from the bundle.
     */
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    /**
     * 请求服务器退出登录，成功后清除本地用户信息并回到首页
     */
    private void httpLoginOut() {
        // verify and key are sent together, and key is derived from this same verify value, so
        // both must come from one call.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        final String key = NetParams.getKey(verify);
        final String uid = MyApplication.getInstance().getUid();
        final String token = MyApplication.getInstance().getAppToken();

        Map<String, String> map = new HashMap<>();
        map.put("verify", verify);
        map.put("key", key);
        map.put("uid", uid);
        map.put("token", token);

        LogUtils.d(TAG, "uid=" + uid);

        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.LOGIN_OUT, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult result = new ResponseResult(response);
                fastDismissProgressDialog();
                // Logout completes only when the response is marked successful and its "result"
                // field is "ok"; a successful response with any other result does nothing.
                if (result.isReqSuccess()) {
                    // Order matters here: both preference stores are cleared first, then
                    // setBaseParams reads the token and uid back from them, so it receives the
                    // cleared values along with a false login flag.
                    if ("ok".equals(result.getResponse().optString("result"))) {
                        //清除本地保存的 用户信息
                        mUserSP.loginOut();
                        //清除本地 保存的固定值中 保存的用户信息
                        mAppSP.loginOut();
                        //重置application的isLogin
                        MyApplication.getInstance().setBaseParams(mAppSP.getAppToken(), mUserSP.getUid(), false);
                        MyApplication.getInstance().setUserInfo(null);
                        // CLEAR_TASK together with NEW_TASK drops every activity in the task and
                        // starts MainActivity as its only entry, so Back cannot return to screens
                        // from the logged-out session.
                        Intent intent = new Intent(SettingActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // Status 1006 is handed to AuthLogin.isLoginOther; any other failing status is
                    // logged and shown as a generic retry message.
                    if (result.getErrorStatus() == 1006) {
                        //自动退登
                        AuthLogin.getInstance().isLoginOther(SettingActivity.this);
                    } else {
                        LogUtils.w(TAG, "" + result.getErrorStatus());
                        showShortTost("请求失败，请稍后再试");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network-level failure leaves all stored login data untouched.
                dismissProgressDialog();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                showShortTost(SettingActivity.this.getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(SettingActivity.this).addToQueue(request);

    }
}
