/*
 * Lists the reading history in a plain ListView. The history is read from PublicDataUtil when the
 * views are set up and again whenever refresh is called.
 */
package com.garnolia.guijj.fragment;

import android.view.View;
import android.widget.ListView;

import com.garnolia.guijj.R;
import com.garnolia.guijj.adapter.ReadHistoryAdapter;
import com.garnolia.guijj.bean.ReadHistoryBean;
import com.garnolia.guijj.utils.common.PublicDataUtil;
import com.garnolia.jframework.base.BaseFragment;
import com.garnolia.jframework.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RecentlyBookCaseFragment extends BaseFragment {

    private ReadHistoryAdapter mReadHistoryAdapter;


    /**
     * Created once and shared with the adapter, so refresh refills this list in place instead of
     * replacing it.
     */
    private List<ReadHistoryBean> mReadHistoryBeanList = new ArrayList<>();

    @Override
    protected int setLayout() {
        return R.layout.fragment_recently_book_case;
    }

    @Override
    protected void findViews(View rootView) {
        ListView mRecently_lv = (ListView) rootView.findViewById(R.id.recently_lv);
        // The adapter exists before refresh runs, so the history is filled in right after the view
        // is built.
        mReadHistoryAdapter = new ReadHistoryAdapter(this.getContext(), 0, mReadHistoryBeanList);
        mRecently_lv.setAdapter(mReadHistoryAdapter);
        refresh();
    }

    @Override
    protected void initialization() {

    }

    @Override
    protected void bindEvent() {

    }

    @Override
    protected void onCreateView() {

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Clears the list, then refills it from the stored history, so calling it again never
     * duplicates rows. It needs findViews to have created the adapter first.
     */
    public void refresh() {
        mReadHistoryBeanList.clear();
        mReadHistoryBeanList.addAll(PublicDataUtil.getReadHistoryBeans());
        LogUtils.d("size", "" + mReadHistoryBeanList.size());
        mReadHistoryAdapter.notifyDataSetChanged();
    }


    @Override
    protected void stopLazyLoad() {
    }

    @Override
    protected void lazyLoad() {

    }
}
