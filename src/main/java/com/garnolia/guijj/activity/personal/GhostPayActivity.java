/*
 * Lets the user buy ghost coins: a grid shows the top-up tiers, tapping one opens a bottom dialog
 * to choose Alipay or WeChat Pay, and the chosen method's request fetches signed order data from
 * the server and passes it to that payment SDK. The tier list starts from StaticData.getPayData()
 * and is refilled in place by httpGetPayData, so the adapter and the grid click handler read the
 * same list object. The tapped tier's amount is kept in money until a pay button sends it.
 * Optional bid and aid extras from the launching intent are added to both order requests only when
 * non-empty. After a successful payment each activity on ScreenManager's stack is told to refresh,
 * and a result dialog is shown.
 */
package com.garnolia.guijj.activity.personal;

import com.garnolia.guijj.constants.Urls;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.activity.MainActivity;
import com.garnolia.guijj.adapter.personal.GhostPayAdapter;
import com.garnolia.guijj.bean.AuthResult;
import com.garnolia.guijj.bean.personal.PayItemBean;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.constants.StaticData;
import com.garnolia.guijj.manager.ScreenManager;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.AuthLogin;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.guijj.tool.UnicodeUtils;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.utils.PackageUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyRequest;
import com.garnolia.jframework.widget.dialog.DialogCreator;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//充值鬼帮

