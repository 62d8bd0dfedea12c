/*
 * Lets the user set a new password for the account tied to a phone number passed in the launching
 * Intent's "phone" extra. initialization reads that extra into mPhone, and findViews caches the
 * widgets that initialization and bindEvent use, so it must run first. A confirm click trims and
 * length-checks the password, then httpSetNewPassWord posts phone and password to the
 * password-change endpoint. Only a successful response whose "result" field is "ok" sets
 * RESULT_OK, with no data, and closes the screen.
 */
package com.garnolia.guijj.activity.personal;

import com.garnolia.guijj.constants.Urls;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 为用户设置新密码
 */
public class SetNewPassWordActivity extends BaseActivity implements View.OnClickListener {
    private EditText mPassWordET;
    private Button mConfirmSetBT;
    private CheckBox mPassWordLookCK;
    //AppBar的控件
    private TextView mAppBarTitle;
    private ImageView mAppBarBack;

    //需要设置的新密码
    private String mNewPassWord;
    //用户的手机
    private String mPhone;

    @Override
    protected void setContentView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_set_newpassword);
    }

    @Override
    protected void findViews() {
        mPassWordET = (EditText) findViewById(R.id.passWord_ET);
        mConfirmSetBT = (Button) findViewById(R.id.ConfirmSet_bt);
        mPassWordLookCK = (CheckBox) findViewById(R.id.passWordClear_CK);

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
        // 从启动 Intent 中获得数据
        if (getIntent() != null) {
            // If the extra is absent, mPhone stays null and is later put into the request params
            // as null.
            mPhone = getIntent().getStringExtra("phone");
        }
    }

    /**
     * 初始化顶部AppBar
     */
    private void initAppBar() {
        mAppBarTitle.setText("设置密码");
    }

    @Override
    protected void bindEvent() {
        //AppBar上的事件绑定
        mAppBarBack.setOnClickListener(this);
        mConfirmSetBT.setOnClickListener(this);
        mPassWordLookCK.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 若选中,显示密码
                //判断是否选中或者没有选中，设置变换方式
                String pass = mPassWordET.getText().toString().trim();
                // Unchecked masks the password with PasswordTransformationMethod, checked shows it
                // with HideReturnsTransformationMethod; focus and cursor are restored because
                // swapping the method resets them, and the trimmed length keeps setSelection
                // within the text.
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
        // Dispatches on view id; clicks from any other view do nothing.
        int i = v.getId();
        if (i == R.id.navigation_back) {
            finish();
        } else if (i == R.id.ConfirmSet_bt) {
            //新设置的密码
            mNewPassWord = mPassWordET.getText().toString().trim();

            if (TextUtils.isEmpty(mNewPassWord)) {
                showShortTost("请输入新密码");
                return;
            }
            //密码长度限制为6-20位
            if (mNewPassWord.length() < 6 || mNewPassWord.length() > 20) {
                showShortTost("请输入6-16位字母或数字");
                return;
            }
            //发送服务器，为用户设置密码
            httpSetNewPassWord();
        }
    }

    /**
     * 为用户设置新密码
     */
    private void httpSetNewPassWord() {
        //校对时间戳
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        //获得加密验证串
        String key = NetParams.getKey(verify);
        Map<String, String> params = new HashMap<>();
        params.put("verify", verify);
        params.put("key", key);
        //传输手机号和设置的密码
        params.put("phone", mPhone);
        params.put("pass", mNewPassWord);

        VolleyRequest getResetPassWordRequest = new VolleyRequest(Request.Method.POST, Urls.MOBILE_MODIFICATION_PASSWORD, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResponseResult responseResult = new ResponseResult(response);
                        //服务器响应报文
                        if (responseResult.isReqSuccess()) {  //返回的数据有用
                            // Even when isReqSuccess is true, the screen only closes if "result"
                            // is exactly "ok"; any other value leaves it open with no toast.
                            String result = responseResult.getResponse().optString("result");
                            if ("ok".equals(result)) {
                                showShortTost("设置密码成功，请登陆");
                                //设置成功，结束该界面
                                setResult(RESULT_OK);
                                finish();
                            }
                        } else { //返回的数据无用
                            // A response that is not a success shows the generic network_error
                            // string rather than a server message.
                            showShortTost(getString(R.string.network_error));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        VolleyController.getInstance(SetNewPassWordActivity.this).addToQueue(getResetPassWordRequest);
    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }
}
