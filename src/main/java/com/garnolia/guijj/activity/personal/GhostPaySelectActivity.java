/*
 * Offers Alipay or WeChat Pay as two rows; either tap opens PayWebActivity with a fixed pay URL
 * prefix and a tid of "1" or "7", the same values as TID_ALIPAY and TID_WXPAY in GhostPayActivity.
 * The optional bid and aid extras this screen receives are passed on only when non-empty.
 */
package com.garnolia.guijj.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;

public class GhostPaySelectActivity extends BaseActivity {
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private LinearLayout AliPay_ll;
    private LinearLayout WxPay_ll;


    /**
     * Read in doMoreInOnCreate; null becomes "", so the isEmpty checks in the click handlers
     * decide whether to forward them.
     */
    private String a_id,b_id;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_ghost_pay_select);
    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        AliPay_ll = (LinearLayout) findViewById(R.id.AliPay_ll);
        WxPay_ll = (LinearLayout) findViewById(R.id.WxPay_ll);
    }

    @Override
    protected void initialization() {
        initAppBar();
    }
    /**
     * 初始化AppBar
     */
    private void initAppBar() {
        mAppBarTitle.setText("充值鬼币");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void bindEvent() {
        AliPay_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new Intent, so repeated taps can open several PayWebActivity
                // instances.
                Intent intent=new Intent(GhostPaySelectActivity.this, PayWebActivity.class);
                intent.putExtra("urlPrefix", "https://www.novelapp.example/api/app/pay/");
                intent.putExtra("tid", "1");
                if(!TextUtils.isEmpty(b_id)){
                    intent.putExtra("bid", b_id);
                }
                if(!TextUtils.isEmpty(a_id)){
                    intent.putExtra("aid", a_id);
                }
                startActivity(intent);
            }
        });

        WxPay_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(GhostPaySelectActivity.this, PayWebActivity.class);
                intent.putExtra("urlPrefix", "https://www.novelapp.example/api/app/pay/");
                // The two handlers differ only in tid: "7" here and "1" in the Alipay handler
                // above.
                intent.putExtra("tid", "7");
                if(!TextUtils.isEmpty(b_id)){
                    intent.putExtra("bid", b_id);
                }
                if(!TextUtils.isEmpty(a_id)){
                    intent.putExtra("aid", a_id);
                }
                startActivity(intent);
             }
        });

        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // Extras are read after bindEvent, but the handlers read the fields only when tapped, so
        // they see these values.
        b_id=getIntent().getStringExtra("bid");
        a_id=getIntent().getStringExtra("aid");
        if (b_id==null){
            b_id="";
        }
        if (a_id==null){
            a_id="";
        }
    }
}
