/*
 * Binds the main tab grid from parallel lists of names and icon resource ids, one
 * gridview_index_sort cell per name. A ViewHolder tag caches each cell's image and label so
 * recycled cells skip the lookups. No click handling is set here; any reaction to taps must come
 * from the hosting grid.
 */
package com.garnolia.guijj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnolia.guijj.R;

import java.util.List;

/**
 * Description：MainTab
 */
public class MainTabAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mName;
    private List<Integer> mIcon;

    public MainTabAdapter(Context mContext, List<String> mName, List<Integer> mIcon) {
        this.mContext = mContext;
        this.mName = mName;
        this.mIcon = mIcon;
    }

    @Override
    public int getCount() {
        // The count follows mName; mIcon must be at least as long, because getView indexes both
        // lists with the same position.
        return mName.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder mHolder;
        // Views are inflated and cached only when no recycled cell is passed in; otherwise the
        // holder is read back from the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.gridview_index_sort, null);
            mHolder = new ViewHolder();
            mHolder.mItemIV = (ImageView) convertView.findViewById(R.id.view_index_sort_img_name);
            mHolder.mItenmTV = (TextView) convertView.findViewById(R.id.view_index_sort_txt_name);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        //设置背景及文本
        mHolder.mItemIV.setImageResource(mIcon.get(i));
        mHolder.mItenmTV.setText(mName.get(i));
        return convertView;
    }

    class ViewHolder {
        ImageView mItemIV;
        TextView mItenmTV;
    }
}
