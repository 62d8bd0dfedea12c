/*
 * Collects a username and a password typed twice, checks them locally, then posts them to the
 * registration endpoint. On success it hands the username back to the calling screen as the "name"
 * extra with RESULT_OK. The BaseActivity hooks split the setup: setContentView inflates the
 * layout, and findViews caches the widgets that initialization and bindEvent then use, so
 * findViews has to run before those two. Back, register and clear-username clicks all go through
 * onClick, while each checkbox toggles visibility of its own password field. mUser and mPassWord
 * are filled in onClick and read later by RegisterGhosterSisterAccount and its response callback.
 */
package com.garnolia.guijj.activity.personal;

import com.garnolia.guijj.constants.Urls;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于注册幽灵妹妹的账号界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private Button mRegisterBT;
    private CheckBox mConfirmPassWordCK;
    private EditText mConfirmPassWordET;
    private EditText mPassWordET;
    private CheckBox mPassWordLookCK;
    private Button mClearUserInputBT;
    private EditText mUserET;
    //AppBar的控件
    private TextView mAppBarTitle;
    private ImageView mAppBarBack;

    //需要注册的信息
    private String mUser = "";
    /**
     * These start as empty strings rather than null and are overwritten on every register click;
     * the success callback reads mUser when the response arrives, not when the request was sent.
     */
    private String mPassWord = "";
    //第二次输入密码
    private String mConfirmPassWord = "";

    @Override
    protected void setContentView() {
        // The window is made fullscreen before the layout is inflated, so the screen opens without
        // the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void findViews() {
        mRegisterBT = (Button) findViewById(R.id.Register_bt);
        mConfirmPassWordCK = (CheckBox) findViewById(R.id.passWordConfirmClear_CK);
        mConfirmPassWordET = (EditText) findViewById(R.id.passWordConfirm_ET);
        mPassWordET = (EditText) findViewById(R.id.passWord_ET);
        mPassWordLookCK = (CheckBox) findViewById(R.id.passWordClear_CK);
        mClearUserInputBT = (Button) findViewById(R.id.userClear_BT);
        mUserET = (EditText) findViewById(R.id.userName_ET);

        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
    }

    @Override
    protected void doMoreInOnCreate() {
    }

    @Override
    protected void initialization() {
        //初始化AppBar
        initAppBar();
    }

    /**
     * 初始化顶部AppBar
     */
    private void initAppBar() {
        // Needs mAppBarTitle from findViews, so this must only be reached after findViews has run.
        mAppBarTitle.setText("注册");
    }

    @Override
    protected void bindEvent() {
        //AppBar上的事件绑定
        mAppBarBack.setOnClickListener(this);
        //注册和清除用户名事件绑定
        mRegisterBT.setOnClickListener(this);
        mClearUserInputBT.setOnClickListener(this);
        //用户名输入框的监听
        mUserET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Shows the clear button only while the username field has text: typing "a" makes it
            // visible, deleting it hides it again; INVISIBLE keeps the button's layout space so
            // the field does not shift.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //如果输入框为空
                if (s.equals("") || s.length() == 0) {
                    mClearUserInputBT.setVisibility(View.INVISIBLE);
                } else {
                    mClearUserInputBT.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //第二次密码输入框的
        mConfirmPassWordCK.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 若选中,显示密码
                //判断是否选中或者没有选中，设置变换方式
                String pass = mConfirmPassWordET.getText().toString().trim();
                // Unchecked swaps in PasswordTransformationMethod, which masks the characters;
                // checked swaps in HideReturnsTransformationMethod, which shows them. Changing the
                // method resets the cursor, so focus and selection are restored afterwards. pass
                // is trimmed, so its length never exceeds the text length and setSelection stays
                // in range; with trailing spaces, as in "abc  ", the cursor lands at 3, before
                // them.
                if (!isChecked) {
                    // 密码隐藏
                    mConfirmPassWordET.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                } else {
                    // 密码可见
                    mConfirmPassWordET
                            .setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // 设置之前要确保输入框可以获取焦点
                mConfirmPassWordET.requestFocus();
                // 将光标移到输入框的当前位置
                //之前输入几位，现在就是几
                mConfirmPassWordET.setSelection(pass.length());
            }
        });
        //第一次密码输入框的监听
        mPassWordLookCK.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 若选中,显示密码
                //判断是否选中或者没有选中，设置变换方式
                String pass = mPassWordET.getText().toString().trim();
                // Same visibility toggle as above, applied to the first password field and its own
                // checkbox.
                if (!isChecked) {
                    // 密码隐藏
                    mPassWordET.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                } else {
                    // 密码可见
                    mPassWordET
                            .setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // 设置之前要确保输入框可以获取焦点
                mPassWordET.requestFocus();
                // 将光标移到输入框的当前位置
                //之前输入几位，现在就是几
                mPassWordET.setSelection(pass.length());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One listener serves back, register and clear-username; any other view id falls through
        // without action.
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            case R.id.Register_bt://注册
                //取出数据
                mUser = mUserET.getText().toString().trim();
                mPassWord = mPassWordET.getText().toString().trim();
                mConfirmPassWord = mConfirmPassWordET.getText().toString().trim();

                //前期检查
                if (TextUtils.isEmpty(mUser)) {
                    showShortTost("请输入用户名");
                    return;
                }
                if (TextUtils.isEmpty(mPassWord)) {
                    showShortTost("密码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mConfirmPassWord)) {
                    showShortTost("请输入重复密码");
                    return;
                }
                // Compared after trimming and case-sensitively: "Abc" and "abc" are rejected as
                // different.
                if (!mPassWord.equals(mConfirmPassWord)) {
                    showShortTost("两次输入密码不同");
                    return;
                }
                // The progress dialog opened here is dismissed in both the success and error
                // callbacks of the request.
                showProgressDialog("正在注册，请稍候...");
                RegisterGhosterSisterAccount();
                break;
            case R.id.userClear_BT:
                // Setting empty text fires the TextWatcher above, which hides the clear button
                // again.
                mUserET.setText("");
                break;
        }
    }

    /**
     * 注册账号，成功后把用户名返回给上一个界面
     */
    private void RegisterGhosterSisterAccount() {
        // verify comes from PublicUtils.getProofReadingTime and key is derived from it by
        // NetParams.getKey; both go into the same request so the two always belong together.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        //输入的参数
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("verify", verify);
        // source is sent as the fixed value "2" on every registration.
        params.put("source", "2");
        params.put("username", mUser);
        params.put("password", mPassWord);

        VolleyRequest registerRequest = new VolleyRequest(Request.Method.POST, Urls.MOBILE_REGISTER, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                fastDismissProgressDialog();
                LogUtils.d(TAG, "Http 请求成功" + response);
                // ResponseResult parses the body; isReqSuccess decides between returning the name
                // and showing the server's error message.
                ResponseResult responseResult = new ResponseResult(response);
                //服务器响应报文
                if (responseResult.isReqSuccess()) {  //返回的数据有用
                    Intent intent = new Intent();
                    intent.putExtra("name", mUser);
                    // The caller reads the new username from the "name" extra when it gets
                    // RESULT_OK.
                    setResult(RESULT_OK, intent);
                    finish();
                } else { //返回的数据无用
                    showShortTost(responseResult.getErrorMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fastDismissProgressDialog();
                // Any transport failure shows the same generic network_error string; the server's
                // message is not available here.
                showShortTost(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(RegisterActivity.this).addToQueue(registerRequest);
    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }
}
