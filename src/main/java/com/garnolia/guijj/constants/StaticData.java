/*
 * Gathers app-wide fixed data: flag names, ad and WeChat identifiers, and storage directories
 * built at class initialization. It also holds tag colours and static methods that assemble menu,
 * recharge, tip, vote, help and fan-level lists. getPayMoney maps a recharge index to an amount.
 * Each list method builds a new list per call, so a caller's changes never reach later calls.
 * getHelpDetailList is the only one that reads resources, through the Context it is given.
 */
package com.garnolia.guijj.constants;

import android.content.Context;
import android.graphics.Color;

import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.FansBean;
import com.garnolia.guijj.bean.HelpBean;
import com.garnolia.guijj.bean.personal.PayItemBean;
import com.garnolia.guijj.bean.personal.PlayExceptionalBiBean;
import com.garnolia.guijj.utils.FileUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StaticData {
    public static final String ISNIGHT = "isNight";
    public static final String FLIP_STYLE = "flipStyle";
    public static final String ISBYUPDATESORT = "isByUpdateSort";
    public static final String AD_APPID = "YOUR_AD_APP_ID";
    public static final String AD_SplashPosID = "YOUR_AD_SPLASH_POS_ID";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_MERCHANT_NO = "YOUR_WX_MERCHANT_NO";

    /**
     * These paths are computed once, when StaticData is first initialized, through
     * MyApplication.getInstance().getContext(). If that call fails, class initialization aborts
     * and every later StaticData access fails too. The fields are not final, so any code can
     * reassign them.
     */
    public static String PATH_DATA = FileUtils
            .createRootPath(MyApplication.getInstance().getContext())
            + "/cache";
    public static String PATH_COLLECT = FileUtils
            .createRootPath(MyApplication.getInstance().getContext())
            + "/collect";
    /**
     * BASE_PATH ends with a slash and the other two paths do not, so a name can be appended to
     * BASE_PATH directly but needs a "/" after PATH_DATA or PATH_COLLECT.
     */
    public static String BASE_PATH = FileUtils.createRootPath(MyApplication
            .getInstance().getContext()) + "/book/";

    /**
     * Seven colours parsed once at initialization, so valid indexes are 0 to 6; the array is
     * public and any caller can overwrite its elements.
     */
    public static final int[] tagColors = {Color.parseColor("#90C5F0"), Color.parseColor("#91CED5"), Color.parseColor("#F88F55"),
            Color.parseColor("#C0AFD0"),Color.parseColor("#E78F8F"),Color.parseColor("#67CCB7"),Color.parseColor("#F6BC7E")};
    /**
     * SOURCE retention drops the annotation after compilation; MALE and FEMALE are implicitly
     * public static final Strings usable on their own.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Gender {
        String MALE = "male";
        String FEMALE = "female";
    }

    //充值列表
    public static ArrayList<HashMap<String, Object>> getChargeListData() {
        ArrayList<HashMap<String, Object>> listdata = new ArrayList<>();
        return listdata;
    }


    /**
     * Builds eight menu rows. In each map the "name" key holds a String label and the "id" key
     * holds an Integer drawable resource id; both come back as Object, so readers must cast them.
     */
    public static ArrayList<HashMap<String, Object>> getMyDataList() {
        ArrayList<HashMap<String, Object>> listdata = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<>();
        HashMap<String, Object> map1 = new HashMap<>();
        HashMap<String, Object> map2 = new HashMap<>();

        HashMap<String, Object> map3 = new HashMap<>();
        HashMap<String, Object> map4 = new HashMap<>();
        HashMap<String, Object> map5 = new HashMap<>();
        HashMap<String, Object> map6 = new HashMap<>();
        HashMap<String, Object> map7= new HashMap<>();
        map.put("name", "充值记录");
        map.put("id", R.drawable.icon_account_banner_payhistory);
        map1.put("name", "购买的书");
        map1.put("id", R.drawable.icon_account_banner_buyhistory);

        map2.put("name", "我的评论");
        map2.put("id", R.drawable.icon_account_comment);

        map3.put("name", "打赏记录");
        map3.put("id", R.drawable.icon_account_reward);

        map4.put("name", "我的足迹");
        map4.put("id", R.drawable.icon_account_banner_readhistory);
        map5.put("name", "设置");
        map5.put("id", R.drawable.icon_account_settings);
        map6.put("name", "关于我们");
        map6.put("id", R.drawable.icon_action_collection_s);
        map7.put("name", "意见反馈");
        map7.put("id", R.drawable.icon_account_feedback);

        // The add order fixes each row's index, from map at 0 to map7 at 7 (map5 is at 5).
        // Inserting a row shifts every index after it.
        listdata.add(map);
        listdata.add(map1);
        listdata.add(map2);
        listdata.add(map3);
        listdata.add(map4);
        listdata.add(map5);
        listdata.add(map6);
        listdata.add(map7);
        return listdata;
    }

    public static ArrayList<HashMap<String, Object>> getSettingListData() {
        ArrayList<HashMap<String, Object>> listdata = new ArrayList<>();
        return listdata;
    }

    /**
     * Six recharge options in ascending order. Each bean's second argument is its first times 100
     * (50 gives 5000), and the last argument is 0 in all six.
     */
    public static ArrayList<PayItemBean> getPayData() {
        ArrayList<PayItemBean> listdata=new ArrayList<>();
        PayItemBean p1=new PayItemBean(20,20*100,"0",0);
        PayItemBean p2=new PayItemBean(50,50*100,"50",0);
        PayItemBean p3=new PayItemBean(100,100*100,"200",0);
        PayItemBean p4=new PayItemBean(200,200*100,"500",0);
        PayItemBean p5=new PayItemBean(500,500*100,"2000",0);
        PayItemBean p6=new PayItemBean(1000,1000*100,"5000",0);
        listdata.add(p1);
        listdata.add(p2);
        listdata.add(p3);
        listdata.add(p4);
        listdata.add(p5);
        listdata.add(p6);
        return listdata;

    }
    /**
     * Returns the same amount as the first argument of the getPayData entry at that index; for
     * example, 2 gives 100, matching p3. Any index outside 0 to 5 yields 0, so the two methods
     * must be edited together.
     */
    public static  int getPayMoney(int type){
        int money=0;
        switch (type){
            case 0:
                money=20;
                break;
            case 1:
                money=50;
                break;
            case 2:
                money=100;
                break;
            case 3:
                money=200;
                break;
            case 4:
                money=500;
                break;
            case 5:
                money=1000;
                break;
            default:
                money=0;
                break;

        }
        return money;
    };
    /**
     * Six tipping options. Each label repeats the numeric first argument followed by "鬼币" (166 and
     * "166鬼币"), so changing an amount means changing its label too.
     */
    public static ArrayList<PlayExceptionalBiBean> getExceptionalData() {
        ArrayList<PlayExceptionalBiBean> listdata = new ArrayList<>();
        PlayExceptionalBiBean p1=new PlayExceptionalBiBean(6,"6鬼币","支持一下");
        PlayExceptionalBiBean p2=new PlayExceptionalBiBean(66,"66鬼币","小赏一下");
        PlayExceptionalBiBean p3=new PlayExceptionalBiBean(166,"166鬼币","作者加油");
        PlayExceptionalBiBean p4=new PlayExceptionalBiBean(666,"666鬼币","这是真爱");
        PlayExceptionalBiBean p5=new PlayExceptionalBiBean(20000,"20000鬼币","任性一把");
        PlayExceptionalBiBean p6=new PlayExceptionalBiBean(50000,"50000鬼币","爱你一万年");
        listdata.add(p1);
        listdata.add(p2);
        listdata.add(p3);
        listdata.add(p4);
        listdata.add(p5);
        listdata.add(p6);
        return listdata;
    }

    /**
     * Nine vote options, 1 through 9, each labelled with its count and given an empty third
     * argument.
     */
    public static ArrayList<PlayExceptionalBiBean> getRecommendData() {
        ArrayList<PlayExceptionalBiBean> listdata = new ArrayList<>();
        PlayExceptionalBiBean p1=new PlayExceptionalBiBean(1,"1张票","");
        PlayExceptionalBiBean p2=new PlayExceptionalBiBean(2,"2张票","");
        PlayExceptionalBiBean p3=new PlayExceptionalBiBean(3,"3张票","");
        PlayExceptionalBiBean p4=new PlayExceptionalBiBean(4,"4张票","");
        PlayExceptionalBiBean p5=new PlayExceptionalBiBean(5,"5张票","");
        PlayExceptionalBiBean p6=new PlayExceptionalBiBean(6,"6张票","");
        PlayExceptionalBiBean p7=new PlayExceptionalBiBean(7,"7张票","");
        PlayExceptionalBiBean p8=new PlayExceptionalBiBean(8,"8张票","");
        PlayExceptionalBiBean p9=new PlayExceptionalBiBean(9,"9张票","");
        listdata.add(p1);
        listdata.add(p2);
        listdata.add(p3);
        listdata.add(p4);
        listdata.add(p5);
        listdata.add(p6);
        listdata.add(p7);
        listdata.add(p8);
        listdata.add(p9);
        return listdata;
    }
    /**
     * 客户服务帮助数据；
     */
    public static List<List> getHelpDetailList(Context context){
        List<List> mList=new ArrayList<List>();
        String [] quesionList=context.getResources().getStringArray(R.array.help_question);
        String [] answerList=context.getResources().getStringArray(R.array.help_answer);
        List<HelpBean> helpList = new ArrayList<HelpBean>();
        // The answer array must be at least as long as the question array, because answerList[i]
        // is read for every i except 13; a shorter array throws ArrayIndexOutOfBoundsException.
        for(int i=0;i<quesionList.length;i++){
            // Index 14 becomes the getKeFuEntity entry, and index 13 becomes the getFansEntity
            // entry built from the question alone. These match the single-item groups [13,14) and
            // [14,15).
            if(i==14){
                helpList.add(HelpBean.getKeFuEntity(quesionList[i], answerList[i]));
            } else if(i==13){
                helpList.add(HelpBean.getFansEntity(quesionList[i]));
            }else{
                helpList.add(HelpBean.getNormalEntity(quesionList[i], answerList[i]));
            }

        }
        // subList throws IndexOutOfBoundsException unless there are at least 15 questions.
        // Questions past index 14 are built but left out of every group. Each group is a view
        // backed by helpList.
        mList.add(helpList.subList(0,3));
        mList.add(helpList.subList(3,6));
        mList.add(helpList.subList(6,8));
        mList.add(helpList.subList(8,12));
        mList.add(helpList.subList(12,13));
        mList.add(helpList.subList(13,14));
        mList.add(helpList.subList(14,15));
        return mList;
    }
    //粉丝等级介绍
    public static List<FansBean> getFansIntroList() {
        // Eleven levels in ascending order. The second arguments rise from "1" to "100000" as
        // strings, and the icons run ic_vip_0 to ic_vip_10, so each list index equals its icon
        // number.
        List<FansBean> mList = new ArrayList<FansBean>();
        mList.add(new FansBean("野鬼", "1", R.drawable.ic_vip_0));
        mList.add(new FansBean("鬼徒", "100", R.drawable.ic_vip_1));
        mList.add(new FansBean("鬼师", "500", R.drawable.ic_vip_2));
        mList.add(new FansBean("鬼将", "1000", R.drawable.ic_vip_3));
        mList.add(new FansBean("鬼帅", "2000", R.drawable.ic_vip_4));
        mList.add(new FansBean("鬼王", "5000", R.drawable.ic_vip_5));
        mList.add(new FansBean("鬼皇", "10000", R.drawable.ic_vip_6));
        mList.add(new FansBean("鬼帝", "20000", R.drawable.ic_vip_7));
        mList.add(new FansBean("鬼圣", "50000", R.drawable.ic_vip_8));
        mList.add(new FansBean("鬼神", "70000", R.drawable.ic_vip_9));
        mList.add(new FansBean("天鬼至尊", "100000", R.drawable.ic_vip_10));
        return mList;
    }


}
