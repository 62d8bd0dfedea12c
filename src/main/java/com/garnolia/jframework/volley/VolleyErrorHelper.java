/*
 * Maps a Volley error to a short user-facing message.
 */
package com.garnolia.jframework.volley;

import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * 把 Volley 错误转成可读的说明。
 */
public class VolleyErrorHelper {

    public static String getMessage(VolleyError error) {
        // The specific types are checked first. Only other errors fall through to the HTTP status
        // check, where a 404 response, for example, gives "服务器错误：404".
        if (error instanceof TimeoutError) {
            return "网络请求超时";
        }
        if (error instanceof NetworkError) {
            return "网络连接失败";
        }
        if (error instanceof ParseError) {
            return "数据解析失败";
        }
        if (error.networkResponse != null) {
            return "服务器错误：" + error.networkResponse.statusCode;
        }
        return error.getMessage() != null ? error.getMessage() : "未知错误";
    }
}
