/*
 * Shows one ranking list whose rows are supplied from outside, and puts an empty or network-error
 * view in its place when there is nothing to show. The rank type from the creation arguments picks
 * the row adapter. It also decides whether a tap opens a book detail screen or a short-story
 * reader. The hosting RankActivity pushes rows through loadData or calls setEmptyState, and the
 * retry button asks that activity to load again.
 */
package com.garnolia.guijj.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.bookcity.BookDetailActivity;
import com.garnolia.guijj.activity.bookcity.RankActivity;
import com.garnolia.guijj.activity.bookcity.ShortStoryReadActivity;
import com.garnolia.guijj.adapter.RankContentAdapter;
import com.garnolia.guijj.adapter.RankContentGgsAdapter;
import com.garnolia.guijj.bean.BookRankBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.base.BaseFragment;
import com.garnolia.jframework.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RankFragment extends BaseFragment {
    private Button mRetryButton;
    private String rankType;
    private ListView contentLv;
    private CommonAdapter rankContentAdapter;
    private View listEmptyView;

    /**
     * Stores the rank type in the arguments. initialization reads it back, so the fragment has to
     * be created here for that lookup to find a value.
     */
    public static RankFragment newInstance(String rankType) {
        RankFragment rankFragment = new RankFragment();
        Bundle bundle = new Bundle();
        bundle.putString("rank_type", rankType);
        rankFragment.setArguments(bundle);
        return rankFragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_booklist;
    }

    @Override
    protected void findViews(View rootView) {
        contentLv = (ListView) rootView.findViewById(R.id.content_lv);
        listEmptyView = rootView.findViewById(R.id.empty_view);
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
    }

    @Override
    protected void initialization() {
        rankType = getArguments().getString("rank_type");
        LogUtils.e("HHH", rankType);
        // Type "ggs" gets the short-story row adapter and every other type gets the regular rank
        // adapter. Both start empty until loadData supplies rows.
        rankContentAdapter = rankType.equals("ggs") ?
                new RankContentGgsAdapter(getActivity(), new ArrayList<BookRankBean>()) :
                new RankContentAdapter(getActivity(), new ArrayList<BookRankBean>());
        contentLv.setAdapter(rankContentAdapter);
    }

    @Override
    protected void bindEvent() {
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry works only when the host is RankActivity. In any other activity the tap
                // does nothing.
                if (getActivity() instanceof RankActivity) {
                    ((RankActivity) getActivity()).loadData();
                }
            }
        });
        contentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's data directly, since no header rows are added
                // to this ListView to offset it.
                BookRankBean itemData = (BookRankBean) rankContentAdapter.getData().get(position);
                if (!rankType.equals("ggs")) {
                    // 跳转至书籍详情
                    Intent bookDetailIntent = new Intent(mContext, BookDetailActivity.class);
                    bookDetailIntent.putExtra("bid", itemData.getId());
                    bookDetailIntent.putExtra("title", itemData.getTitle());
                    bookDetailIntent.putExtra("img_url", itemData.getPic());
                    startActivity(bookDetailIntent);
                } else {
                    // 跳转至短文详情
                    Intent shortStoryIntent = new Intent(mContext, ShortStoryReadActivity.class);
                    shortStoryIntent.putExtra("sid", itemData.getId());
                    shortStoryIntent.putExtra("type", "a");
                    startActivity(shortStoryIntent);
                }
            }
        });
    }

    @Override
    protected void onCreateView() {

    }

    /**
     * The list and the empty view are shown one at a time: true shows the list, false shows the
     * empty view.
     */
    public void setViewState(boolean dataReceived) {
        listEmptyView.setVisibility(dataReceived ? View.GONE : View.VISIBLE);
        contentLv.setVisibility(dataReceived ? View.VISIBLE : View.GONE);
    }

    public void loadData(List<BookRankBean> list) {
        // A null or empty list is treated as "no content" (state 0), not as a network failure.
        if (list != null && list.size() > 0) {
            rankContentAdapter.setData(list);
            setViewState(true);
        } else {
            setEmptyState(0);
        }
    }

    /**
     * Hides the list, then styles the empty view. State 0 shows only a no-content text, and state
     * 1 shows the image, the text and the retry button for a network failure. Any other value
     * hides the list but leaves the empty view's children as they were.
     */
    public void setEmptyState(int CurrentState) {
        setViewState(false);
        switch (CurrentState) {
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

    @Override
    protected void stopLazyLoad() {

    }

    @Override
    protected void lazyLoad() {

    }
}
