/*
 * Binds each book on a topic detail page to a row. A row shows a title, an author line, a guide
 * text, a finished-or-serializing status with its own color, a cover and a flow of tag labels. The
 * status is chosen from the end field, and the tag labels are rebuilt from scratch on every bind.
 * The base adapter supplies the items and the context used for the colors and the new label views.
 */
package com.garnolia.guijj.adapter.main;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.main.BookSubjectListContentBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;
import com.garnolia.jframework.widget.flowlayout.FlowLayout;

import java.util.List;

/**
 * @package com.garnolia.guijj.adapter.main
 * @description 专题详情适配器
 */
public class BookSubJectContentAdapter extends CommonAdapter<BookSubjectListContentBean> {

    public BookSubJectContentAdapter(Context context, List<BookSubjectListContentBean> data) {
        super(context, data);
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookSubjectListContentBean item) {
        holder.setTextByString(R.id.tv_title, item.getTitle());
        // The author field shows getContact and the text field shows getDaodu.
        holder.setTextByString(R.id.tv_author, item.getContact());
        holder.setTextByString(R.id.tv_content, item.getDaodu());
        // Only the exact string "1" marks a book as completed; any other value, such as "0" or "",
        // shows it as still serializing. A null end value throws here.
        if (item.getEnd().equals("1")) {
            holder.setTextByString(R.id.tv_status, "已完结");
            // Text and color are both set in each branch, so a reused row never keeps the other
            // status's color.
            holder.setTextColorByInt(R.id.tv_status, ContextCompat.getColor(mContext, R.color.carrot_orange));
        } else {
            holder.setTextByString(R.id.tv_status, "连载中");
            holder.setTextColorByInt(R.id.tv_status, ContextCompat.getColor(mContext, R.color.picton_blue));
        }
        ImageView imgBook = holder.getView(R.id.img_book);
        // The cover is cropped to fill the view, with img_book shown until it loads.
        Glide.with(MyApplication.getInstance()).load(item.getPic())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .into(imgBook);

       // The old labels are cleared first so that rebinding a reused row does not stack new tags
       // on old ones.
       holder.<FlowLayout>getView(R.id.flow_layout).removeAllViews();
        // 读取标签
        String[] mApps = item.getTag().split(",");

        for (String title : mApps) {
            // 创建标签
            TextView mTvLabel = new TextView(mContext);
            mTvLabel.setText(title);
            // The text size is in sp, while the padding and margins set below are in raw pixels.
            mTvLabel.setTextSize(12);
            mTvLabel.setBackgroundResource(R.drawable.bg_tag);
            // 为标签加入空间
            LinearLayout.LayoutParams mLable = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mTvLabel.setPadding(5, 3, 5, 3);
            // Each label gets 16 pixels of space to its right and 10 below it inside the flow.
            mLable.setMargins(0, 0, 16, 10);
            // 添加标签
            holder.<FlowLayout>getView(R.id.flow_layout).addView(mTvLabel, mLable);
        }
    }

    /**
     * Row position is used as the id, so ids are not stable when the data changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int setItemLayout(int position) {
        return R.layout.listview_book_introduces;
    }
}
