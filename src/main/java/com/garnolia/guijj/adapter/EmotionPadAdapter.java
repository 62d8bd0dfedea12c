/*
 * Shows a grid of emotion icons, one cell per drawable resource id in the data list.
 */
package com.garnolia.guijj.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.garnolia.guijj.R;
import com.garnolia.guijj.tool.EmotionsParser;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;

import java.util.List;

/**
 * 表情的适配器
 */
public class EmotionPadAdapter extends CommonAdapter<Integer>{

    private EmotionsParser mParser;

    public EmotionPadAdapter(Context context, List<Integer> data) {
        super(context, data);
        mParser = new EmotionsParser(context);
    }

    @Override
    public int setItemLayout(int position) {
        return R.layout.item_gv_emotion;
    }

    @Override
    public void inflateContent(ViewHolder viewHolder, int position, Integer data) {
        ImageView imgEmotion = (ImageView) viewHolder.getView(R.id.emotion);
        // Each Integer is treated as a drawable resource id and resolved through the context's
        // resources.
        imgEmotion.setImageDrawable(mContext.getResources().getDrawable(mData.get(position)));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
