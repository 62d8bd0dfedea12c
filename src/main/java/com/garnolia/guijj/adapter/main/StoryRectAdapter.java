/*
 * Fills each story row with only the bean's title text, using the same row layout for every
 * position and binding no other field.
 */
package com.garnolia.guijj.adapter.main;

import android.content.Context;

import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.main.StoryRectBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;

import java.util.List;

public class StoryRectAdapter extends CommonAdapter<StoryRectBean> {

    public StoryRectAdapter(Context context, List<StoryRectBean> data) {
        super(context, data);
    }

    @Override
    public void inflateContent(ViewHolder viewHolder, int position, final StoryRectBean itemData) {
        viewHolder.setTextByString(R.id.title_tv, itemData.getTitle());
    }

    @Override
    public int setItemLayout(int position) {
        return R.layout.listview_item_story_rect;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, not an id taken from the bean.
        return position;
    }
}
