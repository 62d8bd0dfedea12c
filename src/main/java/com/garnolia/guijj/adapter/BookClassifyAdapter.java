/*
 * Lists book categories, each row showing an icon resource, a title, and the category's tags
 * joined with bars. Rows are inflated once and rebound through a holder in the view tag.
 */
package com.garnolia.guijj.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.ClassifyBean;

import java.util.List;

public class BookClassifyAdapter extends ArrayAdapter<ClassifyBean> {


    private Context mContext;
    private List<ClassifyBean> mClassifys;

    public BookClassifyAdapter(Context context, int resource, List<ClassifyBean> list) {
        super(context, resource, list);
        mContext = context;
        mClassifys = list;
    }

    @Override
    @NonNull
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.listview_book_classify, null);
            holder = new ViewHolder();
            holder.classifyIV = convertView.findViewById(R.id.iv_classify);
            holder.classifyTitle = convertView.findViewById(R.id.tv_classifyName);
            holder.classifyTags = convertView.findViewById(R.id.tv_classifyTags);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reads from mClassifys, the same list passed to the ArrayAdapter superclass.
        ClassifyBean classify = mClassifys.get(position);
        holder.classifyIV.setImageResource(classify.getIcons());
        holder.classifyTitle.setText(classify.getTitle());

        String[] tags = classify.getTags();
        String classify_tags = "";
        // Each tag is followed by " | ", so ["A", "B"] builds "A | B | "; cutting the last two
        // characters leaves "A | B ". At least one tag is needed: with none the string is empty,
        // substring gets an end of -2 and throws.
        for (String tag : tags) {
            classify_tags = classify_tags.concat(tag).concat(" | ");
        }
        classify_tags = classify_tags.substring(0, classify_tags.length() - 2);
        holder.classifyTags.setText(classify_tags);

        return convertView;
    }


    /**
     * Holds the three child views found at inflation so rebinding skips findViewById.
     */
    class ViewHolder {
        ImageView classifyIV;
        TextView classifyTitle;
        TextView classifyTags;
    }

}
