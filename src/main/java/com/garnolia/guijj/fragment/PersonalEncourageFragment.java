/*
 * Shows one of two paged tip-record lists, picking the endpoint, list and adapter by the title
 * string passed to newInstance. The base fragment wires the view through findViews, initialization
 * and bindEvent, and onCreateView starts the first page-1 load. Pull-to-refresh reloads page 1 and
 * replaces the list, while scrolling to the end asks for the next page and appends it. Both paths
 * share mCurrentPage and the isLoading flag, and every response clears the flag and stops the
 * spinner. Results, empty pages and error statuses update the footer, the empty view and the
 * adapter on the response callback.
 */
package com.garnolia.guijj.fragment;

import com.garnolia.guijj.constants.Urls;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.adapter.personal.ExceptionalAdapter;
import com.garnolia.guijj.adapter.personal.ExceptionalReceivedAdapter;
import com.garnolia.guijj.bean.personal.ExceptionalBean;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.AuthLogin;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.guijj.utils.MyToast;
import com.garnolia.jframework.base.BaseFragment;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyRequest;
import com.garnolia.jframework.widget.LoadMoreListView;
import com.garnolia.jframework.widget.progressbar.MaterialProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalEncourageFragment extends BaseFragment {
	/**
	 * Besides marking a request as a refresh or a page load, these two values are reused as
	 * setEmptyState modes: 0 for the no-records look and 1 for the network-trouble look.
	 */
	public final static int REFRESH = 0;
	public final static int LOAD_MORE = 1;

	private static final String ARG_TITLE = "title";

	private LoadMoreListView mLoadMoreList;

	private SwipeRefreshLayout mSwipeRefreshLayout;
	private View mFooterView;
	private TextView mFooterNotice;// 脚布局文字
	private MaterialProgressBar mProgressbar;// 脚布局加载圆圈

	private View mEmptyView;

	/**
	 * 1-based page number sent as "p". A refresh resets it to 1, and each load-more raises it
	 * before the request is sent.
	 */
	private int mCurrentPage = 1;
	/**
	 * Guards both the load-more and refresh listeners. Every success and error callback sets it
	 * back to false, so a request that never calls back would block further loads.
	 */
	private boolean isLoading = false;

	private ExceptionalAdapter mExceptionalAdapter;
	/**
	 * Only the pair matching the title is created in initialization. For the other title this list
	 * and its adapter stay null.
	 */
	private List<ExceptionalBean> mExceptionalBeanList;

	private ExceptionalReceivedAdapter mExceptionalReceivedAdapter;
	private List<ExceptionalBean> mExceptionalReceivedBeanList;

	/**
	 * Decides the endpoint and list in every listener and callback. A title matching neither
	 * string gets no adapter, and the listeners send no request.
	 */
	private String title = "";

	/**
	 * The title goes into the arguments Bundle rather than a field, and initialization reads it
	 * back from getArguments().
	 */
	public static PersonalEncourageFragment newInstance(String title) {
		PersonalEncourageFragment fragment = new PersonalEncourageFragment();
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int setLayout() {
		return R.layout.fragment_personal_encourage;
	}

	@Override
	protected void findViews(View view) {
		mLoadMoreList = (LoadMoreListView) view.findViewById(R.id.loadMoreLV_comment);
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
		mEmptyView = view.findViewById(R.id.empty_view);

		// Fields outlive the view, so the footer is inflated once and reused when the view is
		// built again.
		if (mFooterView == null) {
			mFooterView = LayoutInflater.from(mContext).inflate(R.layout.view_list_footer, null);
			mProgressbar = (MaterialProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
			mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
		}
	}

	@Override
	protected void initialization() {
		title = getArguments().getString(ARG_TITLE);

		mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);

		// The footer-count check stops a second copy of the footer being added to the list when
		// initialization runs again.
		if (mLoadMoreList.getFooterViewsCount() == 0) {
			mLoadMoreList.addFooterView(mFooterView);
			mFooterView.setVisibility(View.GONE);
		}

		if (title.equals("打赏给别人")) {
			mExceptionalBeanList = new ArrayList<>();
			mExceptionalAdapter = new ExceptionalAdapter(mContext, mExceptionalBeanList);
			mLoadMoreList.setAdapter(mExceptionalAdapter);
		} else if (title.equals("收到的打赏")) {
			mExceptionalReceivedBeanList = new ArrayList<>();
			mExceptionalReceivedAdapter = new ExceptionalReceivedAdapter(mContext, mExceptionalReceivedBeanList);
			mLoadMoreList.setAdapter(mExceptionalReceivedAdapter);
		}
	}

	@Override
	protected void bindEvent() {
		mLoadMoreList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

			@Override
			public void loadMore() {
				// isLoading is shared with pull-to-refresh, so a page load and a refresh never run
				// at the same time. The page number is advanced before the request and is
				// rolled back when it fails with a network error.
				if (!isLoading) {
					mFooterView.setVisibility(View.VISIBLE);
					isLoading = true;
					mCurrentPage++;
					if (title.equals("打赏给别人")) {
						httpGetExceptionalData(LOAD_MORE, mCurrentPage);
					} else if (title.equals("收到的打赏")) {
						httpGetExceptionalReceived(LOAD_MORE, mCurrentPage);
					}
				}
			}
		});

		// 下拉刷新
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (!isLoading) {
					isLoading = true;
					// A refresh always starts over at page 1, whatever page load-more had reached.
					mCurrentPage = 1;
					if (title.equals("打赏给别人")) {
						httpGetExceptionalData(REFRESH, mCurrentPage);
					} else if (title.equals("收到的打赏")) {
						httpGetExceptionalReceived(REFRESH, mCurrentPage);
					}
				}
			}
		});
	}

	@Override
	protected void onCreateView() {
		// The initial load calls the request method directly with page 1 and does not set
		// isLoading. Any title other than the first loads the received list here.
		if (title.equals("打赏给别人")) {
			// The request and setRefreshing run in a Runnable posted to the view, so they run
			// after the current layout work rather than inside onCreateView.
			mSwipeRefreshLayout.post(new Runnable() {
				@Override
				public void run() {
					httpGetExceptionalData(REFRESH, 1);
					mSwipeRefreshLayout.setRefreshing(true);
				}
			});
		} else {
			mSwipeRefreshLayout.post(new Runnable() {
				@Override
				public void run() {
					httpGetExceptionalReceived(REFRESH, 1);
					mSwipeRefreshLayout.setRefreshing(true);
				}
			});
		}
	}

	@Override
	protected void lazyLoad() {

	}

	@Override
	protected void stopLazyLoad() {

	}

	private void httpGetExceptionalData(int action, int page) {
		// A time value from PublicUtils is sent as "verify", together with a key that NetParams
		// derives from that same value. Both are rebuilt on every request.
		String verify = String.valueOf(PublicUtils.getProofReadingTime());
		String key = NetParams.getKey(verify);
		String uid = MyApplication.getInstance().getUid();
		String token = MyApplication.getInstance().getAppToken();

		Map<String, String> param = new HashMap<>();
		param.put("key", key);
		param.put("verify", verify);
		param.put("uid", uid);
		param.put("token", token);
		// For example, the first load-more after a refresh sends p=2.
		param.put("p", String.valueOf(page));

		VolleyRequest request = new VolleyRequest(
			Request.Method.POST,
			Urls.THE_EXCEPTIONAL,
			param,
			new Response.Listener<String>() {
				@Override
				public void onResponse(String json) {
					mSwipeRefreshLayout.setRefreshing(false);
					isLoading = false;
					// Each response first puts the empty view into the network-trouble look. Only
					// an empty refresh page switches it to the no-records look below.
					setEmptyState(1);

					ResponseResult result = new ResponseResult(json);
					if (result.isReqSuccess()) {
						mEmptyView.setVisibility(View.GONE);
						List<ExceptionalBean> list = ExceptionalBean.getList(result.getResultArray());
						switch (action) {
							case REFRESH:
								if (list.size() != 0) {
									// A non-empty refresh replaces the list reference, so later
									// load-more pages append to this new list.
									mExceptionalBeanList = list;
								} else {
									mEmptyView.setVisibility(View.VISIBLE);
									setEmptyState(0);
								}
								// A refresh hides the footer that load-more showed.
								mFooterView.setVisibility(View.GONE);
								break;
							case LOAD_MORE:
								if (list.size() != 0) {
									// Appending relies on an earlier refresh having set this list.
									// The initial load counts as such a refresh.
									mExceptionalBeanList.addAll(list);
								} else {
									// An empty next page ends paging visually: the spinner hides
									// and the footer shows the end-of-list text.
									mProgressbar.setVisibility(View.GONE);
									mFooterNotice.setText(">_< 真的没有啦");
								}
								break;
						}
						// The adapter is handed the list again after a refresh or append, so the
						// view matches the new contents.
						mExceptionalAdapter.setData(mExceptionalBeanList);
					} else {
						// Status 9999 on a load-more is treated like an empty page, and on a
						// refresh it changes nothing. Status 1006 is passed to
						// AuthLogin.isLoginOther, and any other status shows the empty view with a
						// load-failed toast.
						if (result.getErrorStatus() == 9999) {
							if (action == LOAD_MORE) {
								mProgressbar.setVisibility(View.GONE);
								mFooterNotice.setText(">_< 真的没有啦");
							}
						} else if (result.getErrorStatus() == 1006) {
							//验证token过期登录其他地方
							AuthLogin.getInstance().isLoginOther(getActivity());
						} else {
							// The empty view keeps the network-trouble look set at the top of this
							// callback.
							mEmptyView.setVisibility(View.VISIBLE);
							MyToast.show(mContext, mContext.getString(R.string.load_failed));
						}
					}
				}
			},
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					// A network error on a refresh shows the empty view with whatever look
					// setEmptyState last applied.
					switch (action) {
						case REFRESH:
							mEmptyView.setVisibility(View.VISIBLE);
							break;
						case LOAD_MORE:
							// This undoes the increment made in loadMore. For example, a failed
							// request for p=3 sets the page back to 2, so the next scroll asks for
							// 3 again.
							mCurrentPage--;
							MyToast.show(mContext, "加载失败");
							break;
					}
					mSwipeRefreshLayout.setRefreshing(false);
					isLoading = false;
					// This toast shows for both actions, so a failed load-more shows two toasts.
					MyToast.show(mContext, mContext.getString(R.string.network_error));
				}
			});
		VolleyController.getInstance(mContext).addToQueue(request);
	}

	/**
	 * Follows the same flow as httpGetExceptionalData, with the received-tips endpoint, list and
	 * adapter in place of the given-tips ones.
	 */
	private void httpGetExceptionalReceived(int action, int page) {
		String verify = String.valueOf(PublicUtils.getProofReadingTime());
		String key = NetParams.getKey(verify);
		String uid = MyApplication.getInstance().getUid();
		String token = MyApplication.getInstance().getAppToken();

		Map<String, String> param = new HashMap<>();
		param.put("key", key);
		param.put("verify", verify);
		param.put("uid", uid);
		param.put("token", token);
		param.put("p", String.valueOf(page));

		VolleyRequest request = new VolleyRequest(
			Request.Method.POST,
			Urls.THE_ECCEPTIONAL_REVCEIVED,
			param,
			new Response.Listener<String>() {
				@Override
				public void onResponse(String json) {
					mSwipeRefreshLayout.setRefreshing(false);
					isLoading = false;
					// The same reset to the network-trouble look applies here before the result is
					// read.
					setEmptyState(1);

					ResponseResult result = new ResponseResult(json);
					if (result.isReqSuccess()) {
						mEmptyView.setVisibility(View.GONE);
						List<ExceptionalBean> list = ExceptionalBean.getList(result.getResultArray());
						switch (action) {
							case REFRESH:
								if (list.size() != 0) {
									mExceptionalReceivedBeanList = list;
								} else {
									mEmptyView.setVisibility(View.VISIBLE);
									setEmptyState(0);
								}
								mFooterView.setVisibility(View.GONE);
								break;
							case LOAD_MORE:
								if (list.size() != 0) {
									mExceptionalReceivedBeanList.addAll(list);
								} else {
									mProgressbar.setVisibility(View.GONE);
									mFooterNotice.setText(">_< 真的没有啦");
								}
								break;
						}
						mExceptionalReceivedAdapter.setData(mExceptionalReceivedBeanList);
					} else {
						if (result.getErrorStatus() == 9999) {
							if (action == LOAD_MORE) {
								mProgressbar.setVisibility(View.GONE);
								mFooterNotice.setText(">_< 真的没有啦");
							}
						} else if (result.getErrorStatus() == 1006) {
							//验证token过期登录其他地方
							AuthLogin.getInstance().isLoginOther(getActivity());
						} else {
							mEmptyView.setVisibility(View.VISIBLE);
							MyToast.show(mContext, mContext.getString(R.string.load_failed));
						}
					}
				}
			},
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					switch (action) {
						case REFRESH:
							mEmptyView.setVisibility(View.VISIBLE);
							break;
						case LOAD_MORE:
							// The same rollback applies here, so a retry asks for the page that
							// failed.
							mCurrentPage--;
							MyToast.show(mContext, "加载失败");
							break;
					}
					mSwipeRefreshLayout.setRefreshing(false);
					isLoading = false;
					MyToast.show(mContext, mContext.getString(R.string.network_error));
				}
			});
		VolleyController.getInstance(mContext).addToQueue(request);
	}

	// 根据list返回的消息数量显示对应的Icon和文字
	private void setEmptyState(int state) {
		// Changes only the icon visibility and text, never whether the empty view itself is shown.
		// The callers do that. Values other than 0 and 1 do nothing.
		switch (state) {
			case REFRESH:
				mEmptyView.findViewById(R.id.iv_empty).setVisibility(View.GONE);
				((TextView) mEmptyView.findViewById(R.id.tv_empty_text)).setText("暂无打赏记录");
				break;
			case LOAD_MORE:
				mEmptyView.findViewById(R.id.iv_empty).setVisibility(View.VISIBLE);
				((TextView) mEmptyView.findViewById(R.id.tv_empty_text)).setText("网络貌似不给力");
				break;
		}
	}
}
