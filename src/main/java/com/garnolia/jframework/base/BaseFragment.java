/*
 * A fragment base that builds its view through subclass hooks and loads content lazily when shown.
 * isInit marks that the view exists. isLoad marks that lazyLoad has run since the view was built.
 * It also owns one reusable progress dialog.
 */
package com.garnolia.jframework.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载 Fragment 基类：视图建好后依次调用 findViews、initialization、bindEvent、onCreateView()，
 * 对用户可见时调用 lazyLoad()，变为不可见时调用 stopLazyLoad()。
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    /** 视图已初始化 */
    protected boolean isInit;
    /** 已做过懒加载 */
    protected boolean isLoad;

    private ProgressDialog mProgressDialog;

    protected abstract int setLayout();

    protected abstract void findViews(View rootView);

    protected abstract void initialization();

    protected abstract void bindEvent();

    protected abstract void lazyLoad();

    protected abstract void stopLazyLoad();

    protected abstract void onCreateView();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the returned view is attached to the container later.
        View rootView = inflater.inflate(setLayout(), container, false);
        findViews(rootView);
        initialization();
        bindEvent();
        onCreateView();
        isInit = true;
        // A page that is already visible when its view is built loads here, because the hint
        // arrived earlier while isInit was still false.
        if (getUserVisibleHint()) {
            doLazyLoad();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before the view exists are ignored. onCreateView then reads the stored
        // hint instead.
        if (!isInit) {
            return;
        }
        if (isVisibleToUser) {
            // Each time the page becomes visible lazyLoad runs again, since isLoad is not checked
            // here.
            doLazyLoad();
        } else if (isLoad) {
            stopLazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both flags makes a re-created view run the full build-and-load sequence again.
        isInit = false;
        isLoad = false;
    }

    private void doLazyLoad() {
        lazyLoad();
        isLoad = true;
    }

    /**
     * A single dialog is created on first use and reused afterwards, with only its message
     * replaced. A touch outside the dialog does not close it.
     */
    protected void showProgressDialog(String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    protected void fastDismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
