/*
 * Fetches the current user's suggestion list once, each time the view is created, and shows it in
 * a plain ListView. The request always sends the uid and token from MyApplication, whether or not
 * the user is logged in. A successful reply replaces the adapter's data, status 1006 is passed to
 * AuthLogin, and transport errors are ignored.
 */
package com.garnolia.guijj.fragment;

import com.garnolia.guijj.constants.Urls;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.adapter.SuggestAdapter;
import com.garnolia.guijj.bean.SuggestBean;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.AuthLogin;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.guijj.tool.UnicodeUtils;
import com.garnolia.jframework.base.BaseFragment;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuggestListFragment extends BaseFragment {

    private static final String TAG = "SuggestListFragment";
    private ListView suggestLv;
    private List<SuggestBean> suggestBeanList;
    private SuggestAdapter adapter;

    @Override
    protected int setLayout() {
        return R.layout.fragment_suggest_list;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void findViews(View view) {
        suggestLv = (ListView) view.findViewById(R.id.lv_suggest);
    }

    @Override
    protected void initialization() {
        // The adapter starts on an empty list, which the first successful response replaces.
        suggestBeanList = new ArrayList<>();
        adapter = new SuggestAdapter(getActivity(),suggestBeanList);
        suggestLv.setAdapter(adapter);
    }

    @Override
    protected void bindEvent() {

    }

    @Override
    protected void onCreateView() {
        // The request is sent from onCreateView rather than lazyLoad, so it runs every time the
        // view is created, visible or not.
        httpGetSuggestList();
    }

    @Override
    protected void stopLazyLoad() {

    }

    /**
     * Each call sends a new request, and its reply replaces the whole list rather than adding to
     * it.
     */
    public void httpGetSuggestList(){
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String,String> params = new HashMap<>();
        params.put("key",key);
        params.put("verify",verify);
        // Unlike the other screens, the uid and token are sent unconditionally, with no login
        // check.
        params.put("uid", MyApplication.getInstance().getUid());
        params.put("token",MyApplication.getInstance().getAppToken());
        LogUtils.d(TAG, params.keySet().toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.SUGGEST_LIST,
                params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.d(TAG, UnicodeUtils.decodeUnicode(s));
                // The progress dialog is dismissed on every delivered response, before the result
                // is checked.
                fastDismissProgressDialog();
                ResponseResult result = new ResponseResult(s);
                if(result.isReqSuccess()){
                    suggestBeanList.clear();
                    // The field is repointed to the freshly parsed list, which then becomes the
                    // adapter's data.
                    suggestBeanList = SuggestBean.getList(result.getResultArray());
                    adapter.setData(suggestBeanList);
                }else if(result.getErrorStatus() == 1006){
                    AuthLogin.getInstance().isLoginOther(getActivity());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError twError) {
            }
        });
        VolleyController.getInstance(getActivity()).addToQueue(request);
    }
}
