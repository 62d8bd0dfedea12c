/*
 * Login screen. Tapping the button trims both fields, stops with a toast if either is empty, shows
 * the progress dialog and posts the credentials with a verify/key pair. On success the result
 * object is parsed into UserInfo and saved in two preference stores and in MyApplication. Then
 * every MainActivity on the ScreenManager stack is refreshed and the screen finishes. Failures
 * close the dialog and toast the server message or the network error. Registration is started for
 * a result, so a newly registered name can be filled in on return.
 */
package com.garnolia.guijj.activity;

import com.garnolia.guijj.constants.IntentParams;
import com.garnolia.guijj.constants.Urls;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.personal.FindPassWordActivity;
import com.garnolia.guijj.activity.personal.RegisterActivity;
import com.garnolia.guijj.bean.UserInfo;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.manager.ScreenManager;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.guijj.utils.common.AppSharePreference;
import com.garnolia.guijj.utils.common.UserSharePreference;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * 用户名（或手机号）+ 密码登录；可去注册、找回密码
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText mUserET;
    private EditText mPassWordET;
    private Button mLoginBT;
    private TextView mRegisterTV;
    private TextView mFindPassWordTV;
    //AppBar的控件
    private TextView mAppBarTitle;
    private ImageView mAppBarBack;

    /**
     * Both start empty and are overwritten from the fields on each login tap. httpLogin reads them
     * from here, not from the EditTexts.
     */
    private String mUser = "";
    private String mPassWord = "";

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void findViews() {
        mUserET = (EditText) findViewById(R.id.userName_ET);
        mPassWordET = (EditText) findViewById(R.id.passWord_ET);
        mLoginBT = (Button) findViewById(R.id.login_bt);
        mRegisterTV = (TextView) findViewById(R.id.register_tv);
        mFindPassWordTV = (TextView) findViewById(R.id.findPassWord_tv);

        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("登录");
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mLoginBT.setOnClickListener(this);
        mRegisterTV.setOnClickListener(this);
        mFindPassWordTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            case R.id.login_bt:
                // Because of trimming, input made only of spaces counts as empty and is rejected
                // below.
                mUser = mUserET.getText().toString().trim();
                mPassWord = mPassWordET.getText().toString().trim();
                if (TextUtils.isEmpty(mUser)) {
                    showShortTost("请输入用户名");
                    return;
                }
                if (TextUtils.isEmpty(mPassWord)) {
                    showShortTost("密码不能为空");
                    return;
                }
                // Both Volley callbacks close this dialog with fastDismissProgressDialog, without
                // delay, before they toast or finish.
                showProgressDialog("正在登录，请稍候...");
                httpLogin();
                break;
            case R.id.register_tv:
                // The same request code is matched in onActivityResult to pick up the registered
                // name.
                startActivityForResult(new Intent(this, RegisterActivity.class), IntentParams.START_REGISTER);
                break;
            case R.id.findPassWord_tv:
                startActivity(new Intent(this, FindPassWordActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //注册成功，带回用户名
        if (requestCode == IntentParams.START_REGISTER && resultCode == RESULT_OK && data != null) {
            mUserET.setText(data.getStringExtra("name"));
            // The password is cleared because the field may still hold text from an earlier
            // attempt.
            mPassWordET.setText("");
        }
    }

    /**
     * 登录，成功后保存用户信息和令牌，刷新首页并关闭本页
     */
    private void httpLogin() {
        // key is derived from this same verify string, so the two must come from one call. Each
        // request builds a fresh pair.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> params = new HashMap<>();
        params.put("verify", verify);
        params.put("key", key);
        params.put("source", "2");
        params.put("username", mUser);
        params.put("password", mPassWord);

        VolleyRequest loginRequest = new VolleyRequest(Request.Method.POST, Urls.MOBILE_LOGIN, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                fastDismissProgressDialog();
                LogUtils.d(TAG, response);
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    // The result object is turned back into a JSON string and mapped onto UserInfo
                    // by Gson field names.
                    UserInfo userInfo = new Gson().fromJson(result.getResult().toString(), UserInfo.class);
                    saveLogin(userInfo);
                    showShortTost("登录成功");
                    // saveLogin has already refreshed MainActivity before finish(), so the home
                    // screen shows the logged-in state when it returns.
                    finish();
                } else {
                    showShortTost(result.getErrorMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fastDismissProgressDialog();
                showShortTost(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(LoginActivity.this).addToQueue(loginRequest);
    }

    private void saveLogin(UserInfo userInfo) {
        // Persist first, then update MyApplication, and only then refresh. This way anything
        // MainActivity.onRefresh reads already holds the new token and user.
        new UserSharePreference(this).setUserInfo(userInfo);
        new AppSharePreference(this).putAppToken(userInfo.getToken()).putLoginState(true).apply();
        MyApplication.getInstance().setBaseParams(userInfo.getToken(), userInfo.getId(), true);
        MyApplication.getInstance().setUserInfo(userInfo);
        //通知首页刷新书架和“我的”
        Stack<BaseActivity> stack = ScreenManager.getScreenManager().getActivityStack();
        // Every matching entry is refreshed, not just the first, if more than one MainActivity is
        // on the stack.
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i) instanceof MainActivity) {
                stack.get(i).onRefresh();
            }
        }
    }

    @Override
    protected void doMoreInOnCreate() {
    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        // Nothing is restored; BaseActivity does not use the return value.
        return false;
    }
}
