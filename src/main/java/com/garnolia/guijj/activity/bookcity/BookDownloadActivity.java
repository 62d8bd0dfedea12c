/*
 * Lets the user pick chapters of one book, grouped twenty to a row, shows the count and total
 * price, then buys and downloads them. initialization reads the "bid" and "title" extras and
 * requests the downloadable chapter list, which fills parentList and childData and attaches
 * MyAdapter. Child clicks, group checkboxes and the check-all toggle all update the chapters'
 * checked flags and selectorChaptersSet, and each change ends in ChaptersSetChange, which redraws
 * the totals and decides whether the button downloads or opens a recharge screen. A paid download
 * deducts the balance locally and starts DownloadBookService, and DownloadReceiver turns the
 * progress broadcasts into button text.
 */
package com.garnolia.guijj.activity.bookcity;

import com.garnolia.guijj.constants.Urls;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.activity.personal.GhostPayActivity;
import com.garnolia.guijj.activity.personal.GhostPaySelectActivity;
import com.garnolia.guijj.bean.main.Chapters;
import com.garnolia.guijj.bean.support.ChaptersGroup;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.manager.CacheManager;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.service.DownloadBookService;
import com.garnolia.guijj.tool.AuthLogin;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.guijj.tool.UnicodeUtils;
import com.garnolia.guijj.utils.MyToast;
import com.garnolia.guijj.utils.common.UserSharePreference;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书籍批量下载
 */

