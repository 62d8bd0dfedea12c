/*
 * Binds each featured book list to a row. A row shows a title, an intro and three covers, plus a
 * flow of tag labels built from a comma-separated tag string. inflateContent clears the flow
 * layout and then adds a fresh label for each tag, so a reused row never keeps labels from its
 * last item. The base adapter supplies the items, the holder and the context used to create the
 * labels.
 */
package com.garnolia.guijj.adapter.main;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.BookListSelectionBookBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;
import com.garnolia.jframework.widget.flowlayout.FlowLayout;

import java.util.List;

/**
 * @package com.garnolia.guijj.adapter.main
 * @description 精选书籍
 */
public class BookSelectionBookAdapter extends CommonAdapter<BookListSelectionBookBean> {

    public BookSelectionBookAdapter(Context context, List<BookListSelectionBookBean> data) {
        super(context, data);
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookListSelectionBookBean item) {
        //标题
        holder.setTextByString(R.id.tv_title, item.getTitle());
        //书籍介绍
        holder.setTextByString(R.id.tv_content, item.getIntro());
        //推荐的3本书籍
        ImageView img1 = holder.getView(R.id.img_book1);
        // Each of the three covers loads the same way: cropped, faded in, with img_book shown
        // until it arrives.
        Glide.with(MyApplication.getInstance()).load(item.getPic1())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .into(img1);

        ImageView img2 = holder.getView(R.id.img_book2);
        Glide.with(MyApplication.getInstance()).load(item.getPic2())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .into(img2);

        ImageView img3 = holder.getView(R.id.img_book3);
        Glide.with(MyApplication.getInstance()).load(item.getPic3())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .into(img3);

      // This clear must run before the loop; without it, labels would pile up each time a row is
      // reused.
      holder.<FlowLayout>getView(R.id.flow_layout).removeAllViews();
        // 读取标签
        String[] mApps = item.getTag().split(",");

        // getTag must not be null, or the split throws. Splitting "a,b,c" makes three labels, and
        // trailing empty pieces are dropped, so "a,b," makes two. An empty tag string still yields
        // one label with no text.
        for (String title : mApps) {
            // 创建标签
            TextView mTvLabel = new TextView(mContext);
            mTvLabel.setText(title);
            // The text size is in sp, the default unit for setTextSize.
            mTvLabel.setTextSize(12);
            mTvLabel.setBackgroundResource(R.drawable.bg_tag);
            // 为标签加入空间
            LinearLayout.LayoutParams mLable = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Padding and margins are in raw pixels, so their size on screen depends on the
            // display density. Labels get a gap of 16 on the right and 10 below.
            mTvLabel.setPadding(5, 3, 5, 3);
            mLable.setMargins(0, 0, 16, 10);
            // 添加标签
            holder.<FlowLayout>getView(R.id.flow_layout).addView(mTvLabel, mLable);
        }
    }

    /**
     * The position doubles as the id, so ids change when rows shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every row uses this one layout.
     */
    @Override
    public int setItemLayout(int position) {
        return R.layout.listview_booklist;
    }
}
