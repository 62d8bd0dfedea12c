/*
 * Shows BookDetailBean entries as grid cells, each with a Glide-loaded cover and a title, and
 * opens BookDetailActivity when a cell is tapped. refresh swaps the whole list and asks the
 * attached view to redraw. Cells are recycled through a ViewHolder kept in the view's tag.
 */
package com.garnolia.guijj.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.bookcity.BookDetailActivity;
import com.garnolia.guijj.bean.BookDetailBean;

import java.util.List;

/**
 * 推送书籍的适配器，点击进入书籍详情
 */
public class BookPushAdapter extends BaseAdapter {

    private Context mContext;
    private List<BookDetailBean> bookList;

    public BookPushAdapter(Context context, List<BookDetailBean> bookList) {
        this.mContext = context;
        this.bookList = bookList;
    }

    /**
     * The reference is replaced rather than copied, so later changes to the passed list appear on
     * the next redraw.
     */
    public void refresh(List<BookDetailBean> bookList){
        this.bookList = bookList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null here and in getView; a null list given to the constructor or
        // to refresh throws on size.
        return bookList.size();
    }

    @Override
    public Object getItem(int i) {
        // This returns null for every position, so the bean is only reachable through the list
        // that getView reads directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (view == null){
            view = View.inflate(mContext, R.layout.gridview_book_normal, null);
            viewHolder = new ViewHolder();
            viewHolder.bookImg = (ImageView) view.findViewById(R.id.view_index_sort_img_name);
            viewHolder.titleTv = (TextView) view.findViewById(R.id.view_index_sort_txt_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final BookDetailBean bookBean = bookList.get(i);
        viewHolder.titleTv.setText(bookBean.getTitle());
        Glide.with(MyApplication.getInstance())
                .load(bookBean.getPic())
                .centerCrop()
                .placeholder(R.drawable.book_prestrain)
                .crossFade()
                .into(viewHolder.bookImg);

        // A new listener is attached on every bind, so a recycled cell opens the book it now
        // shows, captured through the final bookBean.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, BookDetailActivity.class);
                // The detail screen receives the book id, title and cover URL as extras under the
                // keys bid, title and img_url.
                intent.putExtra("bid", bookBean.getId());
                intent.putExtra("title", bookBean.getTitle());
                intent.putExtra("img_url", bookBean.getPic());
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    class ViewHolder {
        ImageView bookImg;
        TextView titleTv;
    }
}
