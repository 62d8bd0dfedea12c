/*
 * Shows a category screen made of four SelfListViews, each backed by a BookClassifyAdapter over a
 * hard-coded list of ClassifyBean entries (icon resource, title, tag array). The BaseActivity
 * hooks split the work: findViews looks up the app-bar and list views, initialization fills the
 * lists and attaches adapters, and bindEvent wires the clicks. initialization must run after
 * findViews because it dereferences the views that findViews assigns. The first two item listeners
 * read the girl and boy lists that initialization creates, so those fields must be set before any
 * row is tapped. Tapping a girl or boy category opens BookShowListActivity with a type code and
 * the category title as keyword, and tapping a short-story row opens BookGhostActivity.
 */
package com.garnolia.guijj.activity.bookcity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.adapter.BookClassifyAdapter;
import com.garnolia.guijj.bean.ClassifyBean;
import com.garnolia.guijj.view.SelfListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the click listener for the app-bar back button, which is routed through onClick
 * below.
 */
public class BookClassifyActivity extends BaseActivity implements View.OnClickListener {
    // - Fields - -------------------------------------------------------------

    private ImageView mAppBarBack;
    private ImageView mAppBarMore;
    private TextView mAppBarTitle;

    /**
     * Each list on the layout gets its own adapter built in initialization.
     */
    private SelfListView mGirlClassifyLV;
    private SelfListView mBoyClassifyLV;
    private SelfListView mShortStorymClassifyLV;
    private SelfListView mPicClassifyLV;


    /**
     * These two are kept as fields, unlike the short-story and picture lists, because their click
     * listeners index into them by position.
     */
    private List<ClassifyBean> mGirlClassifyBeen;
    private List<ClassifyBean> mBoyClassifyBean;


