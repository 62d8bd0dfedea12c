/*
 * Lets the user change their pen name. The button reads and trims the text field, rejects an empty
 * value, shows a progress dialog and posts the name with the session uid and token. On success the
 * name is written both to UserSharePreference and to the in-memory user info, and the activity
 * returns RESULT_OK and closes. Status 1006 is passed to AuthLogin.isLoginOther, other server
 * errors show the server's message, and network failures show the generic network error text.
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
import com.garnolia.guijj.utils.common.UserSharePreference;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改笔名，成功后保存并返回 RESULT_OK（MyCountSettingActivity 重新读取笔名）
 */
public class ModifyPanNameActicity extends BaseActivity implements View.OnClickListener {
    private EditText mPenNameET;
    private Button mModifyBT;
    //AppBar的控件
    private TextView mAppBarTitle;
    private ImageView mAppBarBack;

    /**
     * Holds the trimmed name from the latest click; the success callback saves this field rather
     * than rereading the text box, so edits made while the request runs do not change what is
     * stored.
     */
    private String mPenName;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_modify_penname);
    }

    @Override
    protected void findViews() {
        mPenNameET = (EditText) findViewById(R.id.penName_ET);
        mModifyBT = (Button) findViewById(R.id.modifyPenName_bt);

        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("修改笔名");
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
        } else if (i == R.id.modifyPenName_bt) {
            // Trimming first means input of only spaces counts as empty and is rejected below.
            mPenName = mPenNameET.getText().toString().trim();
            if (TextUtils.isEmpty(mPenName)) {
                showShortTost("请输入笔名");
                return;
            }
            showProgressDialog("正在提交，请稍候...");
            httpModifyPenName();
        }
    }

    private void httpModifyPenName() {
        // The key is derived from this verify value, so both parameters must come from this one
        // call; a verify computed separately would not match the key.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> params = new HashMap<>();
        params.put("verify", verify);
        params.put("key", key);
        params.put("uid", MyApplication.getInstance().getUid());
        params.put("token", MyApplication.getInstance().getAppToken());
        // The new pen name is sent under the parameter name contact, and the success path stores
        // the same value as the user's contact locally.
        params.put("contact", mPenName);

        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.MODIFY_PEN_NAME, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Both callbacks dismiss the dialog first, so it does not stay on screen whichever
                // way the request ends.
                fastDismissProgressDialog();
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    new UserSharePreference(ModifyPanNameActicity.this).setUserContact(mPenName);
                    //“我的”页读的是内存中的用户信息
                    MyApplication.getInstance().getUserInfo().setContact(mPenName);
                    // The back arrow finishes without setting a result, so the caller sees
                    // RESULT_OK only after a change the server accepted.
                    setResult(RESULT_OK);
                    finish();
                } else if (result.getErrorStatus() == 1006) {
                    AuthLogin.getInstance().isLoginOther(ModifyPanNameActicity.this);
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
