/*
 * Fills a grid of shelf books, one cell per MyBookShelfBookBean, showing a cover sized from
 * ScreenUtils and the book title. Recycled cells are rebound through a holder kept in the view
 * tag.
 */
package com.garnolia.guijj.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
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

import java.util.List;

public class BookCaseGvAdapter extends ArrayAdapter<MyBookShelfBookBean> {

    public BookCaseGvAdapter(@NonNull Context context, int resource, List<MyBookShelfBookBean> list) {
        super(context, resource, list);
    }

    @Override
    public int getCount() {
        // Counts the items in the list given to the constructor, just as ArrayAdapter does.
        return super.getCount();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        BookCaseItemViewHolder holder;
        // Cover size and title centring are applied once, when the cell is inflated, because a
        // recycled cell already carries them. The cast assumes the cover's parent in the layout is
        // a RelativeLayout.
        if(convertView==null)
        {
            convertView=View.inflate(getContext(), R.layout.item_book_case_gv_layout,null);
            holder=new BookCaseItemViewHolder();
            holder.bookCover=convertView.findViewById(R.id.book_cover);
            RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) holder.bookCover.getLayoutParams();
            params.width= ScreenUtils.CoverWidth;
            params.height=ScreenUtils.CoverHeight;
            holder.bookCover.setLayoutParams(params);
            holder.bookName=convertView.findViewById(R.id.book_name);
            holder.bookName.setGravity(Gravity.CENTER);
            convertView.setTag(holder);
        }else{
            holder= (BookCaseItemViewHolder) convertView.getTag();
        }
        // Cover and title are set on every call, because a recycled cell still shows the book it
        // last held.
        MyBookShelfBookBean item=this.getItem(position);
        ImageByGlide.setImage(getContext(),item.getPic(),holder.bookCover);
        holder.bookName.setText(item.getTitle());

        return convertView;
    }

    /**
     * Caches the two child views so findViewById runs only at inflation.
     */
    class BookCaseItemViewHolder{
        ImageView bookCover;
        TextView bookName;
    }
}
