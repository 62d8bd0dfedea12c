/*
 * A base list adapter: subclasses give a row layout and fill each row. getView inflates a row only
 * when there is no view to recycle, stores a ViewHolder in the row's tag, and then calls
 * inflateContent for every bind. A null data list counts as zero rows.
 */
package com.garnolia.jframework.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：子类给出行布局 (setItemLayout) 并填充行内容 (inflateContent)。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mData;

    public CommonAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data;
    }

    /** 返回行布局的 R.layout id */
    public abstract int setItemLayout(int position);

    public abstract void inflateContent(ViewHolder holder, int position, T item);

    public List<T> getData() {
        return mData;
    }

    /** 换上新数据并刷新列表 */
    public void setData(List<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The layout is asked for only when a new row is inflated, and recycled rows keep
            // whatever layout they were built with. Passing false attaches no view, but the parent
            // still supplies the layout params.
            convertView = LayoutInflater.from(mContext).inflate(setItemLayout(position), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This runs for new and recycled rows alike, so inflateContent must set every field and
        // not rely on what a recycled row still shows.
        inflateContent(holder, position, getItem(position));
        return convertView;
    }
}
