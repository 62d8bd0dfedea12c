/*
 * Binds short-story search results to rows with the title, an author that falls back to an
 * anonymous label, and a year-bearing date built from the ctime field.
 */
package com.garnolia.guijj.adapter.main;

import android.content.Context;
import android.text.format.DateUtils;

import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.main.SearchShortStoryBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;

import java.util.List;

public class SearchShortStoryAdapter extends CommonAdapter<SearchShortStoryBean> {

    public SearchShortStoryAdapter(Context context, List<SearchShortStoryBean> data) {
        super(context, data);
    }

    @Override
    public void inflateContent(ViewHolder viewHolder, int position, SearchShortStoryBean itemData) {

        viewHolder.setTextByString(R.id.tv_bookTitle, itemData.getTitle());
        //作者是否填写
        if (itemData.getContact().equals("null") || itemData.getContact().equals("")) {
            viewHolder.setTextByString(R.id.tv_contact, "佚名");
        } else {
            viewHolder.setTextByString(R.id.tv_contact, itemData.getContact());
        }

        //转换 收费时间
        String chargeTimeStr = DateUtils.formatDateTime(
                mContext,
                Long.parseLong(itemData.getCtime()) * 1000,
                DateUtils.FORMAT_SHOW_YEAR);
        // ctime holds seconds since the epoch and is multiplied by 1000 into milliseconds for
        // DateUtils, so "1500000000" becomes 1500000000000 ms. A non-numeric value makes
        // Long.parseLong throw.
        viewHolder.setTextByString(R.id.tv_chargeTime, chargeTimeStr);
    }

    @Override
    public int setItemLayout(int position) {
        return R.layout.listview_item_search_shortstory;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
