/*
 * Lets the user delete books from their bookshelf and hands the updated list back to the screen
 * that opened it. The list arrives in the "list_bookshelf" intent extra and is shown in a grid
 * through BookShelfManageAdapter. The adapter reports selection changes through the
 * BookManageListener callbacks, which keep mDeleteBookList and the delete-count label in step.
 * Tapping the count opens a confirmation dialog, and confirming posts the selected ids to the
 * server. Only an "ok" result removes the books locally, resets the adapter and rewrites the
 * cached collection. Complete, cancel and the back key all return the current list with RESULT_OK
 * under the same extra key.
 */
package com.garnolia.guijj.activity.personal;

import com.garnolia.guijj.constants.Urls;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.adapter.BookShelfManageAdapter;
import com.garnolia.guijj.bean.bookcase.MyBookShelfBookBean;
import com.garnolia.guijj.bridge.BookManageListener;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.manager.CacheManager;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.AuthLogin;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.guijj.utils.MyToast;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyRequest;
import com.garnolia.jframework.widget.dialog.DialogCreator;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/*
 * 书架管理界面
 */
public class MyBookManageActivity extends BaseActivity implements View.OnClickListener, BookManageListener {
    /*完成*/
    private TextView mCompleteTV;
    /*全选*/
    private TextView mCheckAllTV;
    /*书架列表*/
    private GridView mMyBookGrid;
    /*书架适配器*/
    private BookShelfManageAdapter mBookShelfManageAdapter;
    /*书架列表*/
    private ArrayList<MyBookShelfBookBean> mMyBookShelfBookBeenList;

    /*删除的数量*/
    private TextView mDeleteCountTV;

    /*取消*/
    private TextView mCancelTV;

    /*确认删除Dialog*/
    private Dialog mConfirmDeleteDialog;
    /*取消*/
    private Button mCancelBT;
    /*确认*/
    private Button mConfirmBT;
    /*提示文字*/
    private TextView mConfirmText;

