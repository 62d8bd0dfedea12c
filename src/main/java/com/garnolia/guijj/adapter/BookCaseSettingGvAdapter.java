/*
 * Shows shelf books in a grid where each cell can be toggled, keeping the chosen cells as adapter
 * positions in selectored. getView draws each cell from that list and installs a click handler
 * that flips both the cell's look and the list. addAll and cancelAll rewrite the list wholesale
 * and redraw. After every change the optional OnSelectorListener gets the adapter's own list
 * object, not a copy.
 */
package com.garnolia.guijj.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.bookcase.MyBookShelfBookBean;
import com.garnolia.guijj.utils.ImageByGlide;
import com.garnolia.guijj.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class BookCaseSettingGvAdapter extends ArrayAdapter<MyBookShelfBookBean> {

    /**
     * Selected positions in the order they were picked. The entries are positions, so they point
     * at other books once the item list changes.
     */
    private List<Integer> selectored = new ArrayList<Integer>();
    private BookCaseSettingGvAdapter.OnSelectorListener mOnSelectorListener;

    /**
     * Stores the caller's list by reference, so later clicks edit that list directly. A null list
     * makes getView throw at isEmpty.
     */
    public void setSelectored(List<Integer> selectored) {
        this.selectored = selectored;
    }

    /**
     * Returns the live list; changes made through it show up at the next getView.
     */
    public List<Integer> getSelectored() {
        return selectored;
    }

    public void setOnSelectorListener(OnSelectorListener onSelectorListener) {
        mOnSelectorListener = onSelectorListener;
    }

    public BookCaseSettingGvAdapter(@NonNull Context context, int resource, List<MyBookShelfBookBean> list) {
        super(context, resource, list);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @NonNull
    @Override
    public View getView(final int point, @Nullable View convertView, @NonNull ViewGroup parent) {
        BookCaseSettingGvAdapter.BookCaseItemViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_book_case_setting_gv_layout, null);
            holder = new BookCaseSettingGvAdapter.BookCaseItemViewHolder();
            holder.bookCover = convertView.findViewById(R.id.book_cover);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.bookCover.getLayoutParams();
            params.width = ScreenUtils.CoverWidth;
            params.height = ScreenUtils.CoverHeight;
            holder.bookCover.setLayoutParams(params);
            holder.bgIv = convertView.findViewById(R.id.book_cover_bg);
            holder.selectorIv = convertView.findViewById(R.id.is_selector);
            holder.bookName = convertView.findViewById(R.id.book_name);
            convertView.setTag(holder);
        } else {
            holder = (BookCaseSettingGvAdapter.BookCaseItemViewHolder) convertView.getTag();
        }
        MyBookShelfBookBean item = this.getItem(point);
        ImageByGlide.setImage(getContext(), item.getPic(), holder.bookCover);
        holder.bookName.setText(item.getTitle());
        // The cell is reset to unselected first because a recycled cell keeps the previous
        // position's state. The tag on selectorIv, 0 or 1, is the selected flag the click handler
        // reads.
        holder.selectorIv.setImageResource(R.drawable.book_download_unselected);
        holder.selectorIv.setTag(0);
        holder.bgIv.setVisibility(View.GONE);
        if (!selectored.isEmpty()) {
            // Linear membership scan. For example, with selectored [2, 5] and point 5, the second
            // entry matches and the cell is drawn selected.
            for (int index = 0; index < selectored.size(); index++) {
                if (point == selectored.get(index)) {
                    holder.bgIv.setVisibility(View.VISIBLE);
                    holder.selectorIv.setImageResource(R.drawable.book_download_selected);
                    holder.selectorIv.setTag(1);
                    break;
                }
            }
        }

        final BookCaseSettingGvAdapter.BookCaseItemViewHolder finalHolder = holder;
        // A new listener is set on every bind so it captures this call's point, replacing the one
        // for whatever position the cell showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((Integer) finalHolder.selectorIv.getTag() == 1) {
                    //如果在选中。点击，为取消
                    finalHolder.selectorIv.setTag(0);
                    finalHolder.bgIv.setVisibility(View.GONE);
                    finalHolder.selectorIv.setImageResource(R.drawable.book_download_unselected);
                    // The cast selects remove(Object), which deletes by value. remove(int) would
                    // delete by index instead: with [3, 5] and point 5 it would throw rather than
                    // remove 5.
                    selectored.remove((Integer) point);
                } else {
                    //如果在未选中。点击，为选择
                    finalHolder.selectorIv.setTag(1);
                    finalHolder.bgIv.setVisibility(View.VISIBLE);
                    finalHolder.selectorIv.setImageResource(R.drawable.book_download_selected);
                    // This branch runs only when the tag says unselected, and getView set the tag
                    // from the list, so clicks do not add the same position twice.
                    selectored.add(point);
                }
                if(mOnSelectorListener!=null){
                    mOnSelectorListener.selectorListChange(selectored);
                }
            }
        });

        return convertView;
    }

    //全选
    public void addAll() {
        selectored.clear();
        // With four items the list becomes [0, 1, 2, 3], dropping the earlier pick order.
        for (int index = 0; index < getCount(); index++) {
            selectored.add(index);
        }
        if (mOnSelectorListener != null) {
            mOnSelectorListener.selectorListChange(selectored);
        }
        // Redraws the cells so getView picks up the new list.
        this.notifyDataSetChanged();
    }

    //一键全否
    public void cancelAll() {
        // The list is emptied in place, so references held through getSelectored or the listener
        // see it empty too.
        selectored.clear();
        if (mOnSelectorListener != null) {
            mOnSelectorListener.selectorListChange(selectored);
        }
        this.notifyDataSetChanged();
    }


    class BookCaseItemViewHolder {
        ImageView bookCover;
        TextView bookName;
        ImageView bgIv;
        ImageView selectorIv;
    }

    /**
     * Callback fired after each selection change, handed the adapter's live list.
     */
    public interface OnSelectorListener {

        void selectorListChange(List<Integer> list);
    }
}
