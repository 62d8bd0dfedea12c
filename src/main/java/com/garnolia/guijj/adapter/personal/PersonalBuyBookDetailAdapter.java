/*
 * Lists the chapter purchases for one book. Each row shows the purchase time, the chapter title
 * and the amount deducted.
 */
package com.garnolia.guijj.adapter.personal;

import android.content.Context;
import android.text.format.DateUtils;

import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.personal.BookRecordDetailBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;

import java.util.List;

/**
 * 购书详情列表
 */

public class PersonalBuyBookDetailAdapter extends CommonAdapter<BookRecordDetailBean> {

    public PersonalBuyBookDetailAdapter(Context mContext, List<BookRecordDetailBean> mList) {
        super(mContext, mList);
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.listview_item_personal_buybook_detail;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookRecordDetailBean itemData) {
        // ctime seconds are scaled to milliseconds, and a fixed suffix is appended after the
        // formatted date.
        holder.setTextByString(R.id.tv_chargeTime , DateUtils.formatDateTime
                (mContext, Long.parseLong(itemData.getCtime()) * 1000, DateUtils.FORMAT_SHOW_DATE |
                        DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME).concat("成功"));

        holder.setTextByString(R.id.tv_chargeChapterMessage, "购入章节：".concat(itemData.getTitle()));
        // The amount gets a leading minus, e.g. money "30" reads as -30 followed by the currency
        // word.
        holder.setTextByString(R.id.tv_SubtractionNum, "-".concat(itemData.getMoney()).concat("鬼币"));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
