/*
 * Binds a grid of book tiles from two parallel lists, names and drawable resource ids, where
 * position i takes the entry at index i of each. Views are recycled through a ViewHolder tag.
 * Every tile opens BookDetailActivity with no extras, whichever book was tapped.
 */
package com.garnolia.guijj.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.bookcity.BookDetailActivity;

import java.util.List;

public class HighQualityAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mName;
    private List<Integer> mIcon;

    public HighQualityAdapter(Context mContext, List<String> mName, List<Integer> mIcon) {
        this.mContext = mContext;
        this.mName = mName;
        this.mIcon = mIcon;
    }

    @Override
    public int getCount() {
        // The count follows mName only, so mIcon must hold at least as many entries or getView
        // throws IndexOutOfBoundsException.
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
        // The first use inflates gridview_book_normal and caches its image and text views in the
        // tag; recycled views read them back from the tag.
        if(convertView == null){
            convertView = View.inflate(mContext, R.layout.gridview_book_normal, null);
            mHolder = new ViewHolder();
            mHolder.mItemIV = (ImageView) convertView.findViewById(R.id.view_index_sort_img_name);
            mHolder.mItenmTV = (TextView) convertView.findViewById(R.id.view_index_sort_txt_name);
            convertView.setTag(mHolder);
        }else{
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.mItemIV.setImageResource(mIcon.get(i));
        mHolder.mItenmTV.setText(mName.get(i));
        //点击Item启动BookDetailActivity
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, BookDetailActivity.class));
            }
        });
        return convertView;
    }

    /**
     * Keeps the two child views so that rebinding skips the findViewById lookups.
     */
    class ViewHolder{
        ImageView mItemIV;
        TextView mItenmTV;
    }
}
