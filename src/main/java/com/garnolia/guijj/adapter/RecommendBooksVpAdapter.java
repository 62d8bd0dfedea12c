/*
 * Pages recommended books in a ViewPager that appears endless: a non-empty list reports
 * Integer.MAX_VALUE pages, and each page position wraps onto the list by remainder. Each page is
 * inflated fresh, added to the container and filled with the cover, title and short introduction.
 * Tapping a page opens the book detail screen with the book's id, title and cover URL, and
 * destroyItem removes the same view.
 */
package com.garnolia.guijj.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.bookcity.BookDetailActivity;
import com.garnolia.guijj.bean.bookcase.MyBookShelfBookBean;
import com.garnolia.guijj.utils.ImageByGlide;

import java.util.List;

public class RecommendBooksVpAdapter extends PagerAdapter {
    private Context mContext;
    private List<MyBookShelfBookBean> mBookEntities;

    private int ptype, off_posi;

    public void setSTATISTICS(int ptype, int off_posi) {
        this.ptype = ptype;
        this.off_posi = off_posi;
    }

    public RecommendBooksVpAdapter(Context mContext, List<MyBookShelfBookBean> mBookEntities) {
        this.mContext = mContext;
        this.mBookEntities = mBookEntities;
    }

    @Override
    public int getCount() {
        // An empty list gives zero pages, which also keeps the remainder below from dividing by
        // zero.
        return mBookEntities.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View rootView = View.inflate(mContext, R.layout.item_recomment_books_vp_layout, null);
        container.addView(rootView);

        ImageView item_book_cover = (ImageView) rootView.findViewById(R.id.item_book_cover);
        TextView item_book_title = (TextView) rootView.findViewById(R.id.item_book_title);
        TextView item_book_short_intro = (TextView) rootView.findViewById(R.id.item_book_short_intro);

        // Position modulo size maps the huge page range onto the list; with 3 books, page 7 shows
        // index 1.
        MyBookShelfBookBean bookEntity = mBookEntities.get(position % mBookEntities.size());
        ImageByGlide.setImage(mContext, bookEntity.getPic(), item_book_cover);
        item_book_title.setText(bookEntity.getTitle());
        item_book_short_intro.setText(bookEntity.getDaodu());


        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The book is looked up again from the captured position at tap time, so it
                // reflects the list as it is when clicked.
                MyBookShelfBookBean bookEntity = mBookEntities.get(position % mBookEntities.size());
                Intent intent = new Intent(mContext, BookDetailActivity.class);
                intent.putExtra("bid", bookEntity.getId());
                intent.putExtra("title", bookEntity.getTitle());
                intent.putExtra("img_url", bookEntity.getPic());
                mContext.startActivity(intent);
            }
        });
        return rootView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the root view itself, so an identity
        // comparison is enough.
        return view == object;
    }

}
