/*
 * Fills the grid cells of the special-offer section with a title, two prices and a cover. Its
 * binding matches the time-limited free grid: price_yj is struck through next to price_yhj. The
 * base adapter calls inflateContent for each cell.
 */
package com.garnolia.guijj.adapter.main;

import android.content.Context;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.main.BookCitySpecialFreeBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;

import java.util.List;

/**
 * @package com.garnolia.guijj.adapter.main
 * @description 看书 虚分类 本本专场优惠
 */
public class BookSpecialFreeAdapter extends CommonAdapter<BookCitySpecialFreeBean> {

    public BookSpecialFreeAdapter(Context context, List<BookCitySpecialFreeBean> data) {
        super(context, data);
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookCitySpecialFreeBean item) {
        holder.setTextByString(R.id.view_index_sort_txt_name, item.getTitle());
        // Both prices are shown exactly as the bean returns them; the price_yj field is the one
        // struck through below.
        holder.setTextByString(R.id.view_index_sort_txt_prize, item.getPrice_yj());
        holder.setTextByString(R.id.view_index_sort_prize_yhj, item.getPrice_yhj());
        TextView textView = holder.getView(R.id.view_index_sort_txt_prize);
        // The strike-through lives on the view's paint and persists while the view is reused for
        // other items.
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        ImageView view = holder.getView(R.id.view_index_sort_img_name);
        // The cover loads through the application-scoped Glide, showing book_prestrain until it is
        // ready.
        Glide.with(MyApplication.getInstance()).load(item.getPic())
                .centerCrop()
                .placeholder(R.drawable.book_prestrain)
                .crossFade()
                .into(view);

    }

    /**
     * The id is the cell position, so it changes when cells move.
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
