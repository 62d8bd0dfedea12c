/*
 * Builds the About screen, which shows the app version and sends taps on its rows to the rules
 * screen, the contact screen or a social share panel. initialization builds the app bar and the
 * ShareAction before bindEvent lets a tap reach mShareAction.open(). onConfigurationChanged closes
 * that same panel. Share outcomes go to a static listener that holds the activity weakly and shows
 * toasts. Results returned from share clients reach the UMeng SDK through onActivityResult.
 */
package com.garnolia.guijj.activity.personal;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.utils.PackageUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private ShareAction mShareAction;
    private UMShareListener mShareListener;

    //actionbar
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private TextView versionTv;
    private View evaluationView;
    private View serviceRuleView;
    private View recommendView;
    private View contactView;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_about);
    }

    @Override
    protected boolean onRestoreState(Bundle state) {
        return false;
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        versionTv = (TextView) findViewById(R.id.tv_version);
        evaluationView = findViewById(R.id.view_evaluation);
        serviceRuleView = findViewById(R.id.view_service_rule);
        recommendView = findViewById(R.id.view_recommend);
        contactView = findViewById(R.id.view_contact_us);
    }

    @Override
    protected void initialization() {
        initAppBar();

        initShareDialog();

        // PackageUtils reads the version name from the installed package, and it is appended after
        // the app's display name.
        versionTv.setText("鬼姐姐  " + PackageUtils.getVersionName(AboutActivity.this));
    }

    private void initShareDialog() {
        mShareListener = new CustomShareListener(this);

        // The panel offers WeChat chat, moments and favorites, plus Weibo, QQ and QZone, all with
        // the same fixed text. mShareListener receives every outcome.
        mShareAction = new ShareAction(AboutActivity.this).setDisplayList(
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE,
                SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .withText("鬼姐姐分享内容").setCallback(mShareListener);
    }

    private void initAppBar() {
        mAppBarTitle.setText("关于我们");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);

        evaluationView.setOnClickListener(this);
        serviceRuleView.setOnClickListener(this);
        recommendView.setOnClickListener(this);
        contactView.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the UMeng SDK complete shares that were handed to another
        // app's screen, so that the listener gets their outcome.
        UMShareAPI.get(AboutActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any open share panel is closed when the configuration changes, for example on rotation.
        mShareAction.close();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            case R.id.view_evaluation:

                break;
            case R.id.view_service_rule:
                startActivity(new Intent(AboutActivity.this, RuleActivity.class));
                break;
            case R.id.view_recommend:
                mShareAction.open();
                break;
            case R.id.view_contact_us:
                startActivity(new Intent(AboutActivity.this, ContactActivity.class));
                break;
        }
    }

    /**
     * Static, with a WeakReference, so a pending share callback does not keep a finished
     * AboutActivity alive.
     */
    private static class CustomShareListener implements UMShareListener {
        private WeakReference<AboutActivity> mActivity;

        private CustomShareListener(AboutActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Compares by enum name, so only a WEIXIN_FAVORITE result gets the "saved" toast
            // instead of the "shared" one.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mActivity.get(), platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                // The listed platforms get no success toast and every other platform does; for
                // example, QQ shows one and SMS shows none.
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL
                        && platform != SHARE_MEDIA.FLICKR
                        && platform != SHARE_MEDIA.FOURSQUARE
                        && platform != SHARE_MEDIA.TUMBLR
                        && platform != SHARE_MEDIA.POCKET
                        && platform != SHARE_MEDIA.PINTEREST
                        && platform != SHARE_MEDIA.LINKEDIN
                        && platform != SHARE_MEDIA.INSTAGRAM
                        && platform != SHARE_MEDIA.GOOGLEPLUS
                        && platform != SHARE_MEDIA.YNOTE
                        && platform != SHARE_MEDIA.EVERNOTE) {
                    Toast.makeText(mActivity.get(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Uses the same exclusion list as onResult; the throwable's message is logged only for
            // platforms that also got the failure toast.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST
                    && platform != SHARE_MEDIA.LINKEDIN
                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(mActivity.get(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                if (t != null) {
                    LogUtils.d("throw", "throw:" + t.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // The cancel toast is shown for every platform, with no exclusion list.
            Toast.makeText(mActivity.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }
}
