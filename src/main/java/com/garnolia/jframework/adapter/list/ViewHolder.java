/*
 * Caches a row's child views by id, so findViewById runs once per id for each row. The setters
 * fetch through getView and then apply text or color.
 */
package com.garnolia.jframework.adapter.list;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * 列表项的视图持有者：按 id 缓存行内的子视图。
 */
public class ViewHolder {

    private final View mConvertView;
    private final SparseArray<View> mViews = new SparseArray<>();

    ViewHolder(View convertView) {
        mConvertView = convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // A missing id caches null here, so later calls search again.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public void setTextByString(int viewId, String text) {
        TextView textView = getView(viewId);
        textView.setText(text);
    }

    public void setTextColorByInt(int viewId, int color) {
        TextView textView = getView(viewId);
        textView.setTextColor(color);
    }
}
