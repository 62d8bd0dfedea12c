/*
 * Shows a page of discounted books, loaded by one POST request once the activity is created. The
 * request's parseNetworkResponse keeps the HTTP Date header in serverTime, and onResponse then
 * parses seven JSON arrays, t1 to t7, into the list fields. The limited-time deals are sorted and
 * filtered against that server time, and the first one left fills a header card with a countdown.
 * The other six lists are cut to three or six items and handed to their adapters. Every item click
 * opens BookDetailActivity with the same three extras, read from the list field or adapter data
 * that the last response set.
 */
package com.garnolia.guijj.activity.bookcity;

import com.garnolia.guijj.constants.Urls;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.bumptech.glide.Glide;
import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.adapter.main.BookBoyOrGirLookAdapter;
import com.garnolia.guijj.adapter.main.BookEndHotPushAdapter;
import com.garnolia.guijj.adapter.main.FansBestLoveAdapter;
import com.garnolia.guijj.adapter.main.FreeTimeNextNoticeAdapter;
import com.garnolia.guijj.adapter.main.ReviewHotBookAdapter;
import com.garnolia.guijj.bean.main.BookCityGirlOrBoyBean;
import com.garnolia.guijj.bean.main.BookCityHotPushBean;
import com.garnolia.guijj.bean.main.BookCityPotentialHotBookBean;
import com.garnolia.guijj.bean.main.FansBestLoveBean;
import com.garnolia.guijj.bean.main.FreeTimeMoreNextNoticeBean;
import com.garnolia.guijj.bean.main.BookCityGridGoodConvergeBean;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.guijj.tool.UnicodeUtils;
import com.garnolia.guijj.view.SelfGridView;
import com.garnolia.guijj.view.SelfListView;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyRequest;
import com.garnolia.jframework.widget.flowlayout.FlowLayout;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialPreferenceMoreActivity extends BaseActivity implements View.OnClickListener{
	
	private String TAG = "SpecialPreferenceMoreActivity";
	
	// AppNavigation
	private ImageView mAppBarBack;
	private TextView mAppBarTitle;
	private ImageView mAppBarMore;
	
	/**
	 * Written from the HTTP Date header in parseNetworkResponse and read in onResponse; stays null
	 * when the response has no Date header, and then the device clock is used.
	 */
	private String serverTime; // 服务器时间
	
	private SwipeRefreshLayout mSwipeRefreshLayout; // 刷新控件
	
	private View specialPriceView; // 限时特惠一览
	private CountdownView specialPriceCoundownView; // 倒计时
	private ImageView specialPriceBookIV; // 限时特惠书封IV
	private TextView specialPriceBookTitleTV; // 限时特惠书名TV
	private TextView specialPriceFinishTV; // 限时特惠完结状态
	private TextView specialPriceBookConcatTV; // 限时特惠书面作者名TV
	private TextView specialPriceBookDaoduTV; // 限时特惠书籍导读TV
	private FlowLayout specialPriceTagsLL; // 限时特惠书籍标签
	private LinearLayout mLlIntrodeces; // 限时特惠BookIV&&TitleTV点击区域
	
	private View listEmptyView; // 空视图
	private Button mRetryButton; // 重试按钮
	
	/**
	 * Replaced on a successful response by only the deals whose end time is still ahead; the
	 * header click reads index 0 of this filtered list.
	 */
	private List<BookCityGridGoodConvergeBean> specialPriceBeanList; // 限时特价
	
	/**
	 * Each list field below starts empty and is replaced on every successful response by the
	 * parsed list, or by a subList view of it, which is also passed to the matching adapter.
	 */
	private BookEndHotPushAdapter newBookExplainAdapter; // 新书详解适配器
	private SelfGridView newBookExplainGrid; // 新书详解
	private List<BookCityHotPushBean> newBookExplainList; // 新书详解集合
	
	private BookBoyOrGirLookAdapter endBookExplainAdapter; // 完结书评适配器
	private SelfListView endBookExplainLV; // 完结书评列表
	private List<BookCityGirlOrBoyBean> endBookExplainList; // 完结书评集合
	
	private FreeTimeNextNoticeAdapter enjoyableAdapter; // 应景书单适配器
	private SelfGridView enjoyableGrid; // 应景书单列表
	private List<FreeTimeMoreNextNoticeBean> enjoyableList; // 应景书单集合
	
	private BookEndHotPushAdapter specialBookExplainAdapter; // 品牌力荐适配器
	private SelfGridView specialBookExplainGrid; // 品牌力荐列表
	private List<BookCityHotPushBean> specialBookExplainList; // 品牌力荐集合
	
	private FansBestLoveAdapter specialEnjoyAdapter; // 最爱御用 适配器
	private SelfGridView specialEnjoyGrid; // 最爱御用列表
	private List<FansBestLoveBean> specialEnjoyList; // 最爱御用集合
	
	private ReviewHotBookAdapter reviewBookAdapter; // 待评好书适配器
	private SelfListView reviewBookLV; // 待评好书列表
	private List<BookCityPotentialHotBookBean> reviewBookList; // 待评好书集合

	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_specialpreference_more);
	}

	/**
	 * Fills every view field used by initialization and bindEvent, so it has to run before them or
	 * those methods dereference null fields.
	 */
	@Override
	protected void findViews() {
		// AppNavigation
		mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
		mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
		mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
		
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		
		specialPriceView = findViewById(R.id.view_special_price);
		specialPriceCoundownView = (CountdownView) findViewById(R.id.cv_countdownViewSpecial);
		specialPriceBookIV = (ImageView) findViewById(R.id.img_book);
		specialPriceBookTitleTV = (TextView) findViewById(R.id.tv_title);
		specialPriceFinishTV = (TextView) findViewById(R.id.tv_status);
		specialPriceBookConcatTV = (TextView) findViewById(R.id.tv_author);
		specialPriceBookDaoduTV = (TextView) findViewById(R.id.tv_content);
		specialPriceTagsLL = (FlowLayout) findViewById(R.id.flow_layout);
		mLlIntrodeces = (LinearLayout) findViewById(R.id.llIntroduces);
		
		newBookExplainGrid = (SelfGridView) findViewById(R.id.grid_newBookExplain);
		endBookExplainLV = (SelfListView) findViewById(R.id.lv_endBookExplain);
		enjoyableGrid = (SelfGridView) findViewById(R.id.grid_enjoyable);
		specialBookExplainGrid = (SelfGridView) findViewById(R.id.grid_specialBookExplain);
		specialEnjoyGrid = (SelfGridView) findViewById(R.id.grid_specialEnjoy);
		reviewBookLV = (SelfListView) findViewById(R.id.lv_reviewBook);
		
		listEmptyView = findViewById(R.id.empty_view);
		// The retry button is looked up inside the empty view, so the empty_view layout has to
		// contain R.id.retry.
		mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
	}

	@Override
	protected void initialization() {
		// AppNavigation
		initAppBar();
		
		// The deal header stays hidden until a response has at least one deal whose end time is
		// later than the server time.
		specialPriceView.setVisibility(View.GONE);
		// Sets up the countdown to show days, hours, minutes and seconds with text suffixes and no
		// milliseconds; the time digits are red and 16sp, the suffixes black and 12sp.
		DynamicConfig.Builder builder = new DynamicConfig.Builder();
		builder
				.setTimeTextSize(16f)
				.setTimeTextColor(Color.parseColor("#FF0000"))
				.setTimeTextBold(false)

				.setSuffixTextColor(Color.BLACK)
				.setSuffixTextSize(12f)
				.setSuffixTextBold(false)
				
				.setSuffixDay("天")
				.setSuffixHour("小时")
				.setSuffixMinute("分钟")
				.setSuffixSecond("秒")
				.setSuffixGravity(2)
				.setSuffixDayRightMargin(4f)
				.setSuffixDayLeftMargin(4f)
				.setSuffixHourLeftMargin(4f)
				.setSuffixDayRightMargin(4f)
				.setSuffixHourLeftMargin(4f)
				.setSuffixHourRightMargin(4f)
				.setSuffixMinuteRightMargin(4f)
				.setSuffixMinuteLeftMargin(4f)
				.setSuffixSecondLeftMargin(4f)
				.setSuffixSecondRightMargin(4f)
				
				.setShowDay(true)
				.setShowHour(true)
				.setShowMinute(true)
				.setShowSecond(true)
				.setShowMillisecond(false);
		specialPriceCoundownView.dynamicShow(builder.build());
		
		mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color); // 设置进度加载旋转颜色
		
		// This list has no adapter; it only feeds the header card and its click handler.
		specialPriceBeanList = new ArrayList<BookCityGridGoodConvergeBean>(); // 限时特价
		
		newBookExplainList = new ArrayList<BookCityHotPushBean>(); // 新书详解
		newBookExplainAdapter = new BookEndHotPushAdapter(SpecialPreferenceMoreActivity.this, newBookExplainList);
		newBookExplainGrid.setAdapter(newBookExplainAdapter);
		
		endBookExplainList = new ArrayList<BookCityGirlOrBoyBean>(); // 终章书评
		endBookExplainAdapter = new BookBoyOrGirLookAdapter(SpecialPreferenceMoreActivity.this, endBookExplainList);
		endBookExplainLV.setAdapter(endBookExplainAdapter);
		
		enjoyableList = new ArrayList<FreeTimeMoreNextNoticeBean>(); // 应景书单
		enjoyableAdapter = new FreeTimeNextNoticeAdapter(SpecialPreferenceMoreActivity.this, enjoyableList);
		enjoyableGrid.setAdapter(enjoyableAdapter);
		
		specialBookExplainList = new ArrayList<BookCityHotPushBean>(); // 品牌力荐
		specialBookExplainAdapter = new BookEndHotPushAdapter(SpecialPreferenceMoreActivity.this, specialBookExplainList);
		specialBookExplainGrid.setAdapter(specialBookExplainAdapter);
		
		specialEnjoyList = new ArrayList<FansBestLoveBean>(); // 最爱御用
		specialEnjoyAdapter = new FansBestLoveAdapter(SpecialPreferenceMoreActivity.this, specialEnjoyList);
		specialEnjoyGrid.setAdapter(specialEnjoyAdapter);
		
		reviewBookList = new ArrayList<BookCityPotentialHotBookBean>(); // 待评好书
		reviewBookAdapter = new ReviewHotBookAdapter(SpecialPreferenceMoreActivity.this, reviewBookList);
		reviewBookLV.setAdapter(reviewBookAdapter);
		
	}

	@Override
	protected void bindEvent() {
		// AppNavigation
		mAppBarBack.setOnClickListener(this);
		
		// 限时特惠
		mLlIntrodeces.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the deal shown in the header, which is element 0 after filtering; it
				// relies on at least one deal having survived the filter in the last response.
				BookCityGridGoodConvergeBean priceBean = specialPriceBeanList.get(0);
				Intent intent = new Intent(mContext, BookDetailActivity.class);
				intent.putExtra("bid", priceBean.getId());
				intent.putExtra("title", priceBean.getTitle());
				intent.putExtra("img_url", priceBean.getPic());
				startActivity(intent);
			}
		});
		
		// 新书解读
		newBookExplainGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads from the adapter's data rather than the field, so position matches the
				// trimmed list actually on screen.
				BookCityHotPushBean pushBean = newBookExplainAdapter.getData().get(position);
				Intent intent = new Intent(mContext, BookDetailActivity.class);
				intent.putExtra("bid", pushBean.getId());
				intent.putExtra("title", pushBean.getTitle());
				intent.putExtra("img_url", pushBean.getPic());
				startActivity(intent);
			}
		});

		// 终章书评
		endBookExplainLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Same pattern as the other grids: the adapter's current data is indexed by the
				// clicked row and the bean's id, title and cover URL are passed as bid, title and
				// img_url.
				BookCityGirlOrBoyBean lookBoyBean = endBookExplainAdapter.getData().get(position);
				Intent intent = new Intent(mContext, BookDetailActivity.class);
				intent.putExtra("bid", lookBoyBean.getId());
				intent.putExtra("title", lookBoyBean.getTitle());
				intent.putExtra("img_url", lookBoyBean.getPic());
				startActivity(intent);
			}
		});

		// 应景书单
		enjoyableGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Item id, title and cover URL go to BookDetailActivity under the same three keys
				// used by every section.
				FreeTimeMoreNextNoticeBean noticeBean = enjoyableAdapter.getData().get(position);
				Intent intent = new Intent(mContext, BookDetailActivity.class);
				intent.putExtra("bid", noticeBean.getId());
				intent.putExtra("title", noticeBean.getTitle());
				intent.putExtra("img_url", noticeBean.getPic());
				startActivity(intent);
			}
		});
		
		// 品牌力荐
		specialBookExplainGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BookCityHotPushBean pushBean = specialBookExplainAdapter.getData().get(position);
				Intent intent = new Intent(mContext, BookDetailActivity.class);
				intent.putExtra("bid", pushBean.getId());
				intent.putExtra("title", pushBean.getTitle());
				intent.putExtra("img_url", pushBean.getPic());
				startActivity(intent);
			}
		});
		
		// 最爱御用
		specialEnjoyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position indexes the at most three favourites kept after trimming.
				FansBestLoveBean loveBean = specialEnjoyAdapter.getData().get(position);
				Intent intent = new Intent(mContext, BookDetailActivity.class);
				intent.putExtra("bid", loveBean.getId());
				intent.putExtra("title", loveBean.getTitle());
				intent.putExtra("img_url", loveBean.getPic());
				startActivity(intent);
			}
		});
		
		// 待评好书
		reviewBookLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter holds the at most six reviewed books, so position stays within its
				// list.
				BookCityPotentialHotBookBean hotBookBean = reviewBookAdapter.getData().get(position);
				Intent intent = new Intent(mContext, BookDetailActivity.class);
				intent.putExtra("bid", hotBookBean.getId());
				intent.putExtra("title", hotBookBean.getTitle());
				intent.putExtra("img_url", hotBookBean.getPic());
				startActivity(intent);
			}
		});

	}

	@Override
	protected boolean onRestoreState(Bundle savedInstanceState) {
		return false;
	}

	@Override
	protected void doMoreInOnCreate() {
		// Posting defers the start until the layout has been attached and measured, so the refresh
		// spinner can be drawn; the runnable shows the spinner and sends the one request.
		mSwipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mSwipeRefreshLayout.setRefreshing(true);
				getSpecialPrefrenceMoreData();
			}
		});
		
		// Turns off the pull-to-refresh gesture, so the request posted above is the only load this
		// screen starts.
		mSwipeRefreshLayout.setEnabled(false);
	}
	
	
	private void initAppBar() {
		mAppBarTitle.setText("超值特惠专区");
		// INVISIBLE rather than GONE keeps the space of the more icon, so the title keeps its
		// place in the bar.
		mAppBarMore.setVisibility(View.INVISIBLE);
	}
	
	
	@Override
	public void onClick(View view) {
		// Only the back arrow is registered with this listener; any other id falls through to
		// default and does nothing.
		switch (view.getId()) {
		case R.id.navigation_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 获取超值特惠专区的数据
	 */
	private void getSpecialPrefrenceMoreData() {
		// The same timestamp goes both into NetParams.getKey and into verify, so the key and
		// verify fields in one request are tied to a single instant.
		long localTime = PublicUtils.getProofReadingTime();
		Map<String, String> map = new HashMap<>();
		map.put("type", "t");
		map.put("key", NetParams.getKey(String.valueOf(localTime)));
		map.put("verify", String.valueOf(localTime));

		LogUtils.d(TAG, "http请求地址:https://api.bookapp.example/app/special.php\nhttp请求数据:" + map.toString());
		VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.BOOK_SPECIFIC, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.d(TAG, UnicodeUtils.decodeUnicode(response));
				// The spinner is stopped before the result is checked, so it ends on both a
				// success and a failed result.
				mSwipeRefreshLayout.setRefreshing(false);
				ResponseResult result = new ResponseResult(response);
				if (result.isReqSuccess()) {
					// The empty view is hidden only when the request succeeds; a failed result
					// leaves it as it was.
					listEmptyView.setVisibility(View.GONE);
					JSONObject data = result.getResult();
					try {
						// Parsing replaces all seven list fields before any view is updated; if
						// one array is missing, the JSONException skips every UI update below.
						parseSpecialPreferenceData(data);

						List<BookCityGridGoodConvergeBean> countTimeList = new ArrayList<>();

						// This falls back to the device clock when the Date header is missing or
						// cannot be parsed. A ParseException is caught below and leaves this value
						// in place.
						long serverTimeLong = System.currentTimeMillis();
						
						try {
							// This pattern matches the standard HTTP Date form, for example "Tue,
							// 15 Nov 1994 08:12:31 GMT"; Locale.US keeps the English day and month
							// names parseable whatever the device language is.
							SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
							if (serverTime != null) {
								Date mDate = dateFormat.parse(serverTime);
								serverTimeLong = mDate.getTime();
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
						// Sorting runs before filtering and the loop keeps the order, so the
						// comparator defined in FreeOnTimeActivity decides which live deal lands
						// at index 0 and gets shown.
						Collections.sort(specialPriceBeanList, new FreeOnTimeActivity.FreeTimeMoreSpecialPriceBeanTimeComparator());
						
						// 只保留尚未结束的特惠
						for( BookCityGridGoodConvergeBean bean : specialPriceBeanList){
							// free_end has to be a decimal number of seconds; Long.parseLong
							// throws NumberFormatException on anything else, which the
							// JSONException handler below does not catch.
							long endTimeLong = Long.parseLong(bean.getFree_end());

							// Seconds are turned into milliseconds to match serverTimeLong; for
							// example free_end "1700000000" becomes 1700000000000 ms, and the deal
							// is kept only if that is later than the server time.
							if(endTimeLong * 1000 >  serverTimeLong){
								countTimeList.add(bean);
							}
						}
						// The field now points at the filtered list, so the header click handler
						// reads the same first deal that is shown here.
						specialPriceBeanList = countTimeList;
						if(specialPriceBeanList.size() > 0){
							Glide.with(MyApplication.getInstance()).load(specialPriceBeanList.get(0).getPic()).centerCrop().placeholder(R.drawable.img_book).crossFade().into(specialPriceBookIV);

							if(Long.parseLong(specialPriceBeanList.get(0).getFree_end()) * 1000 <= serverTimeLong){
								specialPriceView.setVisibility(View.GONE);
							}else{
								// Milliseconds left until the deal ends; for example free_end
								// 1000100 s is 1000100000 ms, and with a server time of 1000000000
								// ms the countdown starts at 100000 ms, shown as 1 minute 40
								// seconds.
								Long countTime = Long.parseLong(specialPriceBeanList.get(0).getFree_end()) * 1000 - serverTimeLong;
								LogUtils.e(TAG, "countTime --> "+countTime);
								specialPriceCoundownView.start(countTime);
								specialPriceView.setVisibility(View.VISIBLE);
							}

							specialPriceBookTitleTV.setText(specialPriceBeanList.get(0).getTitle());
							specialPriceBookConcatTV.setText(specialPriceBeanList.get(0).getContact());
							specialPriceBookDaoduTV.setText(specialPriceBeanList.get(0).getDaodu());
							
							// Only the string "1" marks the book as finished, with orange text;
							// every other value shows it as still running, in blue.
							if(specialPriceBeanList.get(0).getEnd().equals("1")){
								specialPriceFinishTV.setText("已完结");
								specialPriceFinishTV.setTextColor(ContextCompat.getColor(SpecialPreferenceMoreActivity.this, R.color.carrot_orange));
							}else{
								specialPriceFinishTV.setText("连载中");
								specialPriceFinishTV.setTextColor(ContextCompat.getColor(SpecialPreferenceMoreActivity.this, R.color.picton_blue));
							}
							// Old tags are removed first so that a second load does not add a
							// second set of tags after the first.
							specialPriceTagsLL.removeAllViews();
							// One label per comma-separated tag, so "a,b" gives two labels; an
							// empty tag string still splits into one empty element and gives one
							// blank label.
							for(String tag : specialPriceBeanList.get(0).getTag().split(",")){
								TextView textView = new TextView(SpecialPreferenceMoreActivity.this);
								textView.setText(tag);
								textView.setTextSize(12);
								textView.setBackgroundResource(R.drawable.bg_tag);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
								// Both setPadding and setMargins take pixels, so the space around
								// the labels gets smaller on denser screens.
								textView.setPadding(5, 3, 5, 3);
								params.setMargins(0, 0, 16, 0);
								specialPriceTagsLL.addView(textView, params);
							}
						}else{
							specialPriceView.setVisibility(View.GONE);
						}
						

						// New-book grid is capped at six items; with ten parsed beans subList(0,
						// 6) shows the first six, and with four the list is passed on unchanged.
						newBookExplainList = newBookExplainList.size() > 6 ? newBookExplainList.subList(0, 6) : newBookExplainList;
						newBookExplainAdapter.setData(newBookExplainList);


						// Three-item cap; like the other caps, subList returns a view backed by
						// the list just parsed and not a copy.
						endBookExplainList = endBookExplainList.size() > 3 ? endBookExplainList.subList(0, 3) : endBookExplainList;
						endBookExplainAdapter.setData(endBookExplainList);


						enjoyableList = enjoyableList.size() > 3 ? enjoyableList.subList(0, 3) : enjoyableList;
						enjoyableAdapter.setData(enjoyableList);


						// Brand-pick grid uses the same six-item cap and the same adapter class as
						// the new-book grid.
						specialBookExplainList = specialBookExplainList.size() > 6 ? specialBookExplainList.subList(0, 6) : specialBookExplainList;
						specialBookExplainAdapter.setData(specialBookExplainList);


						specialEnjoyList = specialEnjoyList.size() > 3 ? specialEnjoyList.subList(0, 3) : specialEnjoyList;
						specialEnjoyAdapter.setData(specialEnjoyList);

						// Books to review are capped at six rows.
						reviewBookList = reviewBookList.size() > 6 ? reviewBookList.subList(0, 6) : reviewBookList;
						reviewBookAdapter.setData(reviewBookList);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					result.isResponseNull();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network or parse failure only stops the spinner; the sections keep whatever
				// they showed before and no empty state is set.
				mSwipeRefreshLayout.setRefreshing(false);
			}
		}) {
			// Volley runs this on its network thread and only afterwards delivers the result to
			// onResponse on the main thread, so serverTime is already set when onResponse reads
			// it.
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				try {
					Map<String, String> responseHeaders = response.headers;
					serverTime = responseHeaders.get("Date");
					// The body is always decoded as UTF-8, whatever charset the response declares;
					// an UnsupportedEncodingException becomes a ParseError and reaches the error
					// listener.
					String jsonString = new String(response.data, "UTF-8");
					LogUtils.e(TAG, serverTime);
					// The cache entry comes from the response headers, so the request queue's
					// cache follows the server's caching headers.
					return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					return Response.error(new ParseError(e));
				}
			}
		};
		// Only queues the request; the results come back later through the two listeners defined
		// above.
		VolleyController.getInstance(this).addToQueue(request);
	}
	
	
	
	/**
	 * 解析超值特惠专区数据
	 * @param jsonObject jsonObject
	 * @throws JSONException JSONException
	 */
	private void parseSpecialPreferenceData(JSONObject jsonObject) throws JSONException {
		// Each key t1 to t7 has to hold a JSON array; getJSONArray throws JSONException when one
		// is missing or of another type, and the fields assigned before that point keep their new
		// values.
		specialPriceBeanList = BookCityGridGoodConvergeBean.getList(jsonObject.getJSONArray("t1")); // 限时特惠
		newBookExplainList = BookCityHotPushBean.getList(jsonObject.getJSONArray("t2")); // 新书详解
		endBookExplainList = BookCityGirlOrBoyBean.getList(jsonObject.getJSONArray("t3")); // 终章书评
		enjoyableList = FreeTimeMoreNextNoticeBean.getList(jsonObject.getJSONArray("t4")); // 应景书单
		specialBookExplainList = BookCityHotPushBean.getList(jsonObject.getJSONArray("t5")); // 品牌力荐
		specialEnjoyList = FansBestLoveBean.getList(jsonObject.getJSONArray("t6")); // 最爱御用
		reviewBookList = BookCityPotentialHotBookBean.getList(jsonObject.getJSONArray("t7")); // 待评好书
	}


	/**
	 * 设置空视图的状态
	 * @param emptyState 0 空 1 网络异常
	 */
	private void setEmptyState(int emptyState) {
		// 0 hides the image and the retry button and shows the no-content text; 1 shows both of
		// them with the network-problem text; any other value changes nothing.
		switch (emptyState) {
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
		}
	}
	
	
	
	
}
