/*
 * Shows the fixed menu of seven leaderboards. initialization builds seven ClassifyBean rows, each
 * with an icon, a name and a one-line tagline. It also builds a parallel list of seven short
 * string keys added in the same order. Both lists go to RankListAdapter, which drives the
 * SelfListView. Apart from the back arrow, this activity handles no clicks of its own.
 */
package com.garnolia.guijj.activity.bookcity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.adapter.RankListAdapter;
import com.garnolia.guijj.bean.ClassifyBean;
import com.garnolia.guijj.view.SelfListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 各排行榜
 */
public class RankListActivity extends BaseActivity implements View.OnClickListener {

    private SelfListView mRankListClassifyLV;
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_ranklist);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);


        // Cast to SelfListView, so the layout's lv_ranklist element must be that custom view type.
        mRankListClassifyLV = (SelfListView) findViewById(R.id.lv_ranklist);
    }

    @Override
    protected void initialization() {
        initAppBar();
        // Each tagline is wrapped in a one-element String array because ClassifyBean takes an
        // array of description lines.
        List<ClassifyBean> classifyList = new ArrayList<>();
        classifyList.add(new ClassifyBean(R.drawable.rank_01, "最强热销榜",
                new String[]{"作品销量超前,不容错过"}));
        classifyList.add(new ClassifyBean(R.drawable.rank_02, "火爆点击榜",
                new String[]{"人气力作，大家最爱"}));
        classifyList.add(new ClassifyBean(R.drawable.rank_03, "新书龙凤榜",
                new String[]{"新书新题材，绝对亮瞎你的眼睛"}));
        classifyList.add(new ClassifyBean(R.drawable.rank_04, "经典完结榜",
                new String[]{"经典完结小说，绝对好看"}));
        classifyList.add(new ClassifyBean(R.drawable.rank_05, "男生爱看榜",
                new String[]{"男生最喜欢的，你懂的哟"}));
        classifyList.add(new ClassifyBean(R.drawable.rank_06, "女生爱看榜",
                new String[]{"清纯、腐文，除了这里还有哪里"}));
        classifyList.add(new ClassifyBean(R.drawable.rank_07, "鬼故事榜",
                new String[]{"精品原创鬼故事"}));
        // The keys are added in the same order as classifyList above, seven each, so an entry
        // added, removed or moved in one list must be changed in the other at the same index.
        List<String> keyList = new ArrayList<>();
        keyList.add("rx");
        keyList.add("dj");
        keyList.add("lf");
        keyList.add("wj");
        keyList.add("nza");
        keyList.add("uza");
        keyList.add("ggs");

        // The 0 argument is passed through to RankListAdapter as it stands.
        RankListAdapter adapter = new RankListAdapter(this,
                0, classifyList, keyList);
        mRankListClassifyLV.setAdapter(adapter);

    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
    }

    /**
     * 初始化标题栏
     */
    private void initAppBar() {
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarTitle.setText("排行");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
        }
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }
}
