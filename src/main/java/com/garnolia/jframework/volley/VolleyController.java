/*
 * Holds one Volley request queue for the whole process, with helpers to add and cancel requests.
 * getInstance creates it lazily, and later calls return the same queue.
 */
package com.garnolia.jframework.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全应用共用一个 Volley 请求队列。
 */
public class VolleyController {

    private static VolleyController sInstance;
    private final RequestQueue mRequestQueue;

    private VolleyController(Context context) {
        // Using the application context keeps the queue from holding on to an activity.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * synchronized ensures that concurrent first calls create only one instance.
     */
    public static synchronized VolleyController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VolleyController(context);
        }
        return sInstance;
    }

    public <T> void addToQueue(Request<T> request) {
        mRequestQueue.add(request);
    }

    public <T> void addToQueue(Request<T> request, String tag) {
        // The tag lets cancelPendingRequests(tag) drop this request later.
        request.setTag(tag);
        mRequestQueue.add(request);
    }

    /** 取消队列里所有未完成的请求 */
    public void cancelPendingRequests() {
        mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // A filter that accepts everything cancels every queued request.
                return true;
            }
        });
    }

    /** 取消带此标签的请求 */
    public void cancelPendingRequests(Object tag) {
        mRequestQueue.cancelAll(tag);
    }
}
