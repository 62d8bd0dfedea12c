/*
 * Shows the user's coin balance and lets them refresh it or open a payment screen. The first value
 * comes from the UserInfo held by MyApplication, with an empty or "0" balance shown as "0". The
 * refresh button and onRefresh both call refreshGhostMoney, which posts uid and token from that
 * same UserInfo. A successful reply writes bi, votes and vouchers into UserSharePreference and
 * updates the balance text. The charge button first checks login, then opens one of two payment
 * screens depending on MyApplication.isOnEvent.
 */
package com.garnolia.guijj.activity.personal;

import com.garnolia.guijj.constants.Urls;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.bean.UserInfo;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.AuthLogin;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.guijj.utils.common.UserSharePreference;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyErrorHelper;
import com.garnolia.jframework.volley.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PersonalMoneyActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mAppBarMore;
    private ImageView mAppBarBack;
    private ImageView mAppBarRefresh;
    private TextView mAppBarTitle;
    private Button mBtCharge;

    /**
     * Last "bi" string returned by a successful refresh.
     */
    private String mGhostMoney;//鬼币数量
    private TextView mGhostMonryTV;//鬼币数量显示控件
    /**
     * Receives the refreshed bi, votes and vouchers values; created in initialization, so it is
     * set before any refresh.
     */
    private UserSharePreference mUserSharePreference;
    /**
     * Read once in initialization; refreshGhostMoney takes id and token from it, so it must be set
     * before a refresh runs.
     */
    private UserInfo mUserInfo;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_personal_money);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mAppBarRefresh = (ImageView) findViewById(R.id.navigation_refresh);
        mBtCharge = (Button) findViewById(R.id.charge);
        mGhostMonryTV = (TextView) findViewById(R.id.tv_money);
    }


    @Override
    protected void initialization() {
        initAppBar();
        mUserInfo = MyApplication.getInstance().getUserInfo();
        mUserSharePreference = new UserSharePreference(this);
        // getBi() must be non-null here because equals is called on it; both "" and "0" display as
        // "0", any other string is shown as is.
        if(mUserInfo.getBi().equals("") || mUserInfo.getBi().equals("0")){
            mGhostMonryTV.setText("0");
        }else{
            mGhostMonryTV.setText(mUserInfo.getBi());
        }

    }

    /**
     * 刷新时重新获取鬼币信息
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        // runOnUiThread runs the refresh at once when already on the main thread, otherwise it
        // posts it there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshGhostMoney();
            }
        });

    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mAppBarRefresh.setOnClickListener(this);
        mBtCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判定是否登录了
                if (AuthLogin.getInstance().isLogin(PersonalMoneyActivity.this)){
                    // The login check returning false opens nothing; otherwise isOnEvent chooses
                    // between the select screen and the direct payment screen.
                    if(MyApplication.getInstance().isOnEvent()){
                        startActivity(new Intent(PersonalMoneyActivity.this, GhostPaySelectActivity.class));
                    }else{
                        startActivity(new Intent(PersonalMoneyActivity.this, GhostPayActivity.class));
                    }
                }
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    private void initAppBar() {
        mAppBarTitle.setText("我的鬼币");
        mAppBarMore.setVisibility(View.GONE);
        mAppBarRefresh.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            case R.id.navigation_refresh:
                // Only the button path shows a progress dialog; onRefresh does not, but both
                // callbacks dismiss it anyway.
                showProgressDialog("正在加载");
                refreshGhostMoney();

                break;
        }
    }


    /**
     * 刷新鬼币信息
     */
    private void refreshGhostMoney() {
        // Same signing as other requests: verify is a time value and key is derived from it by
        // NetParams.getKey.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        String userId = mUserInfo.getId();
        String token = mUserInfo.getToken();
        Map<String, String> map = new HashMap<>();
        map.put("verify", verify);
        map.put("key", key);
        map.put("uid", userId);
        map.put("token", token);
        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, Urls.REFRESH_GHOST_MONEY, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so the dialog closes whatever status comes back.
                fastDismissProgressDialog();
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    JSONObject resultJson = result.getResult();
                    // optString gives an empty string if "bi" is missing, and that is shown
                    // directly, without the "0" mapping used in initialization.
                    mGhostMoney = resultJson.optString("bi");
                    // Only the preference store and the text view are updated here; mUserInfo
                    // keeps the value read in initialization.
                    mUserSharePreference.setUserBi(mGhostMoney);//鬼币
                    mUserSharePreference.setUserVotes(resultJson.optString("votes"));//月票
                    mUserSharePreference.setUserVouchers(resultJson.optString("vouchers"));//代金券
                    mGhostMonryTV.setText(mGhostMoney);
                } else if (result.getErrorStatus() == 1006) {
                    AuthLogin.getInstance().isLoginOther(PersonalMoneyActivity.this);
                } else {
                    // Any status other than success or 1006 shows the network-error toast.
                    showShortTost(getString(R.string.network_error));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the dialog and logs; the shown balance stays
                // unchanged.
                fastDismissProgressDialog();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });
        VolleyController.getInstance(this).addToQueue(volleyRequest);
    }

}
