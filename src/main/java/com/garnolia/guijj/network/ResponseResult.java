/*
 * Wraps one server response string and reads its JSON envelope. isReqSuccess parses the string
 * into the obj field and reports whether its status is 200. getResponse, getResult, getResultArray
 * and getData then read from that parsed object, so isReqSuccess must run first. While obj is
 * still null, getErrorStatus falls back to -1 and getErrorMsg to an empty string. isShowError
 * sorts status codes into the two cases that getErrorMsg handles.
 */
package com.garnolia.guijj.network;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseResult {

    public static final String RESULT = "result";
    public static final String DATA = "data";
    public static final String STATUS = "status";
    public static final String MSG = "msg";
    public static final String LIST = "list";
    public static final String ITEM = "item";
    public static final String RULES = "rules";

    public static final int STATUS_SUCCESS = 200;
    /**
     * Set only by isReqSuccess. It stays null if the response is empty or is not a JSON object,
     * and then getResult, getResultArray and getData, which dereference it without a null check,
     * throw NullPointerException.
     */
    private JSONObject obj;
    private String response;

    public ResponseResult(String response) {
        this.response = response;
    }

    /**
     * 判断返回的response是不是空
     *
     * @return true代表是空，false反之
     */
    public boolean isResponseNull() {
        return TextUtils.isEmpty(response);
    }

    public boolean isReqSuccess() {
        if (TextUtils.isEmpty(response))
            return false;
        try {
            obj = new JSONObject(response);
            // A missing or non-numeric status throws JSONException, which the catch below turns
            // into false, though obj keeps the parsed object.
            if (obj.getInt(STATUS) == 200) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public JSONObject getResponse() {
        return obj;
    }

    public JSONObject getResult() {
        try {
            return obj.getJSONObject(RESULT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public JSONArray getResultArray() {
        try {
            return obj.getJSONArray(RESULT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public JSONObject getData() {
        try {
            return obj.getJSONObject(DATA);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取错误状态码
     *
     * @return 错误码
     */
    public int getErrorStatus() {
        if (obj != null) {
            try {
                return obj.getInt(STATUS);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 获取错误信息
     *
     * @return 错误信息
     */
    public String getErrorMsg() {
        // Example: status 500, or -1 when nothing was parsed, gives an empty string. Status 1003
        // returns the msg field, and returns null only if msg is absent.
        if (isShowError(getErrorStatus())) {
            return "";
        } else {

            if (obj != null) {
                try {
                    return obj.getString(MSG);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 是否需要显示错误
     *
     * @param code 错误码
     * @return boolean
     */
    public boolean isShowError(int code) {
        switch (code) {
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
            case 1006:
            case 1007:
            case 1008:
            case 9999:
                return false;
        }
        return true;
    }
}
