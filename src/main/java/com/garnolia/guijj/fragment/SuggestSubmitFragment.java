/*
 * A fragment that collects feedback text plus an optional phone number and email and posts them to
 * the suggestion endpoint. findViews binds the views, bindEvent wires the submit button, and each
 * click runs httpPostSuggest. That method checks the input, builds a parameter map with a key and
 * verify pair, and queues a Volley POST. The response callback returns early if the fragment has
 * left its activity. It shows thanks on an "ok" result and asks a hosting SuggestActivity to
 * refresh its list, while error status 1006 is passed to AuthLogin. A network failure shows a
 * generic error toast.
 */
package com.garnolia.guijj.fragment;

import com.garnolia.guijj.constants.Urls;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.personal.SuggestActivity;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.AuthLogin;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.guijj.tool.UnicodeUtils;
import com.garnolia.jframework.base.BaseFragment;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

public class SuggestSubmitFragment extends BaseFragment {
    private static final String TAG = "SuggestSubmitFragment";

    private EditText suggestEt, phoneEt, emailEt;
    private Button submitBtn;

    @Override
    protected int setLayout() {
        return R.layout.fragment_suggest_submit;
    }

    @Override
    protected void onCreateView() {

    }

    @Override
    protected void findViews(View rootView) {
        this.suggestEt = rootView.findViewById(R.id.et_suggest);
        this.phoneEt =  rootView.findViewById(R.id.et_phone);
        this.emailEt =  rootView.findViewById(R.id.et_email);
        this.submitBtn = rootView.findViewById(R.id.btn_submit);
    }

    @Override
    protected void bindEvent() {
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpPostSuggest();
            }
        });
    }

    @Override
    protected void initialization() {

    }

    /**
     * A blank or whitespace-only feedback text stops here with a toast, so no request is sent;
     * otherwise the request is queued and its result arrives later on the callbacks below.
     */
    private void httpPostSuggest() {
        if(TextUtils.isEmpty(suggestEt.getText().toString().trim())) {
            Toast.makeText(getActivity(), "请输入反馈内容！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each contact part is dropped when its trimmed text is empty, but the untrimmed text is
        // what gets appended. Example: phone "138" with no email gives "tel:138,".
        String tel = (TextUtils.isEmpty(phoneEt.getText().toString().trim()) ? "" : "tel:" + phoneEt.getText().toString())
                + "," + (TextUtils.isEmpty(emailEt.getText().toString().trim()) ? "" : "email:" + emailEt.getText().toString());
        // Strips the separator left behind by an empty phone part. With both fields empty, ","
        // becomes "" here, and the check below then sees an empty string.
        if(tel.startsWith(",")) {
            tel = tel.substring(1);
        }
        // Strips the separator left behind by an empty email part. Continuing the example,
        // "tel:138," becomes "tel:138"; with both fields filled, "tel:138,email:…" is sent
        // unchanged.
        if(tel.endsWith(",")) {
            tel = tel.substring(0, tel.length() - 1);
        }
        // key is computed from verify, so both parameters must come from this same value.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("verify", verify);
        params.put("tel", tel);
        params.put("cont", suggestEt.getText().toString());
        params.put("uid", MyApplication.getInstance().getUid());
        params.put("token", MyApplication.getInstance().getAppToken());
        params.put("source", "2");
        // Only the parameter names are logged, not their values.
        LogUtils.d(TAG, params.keySet().toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.SUGGEST_SUBMIT, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, UnicodeUtils.decodeUnicode(response));
                        fastDismissProgressDialog();
                        // The reply can arrive after the fragment has been detached, and the
                        // toasts and casts below need a non-null activity.
                        if(getActivity() == null) {
                            return;
                        }
                        ResponseResult result = new ResponseResult(response);
                        if(result.isReqSuccess()) {
                            // A successful request whose result field is anything other than "ok"
                            // shows nothing.
                            if("ok".equals(result.getResponse().optString("result"))) {
                                Toast.makeText(getActivity(), "感谢反馈！我们会马上改进~", Toast.LENGTH_SHORT).show();
                                // Only a hosting SuggestActivity is told to refresh; inside any
                                // other activity the toast is the only effect.
                                if(getActivity() instanceof SuggestActivity) {
                                    ((SuggestActivity)getActivity()).notifySuggestListChange();
                                }
                            }
                        }else {
                            // Any other failure status is ignored without a message.
                            if(result.getErrorStatus() == 1006) {
                                AuthLogin.getInstance().isLoginOther(getActivity());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same detachment guard as the success path, so the toast has an activity to use.
                if(getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
        // Nothing is sent until the request is added to the shared queue.
        VolleyController.getInstance(getActivity()).addToQueue(request);
    }

    @Override
    protected void stopLazyLoad() {

    }

    @Override
    protected void lazyLoad() {

    }
}
