/*
 * Shows one book-list category in a ListView, chosen by the "SIGN" argument ("hot", "new" or
 * "pop") and loaded by a POST to Urls.BOOK_SPECIFIC with type "bl". findViews has to run before
 * initialization, which binds the adapter to contentLv. The request starts from onCreateView and
 * again from the retry button. Its callback parses the JSON into bookListData, sorts it for "hot"
 * and "new", and hands it to the adapter. It also switches the empty view between hidden,
 * no-content and network-failure looks, and tapping a row opens BookListContentActivity for that
 * row's id.
 */
package com.garnolia.guijj.fragment;

import com.garnolia.guijj.constants.Urls;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.bookcity.BookListContentActivity;
import com.garnolia.guijj.adapter.BookListSelectionBookAdapter;
import com.garnolia.guijj.bean.BookListSelectionBookBean;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.jframework.base.BaseFragment;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BookListFragment extends BaseFragment {
    private static final String TAG = "BookListFragment";
    /**
     * Category key read from the arguments in onCreate; parseBookListData switches on it to pick
     * the JSON array and the sort order.
     */
    private String sign;
    /**
     * Replaced rather than filled by each successful parse, so the adapter only sees a new list
     * through setData; row clicks index into this same list.
     */
    private List<BookListSelectionBookBean> bookListData;
    private Button mRetryButton;
    private ListView contentLv;
    private BookListSelectionBookAdapter adapter;
    /**
     * Shown when loading fails or returns nothing; it holds the retry button, image and text that
     * setEmptyState toggles.
     */
    private View listEmptyView;

    /**
     * Stores sign under "SIGN"; onCreate reads it back with no null check, so the fragment needs
     * to be created through this factory.
     */
    public static BookListFragment newInstance(String sign) {
        Bundle args = new Bundle();
        args.putString("SIGN", sign);
        BookListFragment fragment = new BookListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sign = getArguments().getString("SIGN");
        // Only the "pop" category opens the progress dialog at creation; every response and error
        // path closes it with fastDismissProgressDialog.
        if (sign.equals("pop")) {
            showProgressDialog("正在加载...");
        }
    }

    @Override
    protected void findViews(View view) {
        contentLv = (ListView) view.findViewById(R.id.content_lv);
        listEmptyView = view.findViewById(R.id.empty_view);
        // The retry button is looked up inside the empty view, so it can only be tapped while that
        // view is visible.
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_booklist;
    }

    @Override
    protected void initialization() {
        bookListData = new ArrayList<>();
        // The adapter starts on this empty list; later lists reach it only through adapter.setData
        // in the response handler.
        adapter = new BookListSelectionBookAdapter(mContext, bookListData);
        contentLv.setAdapter(adapter);
    }

    @Override
    protected void bindEvent() {
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBookListData();
                showProgressDialog("正在加载");
            }
        });
        contentLv.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, BookListContentActivity.class);
                // position matches bookListData because the response handler gives the adapter
                // this same list.
                intent.putExtra("id", bookListData.get(position).getId());
                intent.putExtra("type", "bl");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreateView() {
        getBookListData();
    }

    private void getBookListData() {
        Map<String, String> requestParams = new HashMap<>();
        // verify and key travel as a pair: key is derived from this verify value by
        // NetParams.getKey.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        requestParams.put("key", key);
        requestParams.put("verify", verify);
        requestParams.put("type", "bl");
        LogUtils.d(TAG, "http请求地址:" + Urls.BOOK_SPECIFIC + "\n" + "http请求数据:" + requestParams.toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.BOOK_SPECIFIC, requestParams, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                fastDismissProgressDialog();
                if (responseResult.isReqSuccess()) {
                    JSONObject result = responseResult.getResult();
                    // Resets the empty view to its network-failure look first, so an earlier
                    // no-content look does not linger if a later request fails.
                    setEmptyState(1);
                    // On a JSONException bookListData keeps whatever it held before, and that
                    // decides the branch below.
                    try {
                        parseBookListData(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Example: a "pop" response with an empty "pop" array leaves size 0, so the
                    // empty view shows only the no-content text, without image or retry button.
                    if (bookListData.size() != 0) {
                        adapter.setData(bookListData);
                        listEmptyView.setVisibility(View.GONE);
                    } else {
                        listEmptyView.setVisibility(View.VISIBLE);
                        setEmptyState(0);
                    }
                } else {
                    // Neither this branch nor the error listener calls setEmptyState, so the empty
                    // view keeps whichever look it had last.
                    listEmptyView.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fastDismissProgressDialog();
                listEmptyView.setVisibility(View.VISIBLE);
            }
        });
        VolleyController.getInstance(getContext()).addToQueue(request);
    }

    /**
     * "hot" and "new" read the same "hot_new" array and differ only in sort order; "pop" keeps the
     * server's order; any other sign leaves the list unchanged.
     */
    private void parseBookListData(JSONObject jsonObject) throws JSONException {
        switch (sign) {
            case "hot":
                bookListData = BookListSelectionBookBean.getList(jsonObject.getJSONArray("hot_new"));
                Collections.sort(bookListData, new ClickComparator());
                break;
            case "new":
                bookListData = BookListSelectionBookBean.getList(jsonObject.getJSONArray("hot_new"));
                Collections.sort(bookListData, new ClickTimeComparator());
                break;
            case "pop":
                bookListData = BookListSelectionBookBean.getList(jsonObject.getJSONArray("pop"));
                break;
            default:
                break;
        }
    }

    /**
     * 0 gives the no-content look (text only), 1 the network-failure look (image, retry button and
     * text); other values change nothing.
     */
    private void setEmptyState(int i) {
        switch (i) {
            case 0:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.GONE);
                ((TextView) listEmptyView.findViewById(R.id.empty_text)).setText("暂无内容，试试其他类别吧");
                break;
            case 1:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                ((TextView) listEmptyView.findViewById(R.id.empty_text)).setText("网络貌似不给力");
                break;
            default:
                break;
        }
    }

    /**
     * Sorts by click count, largest first: comparing p2 to p1 reverses the natural order, so a
     * book with 500 clicks comes before one with 20.
     */
    static class ClickComparator implements Comparator {

        public int compare(Object object1, Object object2) {//实现接口中的方法
            BookListSelectionBookBean p1 = (BookListSelectionBookBean) object1; // 强制转换
            BookListSelectionBookBean p2 = (BookListSelectionBookBean) object2;
            return Double.valueOf(p2.getClick()).compareTo(Double.valueOf(p1.getClick()));
        }
    }

    /**
     * Sorts by getCtime, largest value first, through the same reversed comparison.
     */
    static class ClickTimeComparator implements Comparator {

        public int compare(Object object1, Object object2) {//实现接口中的方法
            BookListSelectionBookBean p1 = (BookListSelectionBookBean) object1; // 强制转换
            BookListSelectionBookBean p2 = (BookListSelectionBookBean) object2;
            return Double.valueOf(p2.getCtime()).compareTo(Double.valueOf(p1.getCtime()));
        }
    }

    /**
     * Left empty; loading is driven by onCreateView and the retry button instead.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void stopLazyLoad() {

    }
}
