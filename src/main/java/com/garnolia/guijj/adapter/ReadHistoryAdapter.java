/*
 * Shows reading-history entries as rows with a reduced book cover, the title, the total chapter
 * count and the last read time plus chapter, and reopens the book in the reader when a row is
 * tapped. Rows are recycled through a view holder kept in the view tag. Cover sizing therefore
 * happens once per inflated view, while every bind resets the text, the colors and the click
 * listener for the current entry.
 */
package com.garnolia.guijj.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.ReadActivity;
import com.garnolia.guijj.bean.ReadHistoryBean;
import com.garnolia.guijj.utils.ImageByGlide;
import com.garnolia.guijj.utils.ScreenUtils;
import com.garnolia.guijj.utils.TimeUtils;

import java.util.List;

public class ReadHistoryAdapter extends ArrayAdapter<ReadHistoryBean> {

    public ReadHistoryAdapter(@NonNull Context context, int resource, List<ReadHistoryBean> objects) {
        super(context, resource, objects);
    }

    /**
     * Delegates unchanged to ArrayAdapter, which counts the entries of the list given to the
     * constructor.
     */
    @Override
    public int getCount() {
        return super.getCount();

    }

    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            //获得view
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_read_history_lv_layout, null);
            //获得view中的对象 并保存在holder中
            holder = new ViewHolder();
            holder.rootView = convertView.findViewById(R.id.rootView);
            holder.bookCover = (ImageView) convertView.findViewById(R.id.book_cover);
            //宽高设为标准宽高的 2/3
            RelativeLayout.LayoutParams coverLp = (RelativeLayout.LayoutParams) holder.bookCover.getLayoutParams();
            coverLp.width = ScreenUtils.CoverWidth * 2 / 3;
            coverLp.height = ScreenUtils.CoverHeight * 2 / 3;
            holder.bookCover.setLayoutParams(coverLp);
            holder.bookTitle = (TextView) convertView.findViewById(R.id.book_title);
            holder.mid_tv = (TextView) convertView.findViewById(R.id.mid_tv);
            holder.bottom_tv = (TextView) convertView.findViewById(R.id.bottom_tv);
            //将holder跟convertview关联
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getItem reads this position's entry from the list held by ArrayAdapter.
        final ReadHistoryBean bean = getItem(position);
        ImageByGlide.setImage(getContext(), bean.getBook_cover_path(), holder.bookCover);

        String title = bean.getBook_name();
        holder.bookTitle.setText(title);
        holder.bookTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_900));

        String mid = "总共" + bean.getChapter_num() + "章";
        holder.mid_tv.setText(mid);

        // The stored time string is parsed as a long and passed to TimeUtils with a month-day
        // hour:minute pattern, and two spaces separate it from the last read chapter.
        holder.bottom_tv.setText(TimeUtils.getDateTimeFromMillisecond(Long.valueOf(bean.getTime()), "MM-dd HH:mm") + "  " + bean.getRead_chapter());
        // Text color and background are set on every bind so that a recycled row does not keep
        // another entry's styling.
        holder.rootView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadActivity.startActivity(getContext(), bean.getB_id(), bean.getBook_name(), bean.getBook_cover_path());
            }
        });
        return convertView;
    }

    class ViewHolder {
        View rootView;
        ImageView bookCover;
        TextView bookTitle;
        TextView mid_tv;
        TextView bottom_tv;
    }
}
