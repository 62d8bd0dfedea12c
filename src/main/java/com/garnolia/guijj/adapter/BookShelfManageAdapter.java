/*
 * Binds bookshelf entries in the manage grid, where tapping a cover toggles whether that book is
 * selected. The selection lives in mSelectedBook and is mirrored to a BookManageListener through
 * addBookChanged and removeBookChanged. Each bound cell shows a selected marker and a dark tint
 * for selected books. checkAll and checkNothing replay the current selection to the listener after
 * clearing it. Membership is tested with List.contains, so it depends on MyBookShelfBookBean's
 * equals.
 */
package com.garnolia.guijj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.bookcase.MyBookShelfBookBean;
import com.garnolia.guijj.bridge.BookManageListener;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 书架管理中的适配器
 */
public class BookShelfManageAdapter extends CommonAdapter<MyBookShelfBookBean>  {

    /**
     * getSelectedBook returns this live list, not a copy, so outside changes affect what cells
     * show the next time they are bound.
     */
    private List<MyBookShelfBookBean> mSelectedBook = new ArrayList<>();

    private BookManageListener mListener;

    public BookShelfManageAdapter(Context context, ArrayList<MyBookShelfBookBean> data,BookManageListener mListener) {
        super(context, data);
        this.mListener = mListener;
    }

    public List<MyBookShelfBookBean> getSelectedBook() {
        return mSelectedBook;
    }

    /**
     * Only the reference is replaced; cells already on screen keep their old marker and tint until
     * they are bound again.
     */
    public void setSelectedBook(List<MyBookShelfBookBean> selectedBook) {
        mSelectedBook = selectedBook;
    }

    @Override
    public int setItemLayout(int position) {
        return R.layout.gridview_bookcase_manage;
    }


    @Override
    public void inflateContent(ViewHolder viewHolder, int position, final MyBookShelfBookBean myBookShelfBookBean) {
        viewHolder.setTextByString(R.id.bookTitle_tv, myBookShelfBookBean.getTitle());
        TextView bookStatus_tv = (TextView) viewHolder.getView(R.id.bookStatus_tv);
        // This is the same status mapping as the plain bookshelf: "0" shows serial in the theme
        // color and "1" shows completed in orange. Other values keep the recycled cell's old text.
        if (myBookShelfBookBean.getEnd().equals("0")) {
            bookStatus_tv.setText("连载");
            bookStatus_tv.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
        } else if (myBookShelfBookBean.getEnd().equals("1")) {
            bookStatus_tv.setText("完结");
            bookStatus_tv.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
        }

        // "0" shows unread. Any other value is parsed and formatted to one decimal, so "50" shows
        // "50.0%", and a non-numeric value throws.
        if (myBookShelfBookBean.getPercent().equals("0")) {
            viewHolder.setTextByString(R.id.bookReadStatus_tv, "未读");
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            viewHolder.setTextByString(R.id.bookReadStatus_tv, decimalFormat.format(Double.parseDouble(myBookShelfBookBean.getPercent())).concat("%"));
        }

       final ImageView mImageView = (ImageView) viewHolder.getView(R.id.bookPic_iv);
       final ImageView mSelect = (ImageView) viewHolder.getView(R.id.book_selector_IV);
        Glide.with(MyApplication.getInstance())
                .load(myBookShelfBookBean.getPic())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .into(mImageView);
        if (mSelectedBook.contains(myBookShelfBookBean)){
            mSelect.setImageResource(R.drawable.book_has_selector);
            // The ARGB color #77000000 is partly transparent black, which darkens the cover of a
            // selected book.
            mImageView.setColorFilter(Color.parseColor("#77000000"));
        }else {
            // Every unselected book bound to a cell is reported to the listener as removed.
            // Scrolling and rebinding can therefore fire removeBookChanged without any tap.
            mListener.removeBookChanged(myBookShelfBookBean);
            mSelect.setImageResource(R.drawable.book_selector_no);
            mImageView.setColorFilter(null);
        }
        // The listener captures this cell's views and bean as finals and is replaced on each bind,
        // so a recycled cell toggles the book it currently shows.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The list, the listener and the cell's marker and tint are updated together in
                // both branches so that they stay in step.
                if (mSelectedBook.contains(myBookShelfBookBean)){
                    mSelectedBook.remove(myBookShelfBookBean);
                    mListener.removeBookChanged(myBookShelfBookBean);
                    mSelect.setImageResource(R.drawable.book_selector_no);
                    mImageView.setColorFilter(null);
                }else {
                    mSelectedBook.add(myBookShelfBookBean);
                    mListener.addBookChanged(myBookShelfBookBean);
                    mSelect.setImageResource(R.drawable.book_has_selector);
                    mImageView.setColorFilter(Color.parseColor("#77000000"));
                }
            }
        });

    }

    /**
     * 清空监听中的书籍，再把已选中的书籍逐本通知为添加
     */
    public void checkAll() {
        // With three books selected, the listener receives one clearBook call followed by three
        // addBookChanged calls in list order.
        mListener.clearBook();
        for (int i = 0; i < mSelectedBook.size(); i++){
            mListener.addBookChanged(mSelectedBook.get(i));
        }
    }

    /**
     * 清空监听中的书籍，再把已选中的书籍逐本通知为移除
     */
    public void checkNothing() {
        // This uses the same clear-then-replay order, but each book is reported as removed;
        // mSelectedBook itself is not emptied here.
        mListener.clearBook();
        for (int i = 0; i < mSelectedBook.size(); i++){
            mListener.removeBookChanged(mSelectedBook.get(i));
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
