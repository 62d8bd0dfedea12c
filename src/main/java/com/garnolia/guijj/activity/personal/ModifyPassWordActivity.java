/*
 * Changes the account password. The button trims the three fields, then requires a non-empty old
 * password, a new password of 6 to 20 characters and an identical confirmation. The checks run in
 * that order and stop at the first failure with a toast. Then it shows a progress dialog and posts
 * the old and new passwords with the session uid and token. Success shows a toast and closes
 * without setting a result; status 1006 goes to AuthLogin.isLoginOther, other errors show the
 * server message, and network failures show the generic network error text.
 */
package com.garnolia.guijj.activity.personal;

import com.garnolia.guijj.constants.Urls;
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
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.AuthLogin;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码：原密码 + 新密码
 */
public class ModifyPassWordActivity extends BaseActivity implements View.OnClickListener {
    private EditText mOldPassWordET, mNewPassWordET, mConfirmPassWordET;
    private Button mModifyBT;
    //AppBar的控件
    private TextView mAppBarTitle;
    private ImageView mAppBarBack;

    /**
     * Both are filled on each click and read by httpModifyPassWord; the confirmation text is only
     * compared and is not kept.
     */
    private String mOldPassWord, mNewPassWord;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_modify_password);
    }

    @Override
    protected void findViews() {
        mOldPassWordET = (EditText) findViewById(R.id.oldPassWord_ET);
        mNewPassWordET = (EditText) findViewById(R.id.newPassWord_ET);
        mConfirmPassWordET = (EditText) findViewById(R.id.confirmPassWord_ET);
        mModifyBT = (Button) findViewById(R.id.modifyPassWord_bt);

        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("修改密码");
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mModifyBT.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.navigation_back) {
            finish();
        } else if (i == R.id.modifyPassWord_bt) {
            mOldPassWord = mOldPassWordET.getText().toString().trim();
            // Spaces at either end are dropped before checking and sending, so " abc123 " is
            // validated and submitted as "abc123".
            mNewPassWord = mNewPassWordET.getText().toString().trim();
            if (TextUtils.isEmpty(mOldPassWord)) {
                showShortTost("请输入原密码");
                return;
            }
            //密码长度限制为6-20位
            if (mNewPassWord.length() < 6 || mNewPassWord.length() > 20) {
                showShortTost("请输入6-20位新密码");
                return;
            }
            // The confirmation is trimmed the same way before the comparison, so "abc123 " matches
            // "abc123".
            if (!mNewPassWord.equals(mConfirmPassWordET.getText().toString().trim())) {
                showShortTost("两次输入密码不同");
                return;
            }
            showProgressDialog("正在提交，请稍候...");
            httpModifyPassWord();
        }
    }

    private void httpModifyPassWord() {
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        // The key is computed from this same verify value, so the two sent parameters always
        // belong together.
        String key = NetParams.getKey(verify);
        Map<String, String> params = new HashMap<>();
        params.put("verify", verify);
        params.put("key", key);
        params.put("uid", MyApplication.getInstance().getUid());
        params.put("token", MyApplication.getInstance().getAppToken());
        params.put("opassword", mOldPassWord);
        params.put("password", mNewPassWord);

        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.MODIFY_PASSWORD, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed in both callbacks before anything else, so it closes on
                // every outcome.
                fastDismissProgressDialog();
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    showShortTost("修改密码成功");
                    // No result code is set, so the calling screen is not told the password
                    // changed; nothing is saved locally either.
                    finish();
                } else if (result.getErrorStatus() == 1006) {
                    AuthLogin.getInstance().isLoginOther(ModifyPassWordActivity.this);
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
        VolleyController.getInstance(this).addToQueue(request);
    }

    @Override
    protected void doMoreInOnCreate() {
    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }
}
