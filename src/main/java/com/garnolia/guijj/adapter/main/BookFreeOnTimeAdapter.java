/*
 * Fills grid cells for time-limited free books with a title, two price fields and a cover. The
 * price_yj field is drawn struck through beside price_yhj. The base adapter supplies each item and
 * the view holder, and every cell uses one layout.
 */
package com.garnolia.guijj.adapter.main;

import android.content.Context;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.main.BookCityFreeOnTimeBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;

import java.util.List;

/**
 * @package com.garnolia.guijj.adapter.main
 * @description 看书 虚分类 本本限时免费
 */
public class BookFreeOnTimeAdapter extends CommonAdapter<BookCityFreeOnTimeBean> {

    public BookFreeOnTimeAdapter(Context context, List<BookCityFreeOnTimeBean> data) {
        super(context, data);
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookCityFreeOnTimeBean item) {
        holder.setTextByString(R.id.view_index_sort_txt_name, item.getTitle());
        // The two price strings are written as given, with no formatting; price_yj goes in the
        // field that gets the strike-through below.
        holder.setTextByString(R.id.view_index_sort_txt_prize, item.getPrice_yj());
        holder.setTextByString(R.id.view_index_sort_prize_yhj, item.getPrice_yhj());
        TextView textView = holder.getView(R.id.view_index_sort_txt_prize);
        // The strike-through is set on the text view's own paint, so it stays on that view while
        // it is reused for later items.
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        ImageView view = holder.getView(R.id.view_index_sort_img_name);
        // The cover is loaded through the application-scoped Glide, with book_prestrain shown
        // until it arrives.
        Glide.with(MyApplication.getInstance()).load(item.getPic())
                .centerCrop()
                .placeholder(R.drawable.book_prestrain)
                .crossFade()
                .into(view);

    }

    /**
     * The position serves as the id, so an item's id changes when rows shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int setItemLayout(int position) {
        return R.layout.gridview_book_free;
    }
}
