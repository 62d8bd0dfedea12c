package com.garnolia.guijj.adapter.main;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.main.BookRecommendBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;

import java.util.List;

/**
 * @package com.garnolia.guijj.adapter.main
 * @description 推荐书籍列表适配器
 */
public class BookRecommendAdapter extends CommonAdapter<BookRecommendBean> {

    /**
     * Binds recommended books to rows with a title, a description and a picture.
     */
    public BookRecommendAdapter(Context context, List<BookRecommendBean> data) {
        super(context, data);
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookRecommendBean item) {

        // Empty or null titles and descriptions clear their fields, so a reused view shows no
        // stale text.
        if (!TextUtils.isEmpty(item.getTit())) {
            holder.setTextByString(R.id.mTvBookDescribe, item.getTit());
        } else {
            holder.setTextByString(R.id.mTvBookDescribe, "");
        }
        if (!TextUtils.isEmpty(item.getDes())) {
            holder.setTextByString(R.id.mTvBookContent, item.getDes());
        } else {
            holder.setTextByString(R.id.mTvBookContent, "");
        }
        ImageView view = holder.getView(R.id.mIvBookPic);
        // No load starts when the picture URL is empty. Any pending load is cleared and the view
        // is emptied instead.
        if (!TextUtils.isEmpty(item.getPic())) {
            Glide.with(MyApplication.getInstance()).load(item.getPic())
                    .centerCrop()
                    .crossFade()
                    .into(view);
        } else {
            Glide.clear(view);
            view.setImageDrawable(null);
        }
    }

    /**
     * The row id is the position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int setItemLayout(int position) {
        return R.layout.listview_item_recommend;
    }
}
