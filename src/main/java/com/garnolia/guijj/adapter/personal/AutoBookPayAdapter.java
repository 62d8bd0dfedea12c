/*
 * Renders each automatic-subscription record as a list row with its cover, title and purchase
 * time, and lets the user cancel that record. Tapping a row's cancel button posts a signed
 * request. When the server answers with result ok, the bean is removed from the adapter's list,
 * the list is redrawn and the listener receives 1. A Volley error sends the listener 0 instead.
 * The listener passed to the constructor is the only channel back to the screen that owns the
 * list.
 */
package com.garnolia.guijj.adapter.personal;

import com.garnolia.guijj.constants.Urls;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.personal.AutoBookPayBean;
import com.garnolia.guijj.bridge.OnDeleteAutoBookListener;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoBookPayAdapter extends CommonAdapter<AutoBookPayBean> {
    /**
     * Receives the outcome of a cancel request: 1 after a confirmed removal, 0 on a Volley error.
     * It is called without a null check, so the constructor needs a non-null listener.
     */
    private OnDeleteAutoBookListener mListener;

    public AutoBookPayAdapter(Context mContext, List<AutoBookPayBean> mList, OnDeleteAutoBookListener listener) {
        super(mContext, mList);
        mListener = listener;
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.listview_item_autopaysetting;
    }

    @Override
    public void inflateContent(ViewHolder holder, final int position, final AutoBookPayBean itemData) {
        holder.setTextByString(R.id.tv_bookName, itemData.getTitle());
        ImageView view = (ImageView) holder.getView(R.id.img_book);
        Glide.with(MyApplication.getInstance()).load(itemData.getPic()).centerCrop()
                .placeholder(R.drawable.img_book).crossFade().into(view);
        // ctime is read as Unix seconds and scaled to milliseconds, e.g. "1500000000" becomes
        // 1500000000000. A non-numeric or null value makes Long.parseLong throw while the row
        // binds.
        holder.setTextByString(R.id.tv_payTime, DateUtils.formatDateTime
                (mContext, Long.parseLong(itemData.getCtime()) * 1000, DateUtils.FORMAT_SHOW_DATE |
                        DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME).concat("成功"));

        ((Button) holder.getView(R.id.tv_cancelSub)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured bean, not the position, identifies the record to cancel.
                httpCancelSub(itemData);
            }
        });

    }

    private void httpCancelSub(final AutoBookPayBean bean) {
        String key;
        // key is derived from this verify value, so both are sent together and must come from the
        // same call.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        key = NetParams.getKey(verify);

        Map<String, String> map = new HashMap<>();
        map.put("key", key);
        map.put("verify", verify);
        // A record with an empty or null bid sends no request, and the listener is not called.
        if (TextUtils.isEmpty(bean.getBid())) {
            return;
        }
        map.put("bid", bean.getBid());
        map.put("uid", MyApplication.getInstance().getUid());
        map.put("token", MyApplication.getInstance().getAppToken());
        map.put("type","1");

        VolleyRequest request = new VolleyRequest(Request.Method.POST,
                Urls.BOOK_SUBSCRIBE, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResponseResult result = new ResponseResult(response);
                        if (result.isReqSuccess()) {
                            // Only a successful reply whose result is exactly ok changes the list.
                            // Any other reply leaves the row in place and calls no listener.
                            if (result.getResponse().optString("result").equals("ok")) {
                                // Removal matches the bean object, so the same instance must still
                                // be in the list when the reply arrives.
                                getData().remove(bean);
                                notifyDataSetChanged();
                                mListener.onFinish(1);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mListener.onFinish(0);
                    }
                }
        );
        // Nothing is sent until the request joins the shared Volley queue; the callbacks run
        // later, when the reply arrives.
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
