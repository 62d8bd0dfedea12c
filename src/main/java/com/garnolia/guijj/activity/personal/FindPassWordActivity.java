/*
 * First step of password recovery, where the user enters a phone number, requests an SMS code and
 * types it in. Requesting a code checks the number, starts the countdown on the TimerTextView and
 * posts the phone with a timestamp-signed key. The result field of a successful response is kept
 * in mServiceConfirmCode. Next step compares the typed code against that stored value and, on a
 * match, opens SetNewPassWordActivity for a result; RESULT_OK from it closes this screen too.
 */
package com.garnolia.guijj.activity.personal;

import com.garnolia.guijj.constants.IntentParams;
import com.garnolia.guijj.constants.Urls;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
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
import com.garnolia.jframework.utils.RegularExpUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyRequest;
import com.garnolia.jframework.widget.TimerTextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 找回密码
 */
public class FindPassWordActivity extends BaseActivity implements View.OnClickListener {
    private EditText mPhoneET, mConfirmCodeET;
    private Button mPhoneClearBT, mNextStepBT;
    private TimerTextView mGetConfirmCodeTT;

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;

    /**
     * mPhone is captured at code-request time and later forwarded unchanged, so editing the field
     * afterwards does not change the number sent on. mServiceConfirmCode stays null until a code
     * request succeeds.
     */
    private String mServiceConfirmCode, mPhone, mConfirmCode;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_find_password);
    }

    @Override
    protected void findViews() {
        mPhoneET = (EditText) findViewById(R.id.bindPhone_ET);
        mConfirmCodeET = (EditText) findViewById(R.id.passWord_ET);
        mGetConfirmCodeTT = (TimerTextView) findViewById(R.id.getConfirmCodeTT);
        mNextStepBT = (Button) findViewById(R.id.nextStep_bt);
        mPhoneClearBT = (Button) findViewById(R.id.phoneClear_BT);

        mAppBarTitle = findViewById(R.id.navigation_title);
        mAppBarBack = findViewById(R.id.navigation_back);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("找回密码");
    }

    @Override
    protected void bindEvent() {
        mPhoneClearBT.setOnClickListener(this);
        mAppBarBack.setOnClickListener(this);
        mNextStepBT.setOnClickListener(this);
        mGetConfirmCodeTT.setOnClickListener(this);
        mPhoneET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the phone field holds text, and hidden
                // again once its length drops to 0.
                if (s.equals("") || s.length() == 0) {
                    mPhoneClearBT.setVisibility(View.INVISIBLE);
                } else {
                    mPhoneClearBT.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void httpGetCode() {
        // The same timestamp is sent as verify and used to derive the key.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> gettCodeMap = new HashMap<String, String>();
        gettCodeMap.put("verify", verify);
        gettCodeMap.put("key", key);
        gettCodeMap.put("phone", mPhone);
        VolleyRequest getCodeRequest = new VolleyRequest(Request.Method.POST, Urls.MOBILE_MESSAGE_CONFIRM, gettCodeMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    JSONObject res = result.getResponse();
                    // optString gives an empty string when result is absent. Each success replaces
                    // any earlier code, so only the latest one matches.
                    mServiceConfirmCode = res.optString("result");
                } else {
                    showShortTost(result.getErrorMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The countdown has already started by this point, so a network failure leaves the
                // timer running.
                showShortTost(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(FindPassWordActivity.this).addToQueue(getCodeRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phoneClear_BT:
                mPhoneET.setText("");
                break;

            case R.id.getConfirmCodeTT:
                // Trimming first means stray spaces do not count toward the length check.
                mPhone = mPhoneET.getText().toString().trim();
                // The length check runs before the pattern check. For example, "1380013" (7
                // characters) gets the 11-digit hint, while 11 or more characters go on to
                // RegularExpUtils.checkMobile.
                if (mPhone.length() < 11) {
                    showShortTost("请输入11位手机号");
                    break;
                }
                if (!RegularExpUtils.checkMobile(mPhone)) {
                    showShortTost("请输入正确的手机号码");
                    break;
                }
                // The timer starts before the request is queued, whatever the request's outcome.
                mGetConfirmCodeTT.startTimer();
                httpGetCode();
                break;
            case R.id.nextStep_bt:
                mConfirmCode = mConfirmCodeET.getText().toString().trim();
                if (TextUtils.isEmpty(mConfirmCode)) {
                    showShortTost("请输入验证码");
                    break;
                }
                // Before any successful code request, mServiceConfirmCode is null and equals
                // returns false, so every entry gets the wrong-code toast.
                if (!mConfirmCode.equals(mServiceConfirmCode)) {//强制使用验证码
                    showShortTost("请输入正确的验证码");
                    break;
                }
                Intent mIntent = new Intent(FindPassWordActivity.this, SetNewPassWordActivity.class);
                // The phone is passed under the "phone" extra for the next screen.
                mIntent.putExtra("phone", mPhone);
                startActivityForResult(mIntent, IntentParams.START_SET_PASSWORD);
                break;
            case R.id.navigation_back:
                finish();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the set-password screen closes this one. Any other result leaves
        // the user here to try again.
        if (requestCode == IntentParams.START_SET_PASSWORD) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

}
