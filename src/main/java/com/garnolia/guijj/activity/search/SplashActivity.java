/*
 * Shows a splash layout, then opens MainActivity after two seconds or when the skip view is
 * tapped, whichever comes first. Both paths call goToMain, whose isFirst flag lets only the first
 * call launch and finish; onDestroy sets that flag and cancels the pending runnable.
 */
package com.garnolia.guijj.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.activity.MainActivity;

public class SplashActivity extends BaseActivity {
    TextView skipView;
    private Runnable mRunnable;
    private boolean isFirst = false;

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void findViews() {
        skipView = (TextView) findViewById(R.id.tvSkip);
    }

    @Override
    protected void initialization() {
    }

    @Override
    protected void doMoreInOnCreate() {
    }

    @Override
    protected void bindEvent() {
        mRunnable = new Runnable() {

            @Override
            public void run() {
                goToMain();
            }
        };
        // Posts the 2000 ms delay on the skip view's handler; mRunnable is kept so onDestroy can
        // remove it.
        skipView.postDelayed(mRunnable, 2000);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMain();
            }
        });
    }

    private synchronized void goToMain() {
        if (!isFirst) {
            isFirst = true;
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            // Passes the "intent" extra this activity received on to MainActivity.
            intent.putExtra("intent", getIntent().getSerializableExtra("intent"));
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the flag stops any later goToMain call from launching MainActivity.
        isFirst = true;
        skipView.removeCallbacks(mRunnable);
    }
}
