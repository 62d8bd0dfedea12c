/*
 * Shows a paged list of free books fetched from the server by POST, with pull-to-refresh,
 * load-more at the end of the list, and a retry button on the empty view. Every fetch goes through
 * getFreeBookData. Its callbacks stop the spinner and clear isLoading, then either replace the
 * list (REFRESH) or append to it (LOAD_MORE) before passing it to the adapter. The scroll, swipe
 * and response handlers share isLoading and mCurrentPage, so the guarded paths run one fetch at a
 * time and the page number follows what was last requested. Tapping a row opens that book's detail
 * screen.
 */
package com.garnolia.guijj.activity.bookcity;

import com.garnolia.guijj.constants.Urls;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.adapter.MoreFreeBookAdapter;
import com.garnolia.guijj.bean.MoreFreeBookBean;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.guijj.tool.UnicodeUtils;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyErrorHelper;
import com.garnolia.jframework.volley.VolleyRequest;
import com.garnolia.jframework.widget.LoadMoreListView;
import com.garnolia.jframework.widget.progressbar.MaterialProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "免费专区"页面
 */
public class MoreFreeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Action code that tells the response handler to replace the list with the returned page and
	 * hide the footer.
	 */
	public static final int REFRESH = 0;

	/**
	 * Action code that tells the response handler to append the returned page to the current list,
	 * or to turn the footer into an end-of-list notice when the page is empty.
	 */
	public static final int LOAD_MORE = 1;


	private static final String TAG = "MoreFreeActivity";

	private ImageView mAppBarBack;

	private TextView mAppBarTitle;

	private ImageView mAppBarMore;
	/**
	 * "更多免费小说"的listview
	 */
	private LoadMoreListView mLoadMoreList;
	/**
	 * 列表的adapter
	 */
	private MoreFreeBookAdapter adapter;
	/**
	 * 控件SwipeRefreshLayout
	 */
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * 显示免费小说信息的list
	 */
	private List<MoreFreeBookBean> mMoreFreeBookBeanList;

	private View listEmptyView;

	/**
	 * Footer row under the list that holds mProgressbar and mFooterNotice. It serves as both the
	 * load-more spinner and the "no more" message.
	 */
	private View mFooterView;

	private MaterialProgressBar mProgressbar;

	private TextView mFooterNotice;

	private Button mRetryButton;
	/**
	 * 当前页数
	 */
	private int mCurrentPage = 1;
	/**
	 * http请求状态
	 */
	private boolean isLoading = false;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_more_freebook);
	}

	@Override
	protected void findViews() {

		mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
		mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
		mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

		mLoadMoreList = (LoadMoreListView) findViewById(R.id.lv_moreFreeBook);

		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);

		listEmptyView = findViewById(R.id.empty_view);

		mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);

		// The footer is inflated only once, so a repeated findViews call reuses the same view
		// instead of creating a second one.
		if (mFooterView == null) {
			mFooterView = LayoutInflater.from(this).inflate(R.layout.view_list_footer, null);
			mProgressbar = (MaterialProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
			mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
		}
	}

	@Override
	protected void initialization() {
		initAppBar();
		mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);
		mMoreFreeBookBeanList = new ArrayList<>();
		adapter = new MoreFreeBookAdapter(this, mMoreFreeBookBeanList);
		// The footer is attached before setAdapter, which older ListView versions require. It is
		// added only when no footer exists, so it is never doubled, and it stays hidden until a
		// load-more starts.
		if (mLoadMoreList.getFooterViewsCount() == 0) {
			mLoadMoreList.addFooterView(mFooterView);
			mFooterView.setVisibility(View.GONE);
		}
		mLoadMoreList.setAdapter(adapter);


	}

	@Override
	protected void bindEvent() {

		mAppBarBack.setOnClickListener(this);

		//设置列表加载更多监听
		mLoadMoreList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void loadMore() {
				// isLoading blocks a second fetch while one is in flight. The success and error
				// callbacks both reset it.
				if (!isLoading) {
					isLoading = true;
					mFooterView.setVisibility(View.VISIBLE);
					// The page number goes up before the request and comes back down if the
					// request fails, so a retry asks for the same page.
					mCurrentPage++;
					getFreeBookData(LOAD_MORE, mCurrentPage);
				}
			}
		});
		//设置列表监听
		mLoadMoreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// There are no header rows, so index size() is the footer row. A tap on it is
				// ignored rather than reading past the end of the data.
				if (position == mMoreFreeBookBeanList.size()) {
					return;
				}
				MoreFreeBookBean moreFreeBook = adapter.getData().get(position);
				Intent intent = new Intent(mContext, BookDetailActivity.class);
				intent.putExtra("bid", moreFreeBook.getId());
				intent.putExtra("title", moreFreeBook.getTitle());
				intent.putExtra("img_url", moreFreeBook.getPic());
				startActivity(intent);
			}
		});
		//设置swipe监听
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh always restarts from page 1. If pages 1 to 3 were shown, the next
				// load-more after a refresh asks for page 2 again.
				if (!isLoading) {
					isLoading = true;
					mCurrentPage = 1;
					getFreeBookData(REFRESH, mCurrentPage);
				}
			}
		});

		mRetryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request is posted to the layout's queue so setRefreshing takes effect on the
				// attached view. A retry always asks for page 1.
				mSwipeRefreshLayout.post(new Runnable() {
					@Override
					public void run() {
						mSwipeRefreshLayout.setRefreshing(true);
						getFreeBookData(REFRESH, 1);
					}
				});

			}
		});
	}

	@Override
	protected boolean onRestoreState(Bundle savedInstanceState) {

		return false;
	}

	@Override
	protected void doMoreInOnCreate() {
		// The first page is requested through the same posted path as retry, so the spinner is
		// visible while it loads.
		mSwipeRefreshLayout.post(new Runnable() {

			@Override
			public void run() {
				mSwipeRefreshLayout.setRefreshing(true);
				getFreeBookData(REFRESH, 1);
			}
		});
	}

	/**
	 * 初始化AppBar
	 */
	private void initAppBar() {
		mAppBarTitle.setText("免费专区");
		mAppBarMore.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.navigation_back:
				onBackPressed();
				break;
		}
	}

	/**
	 * Sends a POST with a time-based verify value, the key NetParams.getKey derives from it, and
	 * the page number p. action decides how the reply is merged into the list.
	 */
	private void getFreeBookData(final int action, int p) {
		Map<String, String> params = new HashMap<>();
		String verify = String.valueOf(PublicUtils.getProofReadingTime());
		params.put("key", NetParams.getKey(verify));
		params.put("verify", verify);
		params.put("p", String.valueOf(p));

		LogUtils.d(TAG, "http请求地址:" + Urls.MORE_FREE_BOOK + "\n" + "http请求数据:" + params.toString());

		VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.MORE_FREE_BOOK, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				String decodeResult = UnicodeUtils.decodeUnicode(result);
				LogUtils.d(TAG, decodeResult);
				mSwipeRefreshLayout.setRefreshing(false);
				isLoading = false;
				// Every reply first resets the empty view to its network-failure look. The REFRESH
				// branch below switches it to the no-content look only when the page comes back
				// empty.
				setEmptyState(1);
				ResponseResult responseResult = new ResponseResult(result.toString());
				if (responseResult.isReqSuccess()) {
					listEmptyView.setVisibility(View.GONE);
					JSONArray jsonArray = responseResult.getResultArray();
					try {
						List<MoreFreeBookBean> list = getMoreBookListFromJSONArray(jsonArray);
						switch (action) {
							case MoreFreeActivity.REFRESH:
								if (list.size() != 0) {
									// A non-empty refresh page replaces the list reference and
									// drops anything loaded earlier. An empty one keeps the old
									// list and shows the empty view.
									mMoreFreeBookBeanList = list;
								} else {
									listEmptyView.setVisibility(View.VISIBLE);
									setEmptyState(0);
								}
								mFooterView.setVisibility(View.GONE);
								break;
							case MoreFreeActivity.LOAD_MORE:
								if (list.size() != 0) {
									mMoreFreeBookBeanList.addAll(list);
								} else {
									// An empty page ends paging: the footer spinner is hidden and
									// the end text is shown, but the footer itself stays visible.
									// mCurrentPage is not stepped back here.
									mProgressbar.setVisibility(View.GONE);
									mFooterNotice.setText(">_< 真的没有啦");
								}
								break;
						}
						//刷新列表
						adapter.setData(mMoreFreeBookBeanList);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					// On a load-more, status 9999 is treated like an empty page. On a refresh it
					// changes nothing visible. Any other failure status shows the empty view and a
					// toast.
					if (responseResult.getErrorStatus() == 9999) {
						if (action == LOAD_MORE) {
							mProgressbar.setVisibility(View.GONE);
							mFooterNotice.setText(">_< 真的没有啦");
						}
					} else {
						LogUtils.w(TAG, "失败");
						listEmptyView.setVisibility(View.VISIBLE);
						showShortTost(getString(R.string.load_failed));
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed refresh shows the empty view with retry; a failed load-more shows a
				// toast and steps the page back, and the network-error toast follows either way.
				switch (action) {
					case REFRESH:
						listEmptyView.setVisibility(View.VISIBLE);
						break;
					case MoreFreeActivity.LOAD_MORE:
						showShortTost("加载失败");
						// With pages 1 and 2 shown, loadMore raised the page to 3. This puts it
						// back to 2, so the next scroll requests 3 again.
						mCurrentPage--;
						break;
				}
				mSwipeRefreshLayout.setRefreshing(false);
				isLoading = false;
				LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
				showShortTost(getString(R.string.network_error));
			}
		});
		VolleyController.getInstance(this).addToQueue(request);

	}

	/**
	 * Builds one MoreFreeBookBean per array element; an empty array gives an empty list. optString
	 * yields a default for a missing key, so absent fields do not throw, but an element that is
	 * not a JSON object fails the cast.
	 */
	private List<MoreFreeBookBean> getMoreBookListFromJSONArray(JSONArray array) throws JSONException {
		List<MoreFreeBookBean> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = (JSONObject) array.get(i);
			MoreFreeBookBean bookBean = new MoreFreeBookBean(
					object.optString("id"),
					object.optString("title"),
					object.optString("pic"),
					object.optString("tag"),
					object.optString("end"),
					object.optString("daodu"),
					object.optString("contact")
			);
			list.add(bookBean);
		}
		return list;
	}

	/**
	 * State 0 is the no-content look, with the image and retry button hidden. State 1 is the
	 * network-failure look, with both shown. Any other value changes nothing.
	 */
	private void setEmptyState(int state) {
		switch (state) {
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
