/*
 * Lists fan levels, one row per FansBean, each with a level name, a value and a level icon.
 */
package com.garnolia.guijj.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.FansBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;

import java.util.List;

/**
 * 粉丝等级列表的适配器
 */
public class FansAdapter extends CommonAdapter<FansBean>{

    public FansAdapter(Context context, List<FansBean> data) {
        super(context, data);
    }

    @Override
    public int setItemLayout(int position) {
        return R.layout.listview_fans;
    }

    @Override
    public void inflateContent(ViewHolder viewHolder, int position, FansBean data) {
        viewHolder.setTextByString(R.id.tv_level_name, data.getLevelName());
        viewHolder.setTextByString(R.id.tv_value, data.getValue());
        ImageView img_icon = (ImageView) viewHolder.getView(R.id.img_icon);
        // getIconId is passed to setImageResource, so it must be a drawable resource id.
        img_icon.setImageResource(data.getIconId());
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position itself.
        return position;
    }
}