public class BookDownloadActivity extends BaseActivity {
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private TextView mCheckAllTV;
    /**
     * parentList and childData are parallel lists by group index: parentList holds group index i's
     * label and checkbox state, and childData holds its chapters.
     */
    private List<ChaptersGroup> parentList = new ArrayList<ChaptersGroup>();
    private List<List<Chapters>> childData = new ArrayList<>();
    private ExpandableListView exListView;
    private MyAdapter adapter;
    private Button bt_download;
    private TextView tv_selectorChapterList, tv_selectorChapterPrime, tv_biAndVouchers;
    private Context mContext = this;
    /**
     * Created in initialization only when a book id is present. The same Chapters objects live in
     * childData, so membership here must follow each chapter's isChecked flag.
     */
    private Set<Chapters> selectorChaptersSet;
    private String booId;
    private String bookName;
    private DownloadReceiver receiver = new DownloadReceiver();
    private IntentFilter intentFilter = new IntentFilter();
    private ProgressBar downloadFile_pb;
    /**
     * Filled from the "downloadLength" and "filelength" broadcast extras; used to compute the
     * percentage shown on the button.
     */
    private int downloadLength;
    private int fileLength;//下载长度 文件长度
    /**
     * True while a pay request is in flight, so a second tap cannot send a duplicate charge; both
     * callbacks of httpGetDownloadPay reset it.
     */
    private boolean isGetDownLoad = false;
    private UserSharePreference mUserSharePreference;
    /**
     * Both balances are kept as strings and parsed with Integer.parseInt wherever prices are
     * compared or deducted, so they must hold integer text.
     */
    private String countVouchers;//现有代金券
    private String countMoney;//现有书币
    /**
     * Set only by ChaptersSetChange. When true, the download button opens a payment screen instead
     * of requesting the download.
     */
    private boolean toCharge = false;//是否执行充值并购买流程

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_book_download);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mCheckAllTV = (TextView) findViewById(R.id.navigation_checkAll);
        exListView = (ExpandableListView) findViewById(R.id.expandlist_chapterList);
        bt_download = (Button) findViewById(R.id.bt_download);
        tv_selectorChapterList = (TextView) findViewById(R.id.tv_selectorChapterList);
        tv_selectorChapterPrime = (TextView) findViewById(R.id.tv_selectorChapterPrime);
        tv_biAndVouchers = (TextView) findViewById(R.id.tv_biAndVouchers);
        downloadFile_pb = (ProgressBar) findViewById(R.id.downloadFile_pb);
    }

    @Override
    protected void initialization() {
        initAppBar();
        // Without a book id nothing else is set up: the preferences, the selection set, the
        // chapter request and the receiver registration are all skipped.
        booId = getIntent().getStringExtra("bid");
        bookName = getIntent().getStringExtra("title");
        if (booId == null) {
            return;
        }
        mUserSharePreference = new UserSharePreference(this.mContext);
        selectorChaptersSet = new HashSet<>();
        httpGetDownloadBoolListMessage(booId);
        // The span assumes the formatted count starts at character offset 3 of the hasChecked
        // string; with the initial count 0, the single digit fills offsets 3 to 4.
        Spannable spannable = new SpannableString(String.format(getString(R.string.hasChecked), 0));
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.orange)), 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_selectorChapterList.setText(spannable);

        // Same layout assumption for the price string: the colored span covers offsets 3 up to 5,
        // exclusive.
        Spannable spannablePrime = new SpannableString(String.format(getString(R.string.price), String.valueOf(0)));
        spannablePrime.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.orange)), 3, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_selectorChapterPrime.setText(spannablePrime);
        // Starts from the cached balance in preferences; onRefresh replaces it with the server's
        // values.
        countMoney = mUserSharePreference.getUserBi();
        countVouchers = mUserSharePreference.getUserVouchers();
        tv_biAndVouchers.setText(String.format(this.getString(R.string.balance), countMoney, countVouchers));
        bt_download.setText("请选择下载章节");
        bt_download.setBackgroundColor(ContextCompat.getColor(this, R.color.grey_500));
        // Registers the receiver for the action DownloadReceiver checks. The registration is
        // undone in onDestroy.
        intentFilter.addAction("com.guijj.downloadChapterComplete");
        registerReceiver(receiver, intentFilter);
    }

    private void initAppBar() {
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarTitle.setText("批量下载");
        mAppBarMore.setVisibility(View.GONE);
        mCheckAllTV.setVisibility(View.VISIBLE);
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws when the receiver was never registered, which happens when
            // initialization returned early for a missing bid; the catch absorbs that case.
            unregisterReceiver(receiver);//解注销广播接收者
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Reloads the balances from the server, then re-runs the button decision against them.
        refreshGhostMoney();
    }

    /**
     * 刷新余额
     */
    public void refreshGhostMoney() {
        // verify is a timestamp, and key is derived from it by NetParams.getKey; the server
        // receives both, together with the user id and token.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        final String uid = MyApplication.getInstance().getUid();
        Map<String, String> params = new HashMap();
        params.put("verify", verify);
        params.put("key", key);
        params.put("uid", uid);
        params.put("token", MyApplication.getInstance().getAppToken());
        // The params are copied so the token can be left out of the log line without touching the
        // request parameters.
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("token");
        LogUtils.d(TAG, logParams.toString());

        VolleyRequest mVolleyRequest = new VolleyRequest(
                Request.Method.POST, Urls.REFRESH_GHOST_MONEY, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                ResponseResult responseResult = new ResponseResult(result);
                if (responseResult.isReqSuccess()) {
                    JSONObject desc = responseResult.getResult();
                    // The response's bi, votes and vouchers are written to three places: the
                    // fields used by price checks, the shared preferences, and the in-memory user
                    // info in MyApplication.
                    countMoney = desc.optString("bi");
                    countVouchers = desc.optString("vouchers");
                    mUserSharePreference.setUserBi(countMoney);
                    mUserSharePreference.setUserVotes(desc.optString("votes"));
                    mUserSharePreference.setUserVouchers(countVouchers);
                    MyApplication.getInstance().getUserInfo().setBi(countMoney);
                    MyApplication.getInstance().getUserInfo().setVotes(desc.optString("votes"));
                    MyApplication.getInstance().getUserInfo().setVouchers(countVouchers);
                    tv_biAndVouchers.setText(String.format(BookDownloadActivity.this.getString(R.string.balance), countMoney, countVouchers));
                    // Re-evaluated because a new balance can switch the button between "下载" and
                    // the recharge prompt.
                    ChaptersSetChange();
                } else {
                    // Error status 1006 goes to AuthLogin.isLoginOther. Any other failure shows
                    // the server's message.
                    if (responseResult.getErrorStatus() == 1006) {
                        //已经在其他设备中登录
                        AuthLogin.getInstance().isLoginOther(BookDownloadActivity.this);
                    } else {
                        MyToast.show(BookDownloadActivity.this.mContext, responseResult.getErrorMsg());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyToast.show(BookDownloadActivity.this.mContext, R.string.network_error);
            }
        });
        VolleyController.getInstance(mContext).addToQueue(mVolleyRequest);
    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        exListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {

            }
        });

        exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            /**
             * group孩子收起或展开
             */
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }
        });
        /**
         * 点击child条目
         */
        exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // The clicked chapter's checked flag is flipped, and the chapter is added to or
                // removed from the selection set to match.
                Chapters cd = childData.get(groupPosition).get(childPosition);
                if (!cd.isChecked()) {
                    cd.setChecked(true);
                    selectorChaptersSet.add(cd);
                } else {
                    cd.setChecked(false);
                    if (selectorChaptersSet.contains(cd))
                        selectorChaptersSet.remove(cd);
                }
                // 本组章节全部选中时，组也选中
                boolean allChecked = true;
                for (Chapters child : childData.get(groupPosition)) {
                    if (!child.isChecked()) {
                        allChecked = false;
                        break;
                    }
                }
                // Keeps the group checkbox in step with its chapters. For example, unchecking one
                // chapter of a fully selected group clears the group's check.
                if (allChecked) {
                    parentList.get(groupPosition).setChecked(true);
                } else {
                    parentList.get(groupPosition).setChecked(false);
                }
                ChaptersSetChange();
                adapter.notifyDataSetChanged();
                // Returning false leaves the click unconsumed, so the list still applies its
                // default child-click handling.
                return false;
            }
        });
        mCheckAllTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter == null) {
                    return;
                }
                // The toggle is driven by the label's current text. Any text other than these two
                // does nothing, and each branch swaps the label so the next tap does the opposite.
                if (mCheckAllTV.getText().equals("全选")) {
                    adapter.checkAll();
                    mCheckAllTV.setText("全不选");
                } else if (mCheckAllTV.getText().equals("全不选")) {
                    adapter.checkNothing();
                    mCheckAllTV.setText("全选");
                }
            }
        });
        /**
         * 批量下载button
         */
        bt_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection only shows a toast. A null set (no bid) skips this branch.
                if (selectorChaptersSet != null && selectorChaptersSet.size() == 0) {
                    MyToast.show(mContext, "请选择下载章节");
                } else {
                    // Builds a comma-joined id list. For example, chapters with ids 12 and 13 give
                    // "12,13" after the trailing comma is trimmed. The order follows HashSet
                    // iteration, not chapter order.
                    String ids = "";
                    for (Chapters chapters : selectorChaptersSet) {
                        ids += chapters.getId() + ",";
                    }
                    if (ids.endsWith(",")) {
                        ids = ids.substring(0, ids.length() - 1);
                    }
                    // toCharge means the selected price exceeds bi plus vouchers. A logged-in user
                    // is sent to a payment screen with the book id: GhostPaySelectActivity when
                    // MyApplication reports isOnEvent, otherwise GhostPayActivity.
                    if (toCharge) {
                        if (AuthLogin.getInstance().isLogin(BookDownloadActivity.this)) {
                            Intent payIntent;
                            if (MyApplication.getInstance().isOnEvent()) {
                                payIntent = new Intent(BookDownloadActivity.this, GhostPaySelectActivity.class);
                            } else {
                                payIntent = new Intent(BookDownloadActivity.this, GhostPayActivity.class);
                            }
                            payIntent.putExtra("bid", booId);
                            startActivity(payIntent);
                        }
                    } else if (MyApplication.getInstance().isGatherDownloadChapters()) {
                        MyToast.show(BookDownloadActivity.this, "正在下载,请稍后");
                    } else {
                        bt_download.setText("下载中....");
                        // Only one pay request may be outstanding. The chapter table of contents
                        // is fetched alongside it and cached for the downloaded book.
                        if (!isGetDownLoad) {
                            isGetDownLoad = true;
                            httpGetDownloadPay(booId, ids);
                            //获取服务器息，保存章节列表
                            httpGetChapterList(booId);
                        } else {
                            MyToast.show(MyApplication.getInstance(), "正在核对批量下载数据,请稍后");
                        }
                    }
                }
            }
        });
    }

    /**
     * 支付成功，之后下载
     */
    private void httpGetDownloadPay(final String bookId, final String chapterID) {
        // Posts the book id and the comma-joined chapter ids as "aid", with "source" fixed to "2".
        // On success the response carries the download link and the amount charged.
        Map<String, String> params = new HashMap();
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        params.put("key", key);
        params.put("verify", verify);
        params.put("uid", MyApplication.getInstance().getUid());
        params.put("token", MyApplication.getInstance().getAppToken());
        params.put("bid", bookId);
        params.put("source", "2");
        params.put("aid", chapterID);
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("token");
        LogUtils.e(TAG, "批量下载的参数".concat(logParams.toString()));
        VolleyRequest mVolleyRequest = new VolleyRequest(Request.Method.POST,
                Urls.DOWNLOAD_BOOK_PAY,
                params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                ResponseResult responseResult = new ResponseResult(s);
                LogUtils.e(TAG, s);
                if (responseResult.isReqSuccess()) {
                    JSONObject desc = responseResult.getResult();
                    String link = desc.optString("download_link");
                    // The charged amount comes from the response's "bi" field. optInt yields 0
                    // when the field is absent.
                    int chargeAmount = desc.optInt("bi");
                    //  扣费charge
                    if (chargeAmount < Integer.parseInt(countVouchers)) {
                        countVouchers = String.valueOf(Integer.parseInt(countVouchers) - chargeAmount);
                    } else {
                        chargeAmount = chargeAmount - Integer.parseInt(countVouchers);
                        countVouchers = "0";
                        countMoney = String.valueOf(Integer.parseInt(countMoney) - chargeAmount);
                    }
                    tv_biAndVouchers.setText(String.format(BookDownloadActivity.this.getString(R.string.balance), countMoney, countVouchers));
                    // The deducted balances go to preferences only. Unlike refreshGhostMoney, this
                    // path does not update the user info object in MyApplication.
                    mUserSharePreference.setUserBi(countMoney);
                    mUserSharePreference.setUserVouchers(countVouchers);
                    startDownloadService(link, bookId, bookName);
                } else {
                    if (responseResult.getErrorStatus() == 1006) {
                        //已经在其他设备中登录
                        AuthLogin.getInstance().isLoginOther(BookDownloadActivity.this);
                    } else {
                        MyToast.show(BookDownloadActivity.this.mContext, responseResult.getErrorMsg());
                    }
                    // Recomputing the button after a failure replaces the "下载中...." text with the
                    // state that matches the selection.
                    ChaptersSetChange();
                }
                isGetDownLoad = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                isGetDownLoad = false;
                MyToast.show(BookDownloadActivity.this.mContext, R.string.network_error);
                ChaptersSetChange();
            }
        });
        VolleyController.getInstance(this).addToQueue(mVolleyRequest);
    }

    /**
     * 启动下载服务
     * @param downloadLinkUrl 下载地址
     * @param bookId  书ID
     * @param bookName 书名
     */
    private void startDownloadService(String downloadLinkUrl, String bookId, String bookName) {
        // The service receives the link, book id and book name under these extra keys.
        // DownloadReceiver listens for the "com.guijj.downloadChapterComplete" broadcast that
        // reports progress.
        Intent down = new Intent(this, DownloadBookService.class);
        down.putExtra("downloadLinkUrl", downloadLinkUrl);
        down.putExtra("bookId", bookId);
        down.putExtra("bookName", bookName);
        this.startService(down);
    }

    /**
     * One holder type serves both row kinds: group rows fill only groupText and groupBox, and
     * chapter rows fill the other three views.
     */
    private class ViewHolder {
        TextView groupText;
        CheckBox groupBox;

        TextView childText;
        CheckBox childBox;
        TextView childBiText;

    }

    /**
     * Reads parentList and childData directly and writes the chapters' checked flags and
     * selectorChaptersSet, so the same data backs the list and the price totals.
     */
    private class MyAdapter extends BaseExpandableListAdapter {

        /**
         * Marks every group and every chapter checked and adds all chapters to the selection, then
         * refreshes the totals and the list once.
         */
        public void checkAll() {
            if (parentList != null) {
                if (parentList.size() > 0) {
                    for (int index = 0; index < parentList.size(); index++) {
                        parentList.get(index).setChecked(true);
                    }
                }
            }
            if (childData != null && selectorChaptersSet != null) {
                if (childData.size() > 0) {
                    for (int index = 0; index < childData.size(); index++) {
                        parentList.get(index).setChecked(true);
                        for (Chapters cd : childData.get(index)) {
                            cd.setChecked(true);
                            selectorChaptersSet.add(cd);
                        }
                    }
                }
            }
            ChaptersSetChange();
            notifyDataSetChanged();
        }

        /**
         * The reverse of checkAll: clears every group and chapter flag and removes each chapter
         * from the selection.
         */
        public void checkNothing() {
            if (parentList != null) {
                if (parentList.size() > 0) {
                    for (int index = 0; index < parentList.size(); index++) {
                        parentList.get(index).setChecked(false);
                    }
                }
            }
            if (childData != null && selectorChaptersSet != null) {
                if (childData.size() > 0) {
                    for (int index = 0; index < childData.size(); index++) {
                        parentList.get(index).setChecked(false);
                        for (Chapters cd : childData.get(index)) {
                            cd.setChecked(false);
                            selectorChaptersSet.remove(cd);
                        }
                    }
                }
            }
            ChaptersSetChange();
            notifyDataSetChanged();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childData.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are positions within the group; with hasStableIds returning true, the list
            // treats these positions as stable ids.
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder childHolder = null;
            if (convertView == null) {
                childHolder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.listview_bookdownload_item, null);
                childHolder.childText = (TextView) convertView.findViewById(R.id.id_text);
                childHolder.childBox = (CheckBox) convertView.findViewById(R.id.id_checkbox);
                childHolder.childBiText = (TextView) convertView.findViewById(R.id.id_text_bi);
                convertView.setTag(childHolder);
            } else {
                childHolder = (ViewHolder) convertView.getTag();
            }
            Chapters cd = childData.get(groupPosition).get(childPosition);
            childHolder.childText.setText(cd.getTitle());
            // A pay value of "1" only adds the "已支付" suffix to the price label. ChaptersSetChange
            // still adds that chapter's bi to the selected total.
            if ((cd.getPay() != null && cd.getPay().equals("1"))) {

                childHolder.childBiText.setText(cd.getBi() + "书币(已支付)");
            } else {
                childHolder.childBiText.setText(cd.getBi() + "书币");
            }
            if (!cd.isChecked()) {
                childHolder.childBox.setChecked(false);
                if (selectorChaptersSet.contains(cd))
                    selectorChaptersSet.remove(cd);
            } else {
                childHolder.childBox.setChecked(true);
                selectorChaptersSet.add(cd);
            }
            ChaptersSetChange();
            return convertView;
        }

        /**
         * 获取孩子条数的数量
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            return childData.get(groupPosition).size();
        }

        /**
         * 获取的group
         */
        @Override
        public Object getGroup(int groupPosition) {
            return parentList.get(groupPosition);
        }

        /**
         * 获取的group的数量
         */
        @Override
        public int getGroupCount() {
            return parentList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * 返回group视图,isExpanded收缩
         */
        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
            // Group rows show the label and a checkbox that reflects the ChaptersGroup's checked
            // flag.
            ViewHolder groupHolder = null;
            if (convertView == null) {
                groupHolder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.listview__bookdownload_group_item, null);
                groupHolder.groupText = (TextView) convertView.findViewById(R.id.id_group_text);
                groupHolder.groupBox = (CheckBox) convertView.findViewById(R.id.id_group_checkbox);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (ViewHolder) convertView.getTag();
            }
            groupHolder.groupText.setText(parentList.get(groupPosition).getGroupTxt());
            // The checked state and isExpanded are captured when the row is bound. The listeners
            // below act on these captured values, and notifyDataSetChanged rebinds the row with
            // fresh ones.
            final Boolean isGroupChecked = parentList.get(groupPosition).isChecked();
            if (!isGroupChecked) {
                groupHolder.groupBox.setChecked(false);
            } else {
                groupHolder.groupBox.setChecked(true);
            }
            // Tapping the label expands or collapses the group, based on the expansion state seen
            // at bind time.
            groupHolder.groupText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isExpanded)
                        exListView.expandGroup(groupPosition);//指定位置的条目展开
                    else
                        exListView.collapseGroup(groupPosition);//指定位置的条目收起
                }
            });
            groupHolder.groupBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // v is the clicked checkbox itself, so this lookup resolves to the same view.
                    CheckBox checkBox = (CheckBox) v.findViewById(R.id.id_group_checkbox);
                    Boolean b = isExpanded;
                    // A checked group unchecks itself and all of its chapters, and an unchecked
                    // one checks them all. The selection set follows each chapter's new flag.
                    if (!isGroupChecked) {
                        checkBox.setChecked(true);
                        parentList.get(groupPosition).setChecked(true);
                        for (Chapters cd : childData.get(groupPosition)) {
                            cd.setChecked(true);
                            selectorChaptersSet.add(cd);
                        }
                    } else {
                        checkBox.setChecked(false);
                        parentList.get(groupPosition).setChecked(false);
                        for (Chapters cd : childData.get(groupPosition)) {
                            cd.setChecked(false);
                            if (selectorChaptersSet.contains(cd))
                                selectorChaptersSet.remove(cd);
                        }
                    }
                    ChaptersSetChange();
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Combined with position-based ids, this tells the list that ids stay fixed for the
            // same positions.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    /**
     * 下载章节完成  接收者的广播
     */

    class DownloadReceiver extends BroadcastReceiver {
        /**
         * "ok" shows completion, "loading" shows a percentage, and any other result shows a
         * failure toast and restores the button through ChaptersSetChange.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (bt_download != null && "com.guijj.downloadChapterComplete".equals(intent.getAction())) {
                if (intent.getStringExtra("download_result").equals("ok")) {
                    bt_download.setText("下载完成");
                } else if (intent.getStringExtra("download_result").equals("loading")) {
                    // A missing filelength defaults to 1. For example, 512 of 2048 gives 51200 /
                    // 2048 = 25, shown as "下载25% ". A zero on either side leaves the text
                    // unchanged.
                    downloadLength = intent.getIntExtra("downloadLength", 0);
                    fileLength = intent.getIntExtra("filelength", 1);
                    if (downloadLength != 0 && fileLength != 0) {
                        bt_download.setText("下载" + String.valueOf((downloadLength * 100) / fileLength).concat("% "));
                    }
                } else {
                    MyToast.show(BookDownloadActivity.this, "下载失败");
                    ChaptersSetChange();
                }
            }
        }
    }

    /**
     * 选择的章节listView有改变
     */
    private void ChaptersSetChange() {
        // Recomputes the selected count, the price total and the button state from
        // selectorChaptersSet. It runs after every selection change, after balance updates, and on
        // each child row bind.
        Spannable spannable = new SpannableString(String.format(getString(R.string.hasChecked), selectorChaptersSet.size()));
        // The colored span grows with the digit count of the number. For example, 25 selected
        // chapters color offsets 3 to 5, exclusive.
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.orange)), 3, String.valueOf(selectorChaptersSet.size()).length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_selectorChapterList.setText(spannable);
        int briceSum = 0;
        for (Chapters cd : selectorChaptersSet) {
            // Each chapter's bi must parse as an integer, and paid chapters are summed like the
            // others. For example, chapters priced 10, 10 and 0 give 20.
            briceSum = briceSum + Integer.parseInt(cd.getBi());
        }
        Spannable spannablePrice = new SpannableString(String.format(getString(R.string.price), String.valueOf(briceSum)));
        spannablePrice.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.orange)), 3, String.valueOf(briceSum).length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_selectorChapterPrime.setText(spannablePrice);
        // The first of three states: an empty selection disables clicks and greys the button.
        // toCharge keeps its previous value, but the click handler stops at the empty check first.
        if (selectorChaptersSet != null && selectorChaptersSet.size() == 0) {
            bt_download.setClickable(false);
            bt_download.setText("请选择下载章节");
            bt_download.setBackgroundColor(ContextCompat.getColor(this, R.color.grey_500));
        } else if (selectorChaptersSet != null && selectorChaptersSet.size() != 0 && briceSum == 0) {
            toCharge = false;
            bt_download.setText("免费下载");
            bt_download.setClickable(true);
            bt_download.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color_dark));
        } else if (selectorChaptersSet != null && selectorChaptersSet.size() != 0 && briceSum != 0) {
            bt_download.setClickable(true);
            // A positive total is compared with bi plus vouchers. With a total of 20, 15 bi and 10
            // vouchers, 20 <= 25 gives "下载". With 5 bi, 20 > 15 sets toCharge and switches to the
            // orange recharge prompt.
            if (briceSum <= Integer.parseInt(countMoney) + Integer.parseInt(countVouchers)) {
                bt_download.setText("下载");
                toCharge = false;
                bt_download.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color_dark));
            } else {
                bt_download.setText("余额不足，充值并购买");
                toCharge = true;
                bt_download.setBackgroundColor(ContextCompat.getColor(this, R.color.orange));
            }
        }
    }

    /**
     * 获取章节目录
     */
    private void httpGetChapterList(final String bid) {
        // The key is computed before the bid check, and an empty bid sends no request at all.
        String stamp = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(stamp);
        if (TextUtils.isEmpty(bid)) {
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("key", key);
        param.put("verify", stamp);
        param.put("bid", bid);
        VolleyRequest mRequest = new VolleyRequest(
                Request.Method.POST,
                Urls.CHAPTER_LIST,
                param, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseInfo) {
                LogUtils.d(TAG, "------获取到的章节列表-------" + UnicodeUtils.decodeUnicode(responseInfo));
                ResponseResult responseResult = new ResponseResult(responseInfo);
                if (responseResult.isReqSuccess()) {
                    ArrayList<Chapters> list = new ArrayList<>();
                    JSONArray resultList = responseResult.getResultArray();
                    try {
                        // The book's chapter array is cached through CacheManager. A failure while
                        // saving is only printed, and the response has no other effect here.
                        CacheManager.getInstance().saveTocList(mContext, bid, resultList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.d(TAG, "onError: " + volleyError);
            }
        });

        VolleyController.getInstance(this).addToQueue(mRequest);
    }


    /**
     * 获取可以下载的章节列表，每20章分为一组
     * @param bid 书的ID
     */
    private void httpGetDownloadBoolListMessage(final String bid) {
        // Called once from initialization. It appends the groups and chapter lists and never
        // clears them, then creates the adapter only after both lists are complete, so group and
        // child counts line up.
        Map<String, String> params = new HashMap();
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        params.put("key", key);
        params.put("verify", verify);
        params.put("uid", MyApplication.getInstance().getUid());
        params.put("token", MyApplication.getInstance().getAppToken());
        params.put("bid", bid);
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("token");
        LogUtils.d(TAG, "获取可以下载的章节列表".concat(logParams.toString()));
        VolleyRequest mVolleyRequest = new VolleyRequest(
                Request.Method.POST, Urls.DOWNLOAD_BOOK_LIST, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {

                ResponseResult responseResult = new ResponseResult(result);
                LogUtils.d(TAG, UnicodeUtils.decodeUnicode(result));
                if (responseResult.isReqSuccess()) {
                    JSONObject resultJSON = responseResult.getResult();
                    // The result array is cached as the book's table of contents before the
                    // object's chapter_list is read.
                    CacheManager.getInstance().saveTocList(mContext, bid, responseResult.getResultArray());
                    String bookTotalPay = resultJSON.optString("chapter_total");
                    String bookNumber = resultJSON.optString("chapter_num");
                    String discount = resultJSON.optString("chapter_bi");
                    JSONArray resultList = null;
                    try {
                        // A missing chapter_list leaves resultList null, and that null is what
                        // Chapters.getList receives.
                        resultList = resultJSON.getJSONArray("chapter_list");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ArrayList<Chapters> data = Chapters.getList(resultList);
                    for (int index = 0; index < data.size(); ) {
                        ChaptersGroup chaptersGroup = new ChaptersGroup();
                        chaptersGroup.setChecked(false);
                        // The increment sits inside the label, so each group advances the index by
                        // 20. For example, index 0 produces "第1章--第20章" and leaves the index at
                        // 20. With 45 chapters the loop makes three groups, starting at indexes 0,
                        // 20 and 40, and the last label ends at 第45章.
                        chaptersGroup.setGroupTxt("第" + (index + 1) + "章--第" + Math.min(index += 20, data.size()) + "章");
                        parentList.add(chaptersGroup);
                    }
                    LogUtils.d(TAG, data.toString());
                    // Group i receives chapters i*20 through i*20+19, cut off at the end of the
                    // data. With 45 chapters, group 2 gets indexes 40 to 44, five chapters.
                    for (int index = 0; index < parentList.size(); index++) {
                        List<Chapters> childDataEveryOne = new ArrayList<>();
                        for (int j = 0; j <= 19; j++) {
                            // With fewer than 20 chapters in total, the loop stops once j reaches
                            // the chapter count.
                            if (j >= data.size()) {
                                break;
                            }
                            int thisNowPosition = index * 20 + j;
                            if (thisNowPosition < data.size()) {
                                childDataEveryOne.add(data.get(thisNowPosition));
                            } else {
                                break;
                            }
                        }
                        childData.add(childDataEveryOne);
                    }
                    // Until this point adapter is null, so the check-all tap does nothing if the
                    // request failed. The error listener below leaves the list empty.
                    adapter = new MyAdapter();
                    exListView.setAdapter(adapter);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        VolleyController.getInstance(this).addToQueue(mVolleyRequest);
    }
}
