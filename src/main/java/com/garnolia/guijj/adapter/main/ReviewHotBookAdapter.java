/*
 * Binds a ranked list of book beans to rows, showing a 1-based rank badge, the title, and the
 * contact field in the author view. The badge colour marks the top three ranks, and every other
 * rank gets grey.
 */
package com.garnolia.guijj.adapter.main;

import android.content.Context;

import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.main.BookCityPotentialHotBookBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;

import java.util.List;

public class ReviewHotBookAdapter extends CommonAdapter<BookCityPotentialHotBookBean> {

    public ReviewHotBookAdapter(Context context, List<BookCityPotentialHotBookBean> data) {
        super(context, data);
    }

    @Override
    public void inflateContent(ViewHolder viewHolder, int position, BookCityPotentialHotBookBean itemData) {
        // Rank text is position plus one, so the first row (position 0) reads "1".
        viewHolder.setTextByString(R.id.tv_no, String.valueOf(position + 1));

        // Every branch sets a background, so a recycled row never keeps its previous rank's
        // colour. Positions 0, 1 and 2 get red, orange and the theme colour.
        switch (position) {
            case 0:
                viewHolder.getView(R.id.tv_no).setBackgroundResource(R.color.red);
                break;
            case 1:
                viewHolder.getView(R.id.tv_no).setBackgroundResource(R.color.carrot_orange);
                break;
            case 2:
                viewHolder.getView(R.id.tv_no).setBackgroundResource(R.color.theme_color);
                break;
            default:
                viewHolder.getView(R.id.tv_no).setBackgroundResource(R.color.grey_500);
                break;
        }

        viewHolder.setTextByString(R.id.tv_bookName, itemData.getTitle());
        viewHolder.setTextByString(R.id.tv_author, itemData.getContact());
    }

    @Override
    public int setItemLayout(int position) {
        return R.layout.listview_item_review_book;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not a value taken from the bean.
        return position;
    }
}
