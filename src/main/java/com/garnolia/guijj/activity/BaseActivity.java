/*
 * Base class for the app's screens. onCreate sets TAG and mContext, pushes the activity onto the
 * shared ScreenManager stack, and then runs the abstract hooks in a fixed order. onDestroy
 * reverses this: it cancels the pending delayed dismiss, closes both dialogs and pops the activity
 * off the stack. The class keeps two dialogs, each created on first use. One is a ProgressDialog
 * with a message, which can be closed at once or after a delay through mHandler. The other is a
 * spinner-only loading dialog. The remaining helpers wrap toasts, the soft keyboard and the status
 * bar colour.
 */
package com.garnolia.guijj.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garnolia.guijj.bridge.OnRefreshListener;
import com.garnolia.guijj.manager.ScreenManager;
import com.garnolia.guijj.utils.MyToast;
import com.garnolia.jframework.widget.dialog.DialogCreator;

/**
 * 所有页面的基类：onCreate 里依次调用 setContentView()、onRestoreState()、findViews()、
 * initialization()、bindEvent()、doMoreInOnCreate()，并把自己放进 ScreenManager 的页面栈。
 */
public abstract class BaseActivity extends AppCompatActivity implements OnRefreshListener {

    protected String TAG;
    protected Context mContext;
    protected ProgressDialog mProgressDialog;

    /** 没有文字的加载框，showDialog()/hideDialog() 使用 */
    private Dialog mLoadingDialog;
    /**
     * Created with the looper of the thread that constructs the activity. Its only job is to run
     * mDismissRunnable later.
     */
    private Handler mHandler = new Handler();
    /**
     * This is one shared instance, so removeCallbacks can find and cancel a pending delayed
     * dismiss by identity.
     */
    private Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            fastDismissProgressDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
        mContext = this;
        // The activity is pushed before any hook runs, so it is already on the stack during
        // subclass setup. LoginActivity and ReadActivity walk this stack to reach MainActivity.
        ScreenManager.getScreenManager().getActivityStack().push(this);

        // The order matters: findViews needs the layout that setContentView inflated, and
        // initialization and bindEvent use the fields that findViews filled in. The boolean
        // returned by onRestoreState is ignored here.
        setContentView();
        onRestoreState(savedInstanceState);
        findViews();
        initialization();
        bindEvent();
        doMoreInOnCreate();
    }

    @Override
    protected void onDestroy() {
        // Cancel the delayed dismiss before closing, so the runnable cannot fire after teardown.
        mHandler.removeCallbacks(mDismissRunnable);
        fastDismissProgressDialog();
        hideDialog();
        // The activity is removed before super.onDestroy, so later stack walks no longer see a
        // screen that is being destroyed.
        ScreenManager.getScreenManager().getActivityStack().remove(this);
        super.onDestroy();
    }

    /** 设置布局 */
    protected abstract void setContentView();

    /** 恢复保存的状态，返回是否恢复了 */
    protected abstract boolean onRestoreState(Bundle savedInstanceState);

    /** 查找控件 */
    protected abstract void findViews();

    /** 初始化数据 */
    protected abstract void initialization();

    /** 绑定事件 */
    protected abstract void bindEvent();

    /** onCreate 最后要做的事，如请求网络 */
    protected abstract void doMoreInOnCreate();

    /**
     * 刷新页面，默认什么也不做，需要的页面自己重写
     */
    @Override
    public void onRefresh() {
    }

    protected void showProgressDialog(String message) {
        // Cancel any pending delayed dismiss first. Otherwise a dismissProgressDialog call made
        // less than 500 ms earlier would close the dialog that is being shown now.
        mHandler.removeCallbacks(mDismissRunnable);
        // The dialog is built once and reused, so later calls only replace its message.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.setMessage(message);
        // Nothing is shown on a finishing activity. If the dialog is already visible, only its
        // text changes.
        if (!isFinishing() && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * 稍等片刻再关闭进度框，免得一闪而过
     */
    protected void dismissProgressDialog() {
        mHandler.removeCallbacks(mDismissRunnable);
        // Removing before posting keeps exactly one pending dismiss. For example, calls at 0 ms
        // and 300 ms close the dialog at 800 ms, not at 500 ms.
        mHandler.postDelayed(mDismissRunnable, 500);
    }

    /**
     * 立即关闭进度框
     */
    protected void fastDismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    protected void showDialog() {
        if (mLoadingDialog == null) {
            // Built once around a bare ProgressBar. The transparent window background leaves only
            // the spinner visible.
            mLoadingDialog = DialogCreator.createNormalDialog(this, new ProgressBar(this),
                    DialogCreator.Position.CENTER);
            mLoadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        // The same guards as the progress dialog: nothing is shown while finishing, and a second
        // show is skipped.
        if (!isFinishing() && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    protected void hideDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    protected void showShortTost(String message) {
        // Short toasts go through MyToast, while showLongToast uses the platform Toast directly.
        MyToast.show(this, message);
    }

    protected void showLongToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected void showKeyboard(EditText editText) {
        // Focus is requested first because showSoftInput acts on the view that has focus.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 设置状态栏颜色
     *
     * @param colorResId 颜色资源 id
     */
    protected void setSystemTintColor(int colorResId) {
        // Window.setStatusBarColor exists only from API 21, so on older devices this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorResId));
        }
    }
}
