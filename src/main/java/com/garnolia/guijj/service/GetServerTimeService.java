/*
 * Fetches the server's time and stores how far it is from the device clock. onHandleIntent only
 * queues a Volley GET and returns. When the response arrives, parseNetworkResponse decodes the
 * body, and the listener checks for status 200 through ResponseResult and saves result minus the
 * device time in seconds on MyApplication. Failures are ignored, leaving any earlier difference in
 * place.
 */
package com.garnolia.guijj.service;

import com.garnolia.guijj.constants.Urls;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于请求服务器时间
 */

public class GetServerTimeService extends IntentService {

    private static final String TAG = "GetServerTimeService";

    public GetServerTimeService() {
        super("GetServerTimeService");
    }

    /**
     * Builds an explicit intent with no extras, since onHandleIntent reads none.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, GetServerTimeService.class);
        return intent;
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        LogUtils.e(TAG, "和服务器校对时间");

        // Only catches errors raised while building or queueing the request; response handling
        // runs later in the callbacks.
        try {
            httpProofReadingTime();
        } catch (Exception e) {
            LogUtils.e(TAG, "和服务器校对时间抛出异常");
            e.printStackTrace();
        }
    }

    private void httpProofReadingTime() {
        Map<String, String> params = new HashMap<>();

        VolleyRequest request = new VolleyRequest(Request.Method.GET, Urls.GET_SERVER_TIME, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.d(TAG, "" + s);
                ResponseResult result = new ResponseResult(s);
                if (result.isReqSuccess()) {
                    try {
                        JSONObject jb = new JSONObject(s);
                        // optLong yields 0 when result is absent or not a number, which makes the
                        // stored difference the negative device time.
                        long timestamp = jb.optLong("result");
                        long curTime = System.currentTimeMillis() / 1000;
                        // Example: result 1000 with a device time of 940 s stores 60; a device
                        // clock ahead of the server gives a negative value.
                        MyApplication.getInstance().setTimeDifference(timestamp - curTime);
                        LogUtils.d(TAG, "json 解析时间成功" + s);
                        LogUtils.d(TAG, "json 解析时间成功" + timestamp);
                        LogUtils.d(TAG, "" + MyApplication.getInstance().getTimeDifference());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The Date header is only logged, not used in the calculation.
                    String headStr = response.headers.get("Date");
                    // Decodes the body as UTF-8 whatever charset the response declares.
                    String utf8String = new String(response.data, "UTF-8");
                    LogUtils.e(TAG, headStr);
                    return Response.success(utf8String, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }

            }
        };
        // Queueing is asynchronous, so the listener can run after this service has already
        // stopped.
        VolleyController.getInstance(this).addToQueue(request);
    }


}
