/*
 * Binds ranking categories into list rows and opens a ranking screen when a row is tapped. Each
 * row's view holder caches its icon, title and tag views, and the category at the row's position
 * supplies their content. A parallel list of rank-type strings, read at the same position, picks
 * which activity to start and is also passed to it as an extra.
 */
package com.garnolia.guijj.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.bookcity.RankActivity;
import com.garnolia.guijj.activity.bookcity.RankLfActivity;
import com.garnolia.guijj.bean.ClassifyBean;

import java.util.List;

public class RankListAdapter extends ArrayAdapter<ClassifyBean> {

    private Context mContext;
    private List<ClassifyBean> mClassifys;
    /**
     * Read by row position alongside mClassifys, so it needs an entry for every category that is
     * shown.
     */
    private List<String> rankTypeList;

    public RankListAdapter(Context context, int viewResouceId, List<ClassifyBean> objects,
                           List<String> rankTypeList) {
        super(context, viewResouceId, objects);
        mContext = context;
        mClassifys = objects;
        this.rankTypeList = rankTypeList;
    }

    @Override
    @NonNull
    public View getView(final int position, View covertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflation and the view lookups happen only for a new row; recycled rows reuse the holder
        // stored in the view's tag.
        if (covertView == null) {
            covertView = View.inflate(mContext, R.layout.listview_ranklist, null);
            holder = new ViewHolder();
            holder.classifyIV = (ImageView) covertView.findViewById(R.id.iv_classify);
            holder.classifyTitle = (TextView) covertView.findViewById(R.id.tv_classifyName);
            holder.classifyTags = (TextView) covertView.findViewById(R.id.tv_classifyTags);
            covertView.setTag(holder);
        } else {
            holder = (ViewHolder) covertView.getTag();
        }
        final ClassifyBean classifyBean = mClassifys.get(position);

        holder.classifyIV.setImageResource(classifyBean.getIcons());
        holder.classifyTitle.setText(classifyBean.getTitle());
        String[] strs = classifyBean.getTags();
        String tags = "";
        String tag;
        // Each tag is followed by a three-character separator, so tags A and B build "A | B | ",
        // and cutting two characters below leaves "A | B ".
        for (String str : strs) {
            tag = str;
            tags = tags.concat(tag).concat(" | ");
        }
        tags = tags.substring(0, tags.length() - 2);
        holder.classifyTags.setText(tags);

        covertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value "lf" selects RankLfActivity and any other value selects RankActivity.
                Intent intent = new Intent(mContext,
                        rankTypeList.get(position).equals("lf") ? RankLfActivity.class : RankActivity.class);
                intent.putExtra("title", classifyBean.getTitle());
                intent.putExtra("rank_type", rankTypeList.get(position));
                mContext.startActivity(intent);
            }
        });
        return covertView;
    }

    class ViewHolder {
        ImageView classifyIV;
        TextView classifyTitle;
        TextView classifyTags;
    }
}