public class GhostPayActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_content;
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    /**
     * Bottom dialog built once in findViews from dialog_pay_source; it holds the Alipay and WeChat
     * rows.
     */
    private Dialog mChoosePayMentDialog;
    private LinearLayout mAliPayLL;
    private LinearLayout mWxPayLL;
    private GridView mPayGrid;
    /**
     * Backs the grid: item clicks index into this list, so it must hold the same rows, in the same
     * order, as the adapter.
     */
    private List<PayItemBean> mPayItemBeanList;
    private GhostPayAdapter mGhostPayAdapter;
    /**
     * Created on the first WeChat tap; toWxPay uses it, so a WeChat order can only be sent after
     * that handler has run.
     */
    private IWXAPI mIWXAPI;

    /**
     * Real payment amount of the last tapped tier, read by both pay buttons; it starts at 0.
     */
    private int money = 0;
    private static final int TID_ALIPAY = 1;
    private static final int TID_WXPAY = 7;

    /**
     * Extras from the launching intent; null values become "", so an isEmpty check alone decides
     * whether they are sent.
     */
    private String a_id,b_id;
    /**
     * Captured in initialization and walked after a successful payment to refresh the open
     * screens.
     */
    private Stack<BaseActivity> stack;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_ghost_pay);
    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mPayGrid = (GridView) findViewById(R.id.payGrid);

        // The pay-method rows live in the dialog's own layout, so they are looked up on dialogView
        // rather than on the activity.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_pay_source, null);
        mChoosePayMentDialog = DialogCreator.createNormalDialog(this, dialogView, DialogCreator.Position.BOTTOM);
        mAliPayLL = (LinearLayout) dialogView.findViewById(R.id.AliPay_ll);
        mWxPayLL = (LinearLayout) dialogView.findViewById(R.id.WxPay_ll);
        ll_content= (LinearLayout) findViewById(R.id.ll_content);
    }

    @Override
    protected void initialization() {
        mPayItemBeanList = new ArrayList<>();
        initAppBar();
        // Local tiers shown until httpGetPayData replaces the list's contents.
        mPayItemBeanList = StaticData.getPayData();
        mGhostPayAdapter = new GhostPayAdapter(this, mPayItemBeanList);
        mPayGrid.setAdapter(mGhostPayAdapter);

        stack = ScreenManager.getScreenManager().getActivityStack();
    }

    /**
     * 初始化AppBar
     */
    private void initAppBar() {
        mAppBarTitle.setText("充值鬼币");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);

        // A tap only records the tier's amount and opens the method dialog; no order is created
        // until a method is chosen.
        mPayGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                money = mPayItemBeanList.get(position).getMoney();
                mChoosePayMentDialog.show();
            }
        });

        mAliPayLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the amount captured at tap time, then closes the dialog while the request
                // runs.
                httpGetAliPayInfo(money);
                mChoosePayMentDialog.dismiss();
            }
        });

        mWxPayLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The WeChat API object is made once and reused on later taps.
                if (mIWXAPI == null) {
                    mIWXAPI = WXAPIFactory.createWXAPI(GhostPayActivity.this, "YOUR_WX_APP_ID");
                }
                httpGetWXPayInfo(money);
                mChoosePayMentDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.navigation_back) {
            finish();
        }
    }

    @Override
    protected void doMoreInOnCreate() {
        // httpGetPayData sends neither bid nor aid, so it can be queued before they are read.
        httpGetPayData();
        b_id=getIntent().getStringExtra("bid");
        a_id=getIntent().getStringExtra("aid");
        if (b_id==null){
            b_id="";
        }
        if (a_id==null){
            a_id="";
        }
    }

    /**
     * Loads the promo text and the tiers. Like the order requests, it is signed with a key from
     * NetParams.getKey of the corrected time and sends that time as verify; ll_content is made
     * visible on both success and error.
     */
    private void httpGetPayData() {
        String time = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(time);

        Map<String, String> map = new HashMap<>();
        map.put("key", key);
        map.put("verify", time);
        map.put("vcode",String.valueOf(PackageUtils.getVersionCode(this)));
        map.put("ver", PackageUtils.getVersionName(this));
        map.put("source","2");
        map.put("bvc",String.valueOf(PackageUtils.getVersionCode(this)));

        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.GET_PAY_DATA, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                ResponseResult result = new ResponseResult(response);
                LogUtils.e(TAG, response);
                ll_content.setVisibility(View.VISIBLE);
                if (result.isReqSuccess()) {
                    JSONObject resultJson = result.getResult();
                    try {
                        List<String> ls = new ArrayList<>();
                        // Each "des" string is followed by a newline: ["a","b"] gives "a\nb\n". An
                        // empty array leaves s empty and tv_activity keeps its layout text.
                        JSONArray jsonArray = resultJson.getJSONArray("des");
                        for (int j=0;j<jsonArray.length();j++){
                            ls.add(jsonArray.getString(j));
                        }
                        String s = "";
                        for (int i=0;i<ls.size();i++){
                            s=s.concat(ls.get(i)).concat("\n");
                        }
                        if (!TextUtils.isEmpty(s)){
                            ((TextView)findViewById(R.id.tv_activity)).setText(s);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A separate try block, so a missing or malformed "des" array does not stop
                    // the tier list from loading.
                    try {
                        // Each row is a positional array [money, ghostMoney, presentedVotes, tag];
                        // for example [30, 3000, "5", 1] becomes money 30, ghostMoney 3000,
                        // presentedVotes "5" and tag 1.
                        JSONArray jsonArray = resultJson.getJSONArray("list");
                        List<PayItemBean> ls = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PayItemBean bean = new PayItemBean();
                            JSONArray mJsonArray = jsonArray.getJSONArray(i);
                            bean.setMoney(mJsonArray.getInt(0));//真实支付金额
                            bean.setGhostMoney(mJsonArray.getInt(1));//到账鬼币
                            bean.setPresentedVotes(mJsonArray.getString(2));//赠送助力票
                            bean.setTag(mJsonArray.getInt(3));//标识
                            ls.add(bean);
                        }
                        // Rows are parsed into a temporary list and copied in only after all of
                        // them succeed, so a JSONException midway leaves the old tiers shown; the
                        // list object itself is kept because the click handler holds it.
                        mPayItemBeanList.clear();
                        mPayItemBeanList.addAll(ls);
                        mGhostPayAdapter.setData(mPayItemBeanList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                ll_content.setVisibility(View.VISIBLE);
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    //获取支付数据
    private void httpGetAliPayInfo(int money) {
        String time = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(time);

        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("verify", time);
        if(!TextUtils.isEmpty(b_id)){
            params.put("bid", b_id);
        }
        if(!TextUtils.isEmpty(a_id)){
            params.put("aid", a_id);
        }
        params.put("uid", MyApplication.getInstance().getUid());
        params.put("token", MyApplication.getInstance().getAppToken());
        params.put("source","2");
        params.put("bvc",String.valueOf(PackageUtils.getVersionCode(this)));
        params.put("money", String.valueOf(money));

        // 日志中不输出token
        Map<String, String> logParams = new HashMap<>(params);
        // The copy lets token be dropped from the log line without touching the params sent.
        logParams.remove("token");
        LogUtils.d(TAG, "---支付宝支付----" + logParams.toString());

        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.ALiPay, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG,"----小王返回的支付信息----"+ UnicodeUtils.decodeUnicode(response));
                fastDismissProgressDialog();
                ResponseResult result = new ResponseResult(response);

                if (result.isReqSuccess()) {
                    JSONObject resultJson = result.getResult();
                    // optString yields "" when "data" is absent, which toAliPay turns into a toast
                    // instead of starting payment.
                    toAliPay(resultJson.optString("data"));
                    LogUtils.d(TAG, "---------支付宝请求数据 orderInfo--------" + resultJson.optString("data"));
                }
                else {
                    showShortTost(result.getErrorMsg().concat(""));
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

    //获取微信支付数据
    private void httpGetWXPayInfo(int money) {
        // This progress dialog is closed in both the success and the error listener.
        showProgressDialog("提交订单信息中...");
        String time = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(time);

        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("verify", time);
        params.put("uid", MyApplication.getInstance().getUid());
        params.put("token", MyApplication.getInstance().getAppToken());
        params.put("money", String.valueOf(money));
        params.put("bvc",String.valueOf(PackageUtils.getVersionCode(this)));
        params.put("source","2");
        if(!TextUtils.isEmpty(b_id)){
            params.put("bid", b_id);
        }
        if(!TextUtils.isEmpty(a_id)){
            params.put("aid", a_id);
        }
        // 日志中不输出token
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("token");
        LogUtils.d(TAG, logParams.toString());

        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.OriginalWeChatPay, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, UnicodeUtils.decodeUnicode(response));
                fastDismissProgressDialog();
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    JSONObject resultJson = result.getResult();
                    // Each field comes from the server response with optString, so a missing key
                    // reaches PayReq as "".
                    toWxPay(resultJson.optString("prepayid"),
                            resultJson.optString("package"),
                            resultJson.optString("noncestr"),
                            resultJson.optString("timestamp"),
                            resultJson.optString("sign"));
                }
                else if(result.getErrorStatus() == 1006) {
                    // Error status 1006 is passed to AuthLogin.isLoginOther instead of being shown
                    // as a toast.
                    AuthLogin.getInstance().isLoginOther(GhostPayActivity.this);
                }
                else {
                    showShortTost(result.getErrorMsg().concat(""));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(TAG, error.getMessage());
                fastDismissProgressDialog();
                showShortTost(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }


    //调用微信支付
    private void toWxPay(String prepayid, String packageVaule, String noncestr, String timestamp, String sign) {
        // Combines the server's prepay fields with the fixed app and partner ids, registers the
        // app id, then sends the request through mIWXAPI.
        PayReq payReq = new PayReq();

        payReq.appId = "YOUR_WX_APP_ID";
        payReq.partnerId = "YOUR_WX_PARTNER_ID";
        payReq.prepayId = prepayid;
        payReq.nonceStr = noncestr;
        payReq.timeStamp = timestamp;
        payReq.sign = sign;
        payReq.packageValue = packageVaule;

        mIWXAPI.registerApp("YOUR_WX_APP_ID");
        mIWXAPI.sendReq(payReq);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every returned Intent is parsed by showWxResultDialog; requestCode and resultCode are
        // not examined.
        showWxResultDialog(data);
    }

    /**
     * 调用微信支付界面返回
     */
    private void showWxResultDialog(Intent data){
        // A null Intent produces no dialog at all.
        if (data == null) {
            return;
        }
        // respCode "00" is success and triggers the refresh, "02" cancel, "01" failure and "03"
        // unknown, the last two adding respMsg as the reason; any other code leaves sb empty, so
        // the dialog shows no text.
        String res = data.getExtras().getString("respCode"); //结果码
        String msg = data.getExtras().getString("respMsg");
        LogUtils.d(TAG,data.toString());
        StringBuilder sb = new StringBuilder();
        if (res.equals("00")) {
            sb.append("交易状态:成功");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // MainActivity gets onRefreshPersonalMessage; every other activity on the
                    // stack gets onRefresh.
                    for (int i=0;i<stack.size();i++){
                        BaseActivity activity= stack.get(i);
                        LogUtils.e(TAG,activity.getLocalClassName());
                        if (activity instanceof MainActivity){
                            ((MainActivity)activity).onRefreshPersonalMessage();
                        }else {
                            activity.onRefresh();
                        }
                    }
                }
            }).start();
        }
        if (res.equals("02")) {
            sb.append("交易状态:取消");
        }
        if(res.equals("01")){
            sb.append("交易状态:失败");
            sb.append("\n");
            sb.append("原因:"+msg);
        }
        if(res.equals("03")){
            sb.append("交易状态:未知");
            sb.append("\n");
            sb.append("原因:"+msg);
        }
        showPayResultDialog(sb.toString());
    }


    /**
     * 支付宝支付
     */
    private void toAliPay(final String orderInfo) {

        // Guards the empty order string produced when the server omits "data".
        if(TextUtils.isEmpty(orderInfo)) {
            showShortTost("订单信息获取失败！请尝试重新操作");
            return;
        }

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(GhostPayActivity.this);

                // payV2 blocks until Alipay returns, which is why it runs on payThread.
                Map<String, String> result = alipay.payV2(orderInfo, true);

                // The result goes back to the UI thread because the result dialog must be built
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The raw result map is wrapped so that showAlipayResultDialog can read
                        // its resultStatus.
                        AuthResult authResult = new AuthResult(result, true);

                        LogUtils.d(TAG, "-----支付宝返回结果-----"+result.toString());

                        showAlipayResultDialog(authResult);
                    }
                });
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 支付宝支付结果弹出dialog
     */
    private void showAlipayResultDialog(AuthResult authResult) {

        LogUtils.d(TAG, "-----支付返回结果-----"+authResult.toString());

        String payResult =  "";

        // Only status "9000" counts as success; every other status, including a cancel, is
        // reported as "支付失败".
        if (TextUtils.equals(authResult.getResultStatus(), "9000")) {
            payResult = "支付成功";
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Same refresh walk as after a WeChat success: MainActivity refreshes personal
                    // info, the other activities call onRefresh.
                    for (int i=0;i<stack.size();i++){
                        BaseActivity activity= stack.get(i);
                        if (activity instanceof MainActivity){
                            LogUtils.e(TAG,activity.getLocalClassName()+"---------刷新个人信息------------");
                            ((MainActivity)activity).onRefreshPersonalMessage();
                        }else {
                            activity.onRefresh();
                        }
                    }

                }
            }).start();
        }else {
            payResult = "支付失败";
        }
        showPayResultDialog(payResult);
    }

    /**
     *
     * @param msg 支付结果提示msg
     */
    private void  showPayResultDialog(String msg){
        // Shared by both payment paths; the single button only dismisses the dialog and does
        // nothing else.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("支付结果通知");

        builder.setMessage(msg);
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