    // - Activity Events - ----------------------------------------------------

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_bookclassify);
    }

    @Override
    protected void findViews() {
        // AppBar
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        mGirlClassifyLV = (SelfListView) findViewById(R.id.lv_girl_classify);
        mBoyClassifyLV = (SelfListView) findViewById(R.id.lv_boy_classify);
        mShortStorymClassifyLV = (SelfListView) findViewById(R.id.lv_shortStory_classify);
        mPicClassifyLV = (SelfListView) findViewById(R.id.lv_picture_classify);
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    protected void initialization() {
        // Needs mAppBarMore and mAppBarTitle to be assigned already, so findViews has to run
        // before this method.
        initAppBar();
        //初始化数据
        mGirlClassifyBeen = new ArrayList<>();
        mGirlClassifyBeen.add(new ClassifyBean(R.drawable.category_01, "现言", new String[]{"豪门", "高干", "婚姻", "都市情感", "唯美童话", "总裁"}));
        mGirlClassifyBeen.add(new ClassifyBean(R.drawable.category_02, "古言", new String[]{"穿越时空", "宅斗", "架空", "女尊", "爱恨情仇", "王妃", "种田", "嫡女", "女强人"}));
        mGirlClassifyBeen.add(new ClassifyBean(R.drawable.category_03, "幻言", new String[]{"仙女奇缘", "江湖奇缘"}));
        mGirlClassifyBeen.add(new ClassifyBean(R.drawable.category_04, "校园", new String[]{"青春年华", "校园魔幻", "青春校园", "学生"}));
        // Each adapter gets this activity and 0 as its first two arguments. The order in which
        // beans are added is the row order, so position n in the listener maps to element n of the
        // list.
        BookClassifyAdapter girlAdapter = new BookClassifyAdapter(this, 0, mGirlClassifyBeen);
        mGirlClassifyLV.setAdapter(girlAdapter);

        mBoyClassifyBean = new ArrayList<>();
        mBoyClassifyBean.add(new ClassifyBean(R.drawable.category_05, "都市", new String[]{"生活", "异能", "重生", "热血", "都市人生", "极道江湖", "美女如云", "兵王", "保镖", "医生", "其他都市"}));
        mBoyClassifyBean.add(new ClassifyBean(R.drawable.category_06, "玄幻", new String[]{"东方玄幻", "异界大陆", "转世重生", "远古神话", "热血", "争霸", "斗气", "升级练功", "其他玄幻"}));
        mBoyClassifyBean.add(new ClassifyBean(R.drawable.category_07, "仙侠", new String[]{"现代修真", "奇幻修真", "洪荒封神", "古典仙侠", "凡人", "丹药", "法宝"}));
        mBoyClassifyBean.add(new ClassifyBean(R.drawable.category_08, "灵异", new String[]{"恐怖惊悚", "灵异鬼神", "盗墓探险", "悬疑推理"}));
        mBoyClassifyBean.add(new ClassifyBean(R.drawable.category_09, "历史", new String[]{"架空历史", "两宋元明", "秦汉三国", "上古先秦", "两晋隋唐", "清史明国", "权谋", "乱世"}));
        mBoyClassifyBean.add(new ClassifyBean(R.drawable.category_10, "军事", new String[]{"战争幻想", "军旅", "战争", "抗日", "特工"}));
        mBoyClassifyBean.add(new ClassifyBean(R.drawable.category_11, "游戏", new String[]{"网游", "游戏异界", "游戏人生", "技术流", "系统"}));
        mBoyClassifyBean.add(new ClassifyBean(R.drawable.category_12, "科幻", new String[]{"未来世界", "进化变异", "星际战争", "时空穿梭", "末世", "机甲", "无限", "其他科幻"}));
        mBoyClassifyBean.add(new ClassifyBean(R.drawable.category_13, "武侠", new String[]{"传统武侠", "新派武侠", "幻武异侠", "江湖", "古武"}));
        mBoyClassifyBean.add(new ClassifyBean(R.drawable.category_14, "奇幻", new String[]{"西方奇幻", "领主贵族", "亡灵异族", "魔法召唤", "异界", "亡灵", "吸血鬼"}));
        mBoyClassifyBean.add(new ClassifyBean(R.drawable.category_15, "竞技", new String[]{"电子竞技", "体坛风云", "球类运动"}));
        mBoyClassifyBean.add(new ClassifyBean(R.drawable.category_16, "其他", new String[]{"动漫衍伸", "影视衍伸", "武侠衍伸", "小说衍伸"}));
        BookClassifyAdapter boyAdapter = new BookClassifyAdapter(this, 0, mBoyClassifyBean);
        mBoyClassifyLV.setAdapter(boyAdapter);

        // This list is local because its click listener ignores the position, so nothing needs to
        // look the entries up later.
        List<ClassifyBean> shortStoryList = new ArrayList<>();
        shortStoryList.add(new ClassifyBean(R.drawable.category_05, "鬼故事", new String[]{"医院", "恐怖", "校园", "灵异", "真实", "短小", "VIP", "网络", "民间", "内涵", "乡村", "新手"}));
        shortStoryList.add(new ClassifyBean(R.drawable.category_06, "灵异事件", new String[]{"中国十大灵异事件", "诡异事件"}));
        BookClassifyAdapter shortStoryAdapter = new BookClassifyAdapter(this, 0, shortStoryList);
        mShortStorymClassifyLV.setAdapter(shortStoryAdapter);

        List<ClassifyBean> picList = new ArrayList<>();
        picList.add(new ClassifyBean(R.drawable.category_05, "恐怖图片", new String[]{"超级恐怖图片胆小勿入"}));
        BookClassifyAdapter picAdapter = new BookClassifyAdapter(this, 0, picList);
        mPicClassifyLV.setAdapter(picAdapter);
    }


    @Override
    protected void bindEvent() {
        // 设置按钮监听
        mAppBarBack.setOnClickListener(this);

        mGirlClassifyLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, tapping the second row (position 1) sends type "u" and kw equal to
                // the second bean's title.
                Intent intent = new Intent(BookClassifyActivity.this, BookShowListActivity.class);
                intent.putExtra("type", "u");
                intent.putExtra("kw", mGirlClassifyBeen.get(position).getTitle());
                startActivity(intent);
            }
        });

        mBoyClassifyLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BookClassifyActivity.this, BookShowListActivity.class);
                // This listener differs from the girl listener only in the type extra, "n" instead
                // of "u", and in which list the title is read from.
                intent.putExtra("type", "n");
                intent.putExtra("kw", mBoyClassifyBean.get(position).getTitle());
                startActivity(intent);
            }
        });
        mShortStorymClassifyLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row opens the same screen with no extras, whichever story category was
                // tapped.
                startActivity(new Intent(BookClassifyActivity.this, BookGhostActivity.class));
            }
        });
    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        // Returns false without reading the bundle, so nothing from savedInstanceState is restored
        // here.
        return false;
    }

    // - Custom Methods - -----------------------------------------------------

    /**
     * 初始化标题栏
     */
    private void initAppBar() {
        // INVISIBLE hides the icon but keeps its space in the layout, unlike GONE.
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarTitle.setText("分类");
    }

    // - Listeners & Handlers - -----------------------------------------------
    @Override
    public void onClick(View v) {
        // 判断当前点击的控件
        switch (v.getId()) {
            // 返回
            case R.id.navigation_back:
                // Closes this activity, so the user goes back to the screen that started it.
                finish();
                break;
        }
    }
}