    /*要删除的本书籍*/
    private List<MyBookShelfBookBean> mDeleteBookList;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_book_manage);
    }

    @Override
    protected void findViews() {
        // initialization later binds the adapter to mMyBookGrid, so these lookups must already
        // have run.
        mCompleteTV = (TextView) findViewById(R.id.navigation_complete);
        mCheckAllTV = (TextView) findViewById(R.id.navigation_checkAll);
        mMyBookGrid = (GridView) findViewById(R.id.myBook_grid);
        mCancelTV = (TextView) findViewById(R.id.cancel_tv);
        mDeleteCountTV = (TextView) findViewById(R.id.deleteCount_tv);
        // The view is inflated without a parent because it becomes the content of a dialog, not of
        // this layout.
        View confirmDeleteDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_login_out_confirm, null);
        mCancelBT = (Button) confirmDeleteDialogView.findViewById(R.id.cancel);
        mConfirmBT = (Button) confirmDeleteDialogView.findViewById(R.id.confirm);
        mConfirmText = (TextView) confirmDeleteDialogView.findViewById(R.id.title_text);
        // The dialog is built once here and reused for every delete confirmation, with only its
        // title text changing.
        mConfirmDeleteDialog = DialogCreator.createNormalDialog(this, confirmDeleteDialogView, DialogCreator.Position.CENTER);

    }

    @Override
    protected void initialization() {
        mMyBookShelfBookBeenList = new ArrayList<>();
        // Created as an ArrayList so the cast in the confirm branch of onClick holds.
        mDeleteBookList = new ArrayList<>();
        if (getIntent() != null) {
            // The same list object is given to the adapter and later returned to the caller, so
            // local removals show up in both.
            mMyBookShelfBookBeenList = (ArrayList<MyBookShelfBookBean>) getIntent().getSerializableExtra("list_bookshelf");
            mBookShelfManageAdapter = new BookShelfManageAdapter(this, mMyBookShelfBookBeenList,this);
            mMyBookGrid.setAdapter(mBookShelfManageAdapter);
        }
    }

    @Override
    protected void bindEvent() {
        mCompleteTV.setOnClickListener(this);
        mCheckAllTV.setOnClickListener(this);
        mCancelTV.setOnClickListener(this);
        mDeleteCountTV.setOnClickListener(this);
        mCancelBT.setOnClickListener(this);
        mConfirmBT.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_complete:
            // Both buttons return the list as it now stands, including any books already deleted
            // on the server.
            case R.id.cancel_tv: {
                Intent intent = new Intent();
                intent.putExtra("list_bookshelf", mMyBookShelfBookBeenList);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            case R.id.navigation_checkAll :{
                // The label text itself holds the toggle state, so it must match these exact
                // strings or neither branch runs.
                if (mCheckAllTV.getText().equals("全选")) {
                    // A copy is passed so that the adapter's selection is a separate list from the
                    // displayed one.
                    mBookShelfManageAdapter.setSelectedBook(new ArrayList<>(mMyBookShelfBookBeenList));
                    mBookShelfManageAdapter.checkAll();
                    mBookShelfManageAdapter.notifyDataSetChanged();
                    mCheckAllTV.setText("全不选");
                } else if (mCheckAllTV.getText().equals("全不选")) {
                    // A fresh empty list replaces the selection rather than clearing the list the
                    // adapter already holds.
                    ArrayList<MyBookShelfBookBean> mSelectedBooks = new ArrayList<>();
                    mBookShelfManageAdapter.setSelectedBook(mSelectedBooks);
                    mBookShelfManageAdapter.checkNothing();
                    mBookShelfManageAdapter.notifyDataSetChanged();
                    mCheckAllTV.setText("全选");
                }
                break;
            }
            case R.id.deleteCount_tv: {
                if (mDeleteBookList.size() == 0) { //还没有选择要删除的书籍
                    return;
                }

                // With three books selected, the message shows the count 3 between the fixed
                // phrases.
                mConfirmText.setText("您确定要删除所选的 "+ String.valueOf(mDeleteBookList.size()) +" 本书籍吗？");
                mConfirmDeleteDialog.show();
                break;
            }
            case R.id.confirm: {
                // The dialog is closed before the progress dialog appears, so only one dialog is
                // visible during the request.
                mConfirmDeleteDialog.dismiss();
                showProgressDialog("正在删除，请稍后...");
                this.httpDeleteBookFromBookCase((ArrayList<MyBookShelfBookBean>) mDeleteBookList);
                break;
            }
            // Cancelling keeps the current selection, so the user can confirm again later.
            case R.id.cancel: {
                mConfirmDeleteDialog.dismiss();
            }
        }
    }


    /*发送网络请求删除书架中的书籍*/
    private void httpDeleteBookFromBookCase(ArrayList<MyBookShelfBookBean> DeleteBookList) {
        // Builds a comma-separated id list, for example ids 12, 34 and 56 give "12,34,56". No
        // comma is added after the last id. onClick never calls this with an empty selection.
        String bdIdString = "";//要删除的书籍id

        for (int i = 0; i < DeleteBookList.size(); i++) {
            bdIdString += DeleteBookList.get(i).getId();
            if (i != (DeleteBookList.size() -1)) {
                bdIdString += ",";
            }
        }


        // The corrected timestamp is sent as "verify", and the key derived from it by
        // NetParams.getKey is sent as "key".
        String timestamp = String.valueOf(PublicUtils.getProofReadingTime());
        String token = NetParams.getKey(timestamp);
        String uid = MyApplication.getInstance().getUid();

        String usertoken = MyApplication.getInstance().getAppToken();

        //请求参数
        Map<String, String> params = new HashMap<>();
        params.put("verify", timestamp);
        params.put("key", token);
        params.put("uid", uid);
        params.put("token", usertoken);
        params.put("bids", bdIdString);

        LogUtils.d(TAG, "bids=" + bdIdString);
        //发送网络请求
        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.DELETE_BOOKCASE_BOOK, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //成功回调
                        LogUtils.d(TAG, "--网络连接成功---" + response);
                        // The progress dialog is dismissed before parsing, so it closes whatever
                        // the response contains.
                        MyBookManageActivity.this.fastDismissProgressDialog();
                        ResponseResult mResult = new ResponseResult(response);
                        if (mResult.isReqSuccess()) {
                            String resultStatus = mResult.getResponse().optString("result");
                            // Any other result value leaves the list and selection unchanged and
                            // shows no message.
                            if (resultStatus.equals("ok")) { //删除书架请求成功
                                //在本地删除对应数据
                                for (int i = 0; i < mDeleteBookList.size(); i++) {
                                    // Books are removed by equality with the selected entries.
                                    mMyBookShelfBookBeenList.remove(mDeleteBookList.get(i));
                                }
                                // The selection is cleared only after the loop, because the loop
                                // iterates over it.
                                mDeleteBookList.clear();
                                mBookShelfManageAdapter.setSelectedBook(new ArrayList<MyBookShelfBookBean>());
                                mBookShelfManageAdapter.setData(mMyBookShelfBookBeenList);
                                mBookShelfManageAdapter.notifyDataSetChanged();
                                try {
                                    // The remaining list is serialised with Gson and stored as a
                                    // JSONArray. A JSONException is only printed, since the screen
                                    // has already been updated.
                                    CacheManager.getInstance().saveCollectionList(mContext, new JSONArray(new Gson().toJson(mMyBookShelfBookBeenList)));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // 1006: 账号已在其他设备登录
                            if (mResult.getErrorStatus() == 1006) {
                                AuthLogin.getInstance().isLoginOther(MyBookManageActivity.this);
                            } else {
                                MyToast.show(MyBookManageActivity.this, mResult.getErrorMsg());
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The selection is kept on a network failure, so a retry sends the same books.
                MyBookManageActivity.this.fastDismissProgressDialog();
                MyToast.show(MyBookManageActivity.this, R.string.network_error);
            }
        }
        );
        // Volley delivers both callbacks on the main thread, so they can touch views directly.
        VolleyController.getInstance(this).addToQueue(request);

    }


    /*当书架管理适配器中选中改变时调用*/
    @Override
    public void addBookChanged(MyBookShelfBookBean deleteBookList) {
        // The contains check keeps out duplicates, so the count equals the number of distinct
        // selected books.
        if (!mDeleteBookList.contains(deleteBookList)) {
            mDeleteBookList.add(deleteBookList);
            setDeleteCountText(mDeleteBookList);
        }
    }

    @Override
    public void removeBookChanged(MyBookShelfBookBean bookShelfBookBean) {
        // Removing a book that was never selected does nothing, and the label is not refreshed.
        if (mDeleteBookList.contains(bookShelfBookBean)) {
            mDeleteBookList.remove(bookShelfBookBean);
            setDeleteCountText(mDeleteBookList);
        }
    }

    @Override
    public void clearBook() {
        // Clearing also resets the label, so it reads a count of zero.
        mDeleteBookList.clear();
        setDeleteCountText(mDeleteBookList);
    }

    /*设置删除的选项的数目*/
    private void setDeleteCountText(List deleteBookList) {
        // For example, two selected books give the label "删除(2)".
        mDeleteCountTV.setText("删除" + "("+ String.valueOf(deleteBookList.size()) +")");
    }

    /*点击返回按钮或者按下手机返回键时，返回更新了的书架页面*/
    @Override
    public void onBackPressed() {
        // Behaves the same as the complete and cancel buttons.
        Intent intent = new Intent();
        intent.putExtra("list_bookshelf", mMyBookShelfBookBeenList);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        // Returns false because nothing is restored from saved state.
        return false;
    }



}
