/*
 * Shows a recharge or payment page in a WebView. The page URL is built from intent extras, a
 * time-based verify value and its MD5 hash, and the user's uid and token. initialization assembles
 * the URL, configures the WebView and installs a client that watches navigation: result pages
 * close the screen, weixin: links go to an external app, and anything else loads in place.
 * refreshData walks the activity stack from ScreenManager on a background thread and asks each
 * activity to refresh; it runs on the back arrow, on a result page and in onDestroy. findViews
 * must run before initialization and bindEvent, which use the views it stores.
 */
package com.garnolia.guijj.activity.personal;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.activity.MainActivity;
import com.garnolia.guijj.manager.ScreenManager;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.guijj.utils.MyToast;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.utils.MD5Utils;
import com.garnolia.jframework.utils.PackageUtils;

import java.util.Stack;

public class PayWebActivity extends BaseActivity{

	private static final String URL_STRING = "http://m.bookapp.example/api/app/pay/android_wxpay.php";
	private ImageView mAppBarBack;
	private TextView mAppBarTitle;
	private ImageView mAppBarMore;

	private WebView payWebView;
	private ProgressBar pg1;
	/**
	 * Set only inside the getIntent() != null block of initialization; refreshData iterates it.
	 */
	private Stack<BaseActivity> stack;
	String url;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_payweb);
	}

	@Override
	protected void findViews() {
		mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
		mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
		mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
		pg1 = (ProgressBar) findViewById(R.id.progressBar1);
		payWebView = (WebView) findViewById(R.id.pay_webView);
	}

	@Override
	protected void initialization() {
		initAppBar();

		if (getIntent() != null) {
			String recharge_money = getIntent().getStringExtra("recharge_money");//需要充值的金额
			String urlPrefix = getIntent().getStringExtra("urlPrefix");//请求链接前缀
			String tid = getIntent().getStringExtra("tid");
			String bid = getIntent().getStringExtra("bid");
			String aid = getIntent().getStringExtra("aid");

			// A missing bid or aid becomes empty, so the append checks below leave it out of the
			// URL.
			if (bid == null) {
				bid = "";
			}

			if (aid == null) {
				aid = "";
			}
			stack = ScreenManager.getScreenManager().getActivityStack();

			// The value from getProofReadingTime is sent as verify, and the same digits behind a
			// fixed prefix are MD5-hashed into at, so both parameters come from one reading.
			long l = PublicUtils.getProofReadingTime();
			String verify = String.valueOf(l);
			String strAt = MD5Utils.get32bitsMD5("YOUR_SALT" + verify, 1);


			// A money amount with no tid is a plain recharge: tid is forced to 7 and money is
			// appended, but bvc is not. Example: recharge_money "30" and tid null give
			// ...?at=<hash>&verify=<time>&tid=7&uid=..&token=..&source=2&money=30. urlPrefix must
			// be non-null on both branches, since concat is called on it.
			if (!TextUtils.isEmpty(recharge_money) && TextUtils.isEmpty(tid)) {
				url = urlPrefix.concat("?at=")
						.concat(strAt)
						.concat("&verify=")
						.concat(verify)
						.concat("&tid=7")
						.concat("&uid=")
						.concat(MyApplication.getInstance().getUid())
						.concat("&token=")
						.concat(MyApplication.getInstance().getAppToken())
						.concat("&source=")
						.concat("2")
						.concat("&money=")
						.concat(recharge_money);
			} else {
				// Otherwise the passed tid is used and the app version code is sent as bvc; tid
				// must be non-null here, because String.concat throws NullPointerException on a
				// null argument.
				url = urlPrefix.concat("?at=")
						.concat(strAt)
						.concat("&verify=")
						.concat(verify)
						.concat("&tid=")
						.concat(tid)
						.concat("&uid=")
						.concat(MyApplication.getInstance().getUid())
						.concat("&token=")
						.concat(MyApplication.getInstance().getAppToken())
						.concat("&source=")
						.concat("2")
						.concat("&bvc=".concat(String.valueOf(PackageUtils.getVersionCode(this))));
			}

			if (!TextUtils.isEmpty(bid)) {
				url = url.concat("&bid=").concat(bid);
			}

			// The aid extra is sent under the parameter name cid.
			if (!TextUtils.isEmpty(aid)) {
				url = url.concat("&cid=").concat(aid);
			}
			payWebView.loadUrl(url);
			WebSettings settings = payWebView.getSettings();
			settings.setAllowFileAccess(true);
			settings.setJavaScriptEnabled(true);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

			settings.setDomStorageEnabled(true);

			payWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView webView, String url) {
					LogUtils.e(TAG, url);
					// Two pages are matched by prefix and the third with contains, so that one is
					// caught wherever it appears in the URL.
					if (url.startsWith("http://m.bookapp.example/user/") || url.startsWith("http://www.zhifuka.net/gateway/weixin/errpage.asp") || url.contains("http://zhongxin.junka.com/MSite/Cashier/PayResult.aspx")) {
						//当遇到这个页面，就说明订单提交完毕，关闭当前页面，提交刷新
						refreshData();
						finish();
						return true;
					}
					// Only weixin: URLs enter here. They are offered through ACTION_VIEW to
					// whatever app handles the scheme, and true is returned whether or not one was
					// found, so the WebView never tries to load the scheme.
					if (url.startsWith("weixin:") && !url.startsWith("alipays://platformapi/startApp?")){
						if (!url.startsWith("weixin:") && !url.startsWith("alipays://platformapi/startApp?")) {
							return true;
						}
						//交给外部应用打开支付链接
						try {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(url));
							LogUtils.e(TAG, url);
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							// With no app registered for the scheme, only a toast is shown and
							// this page stays open.
							if( url.startsWith("alipay") ){
								Toast.makeText(webView.getContext(), "请确认是否安装支付宝", Toast.LENGTH_SHORT).show();
							}else if( url.startsWith("weixin") ){
								MyToast.show(mContext, "请安装微信最新版！");
							}
						}
						return true;
					}else{
						Log.e("http 地址", url);
						return super.shouldOverrideUrlLoading(webView, url);
					}
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					Log.d(TAG, "onReceivedError()");
				}
			});

			payWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					if (newProgress == 100) {

						pg1.setVisibility(View.GONE);// 加载完网页进度条消失
					} else {

						pg1.setVisibility(View.VISIBLE);// 开始加载网页时显示进度条
						pg1.setProgress(newProgress);// 设置进度值
					}

				}
			});
		}
	}

	private void initAppBar() {
		mAppBarTitle.setText("充值");
		mAppBarMore.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void bindEvent() {
		mAppBarBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The back arrow refreshes the other screens before closing this one.
				refreshData();
				finish();
			}
		});
	}

	@Override
	protected void doMoreInOnCreate() {

	}

	@Override
	protected boolean onRestoreState(Bundle savedInstanceState) {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Refresh runs here as well, so the stacked screens are updated however this activity
		// ends.
		refreshData();
		// clearCache(true) also drops disk-cached files; destroy comes last because the WebView
		// cannot be used after it.
		payWebView.clearCache(true);
		payWebView.destroy();
	}

	public void refreshData() {
		// Runs on a new thread. A MainActivity gets onRefreshPersonalMessage, and every other
		// BaseActivity in the stack gets onRefresh, including this one if ScreenManager holds it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				for(int i=0;i<stack.size();i++){
					BaseActivity base =stack.get(i);
					LogUtils.e(TAG,base.getLocalClassName());
					if( base instanceof MainActivity){
						((MainActivity) base).onRefreshPersonalMessage();
					}else {
						base.onRefresh();
					}
				}
			}
		}).start();
	}

}
