/*
 * Feeds an expandable help list. Each group is one entry of titleArray, and its children are the
 * HelpBean items in the inner list of helpList at the same index, so the two must stay
 * index-aligned. Group rows show an arrow that follows the expansion state. Child rows reuse
 * convertView and show the bean's title. Tapping a child opens a target chosen by the bean's type.
 */
package com.garnolia.guijj.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.personal.FansIntroActivity;
import com.garnolia.guijj.activity.personal.HelperAnswerActivity;
import com.garnolia.guijj.bean.HelpBean;

import java.util.List;

public class HelperExpandableAdapter extends BaseExpandableListAdapter {
    private String[] titleArray;
    /**
     * The inner lists are raw, and getChildView casts each element to HelpBean, so any other
     * element type fails with ClassCastException at bind time.
     */
    private List<List> helpList;
    private LayoutInflater inflater;
    private Context context;

    public HelperExpandableAdapter(Context context, List<List> map, String[] titleArray) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.helpList = map;
        this.titleArray = titleArray;
    }

    @Override
    public int getGroupCount() {
        // The group count comes from the titles, not from helpList, so helpList needs at least as
        // many inner lists as there are titles.
        return titleArray.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return helpList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return helpList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return helpList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, so the first child of every group is 0; hasStableIds
        // returning false keeps the list from relying on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        //为每一个Group创建一个View
        View view = inflater.inflate(R.layout.item_group_helper, null);
        TextView titleTV = (TextView) view.findViewById(R.id.tv_title);
        ImageView expandIV = (ImageView) view.findViewById(R.id.img_expand);
        /*初始化一级item的内容*/
        titleTV.setText(titleArray[groupPosition]);
        // Expanded groups get arrow_drop_down_grey and collapsed ones get arrow_drop_up_grey.
        if (isExpanded) {
            expandIV.setBackgroundResource(R.drawable.arrow_drop_down_grey);
        } else {
            expandIV.setBackgroundResource(R.drawable.arrow_drop_up_grey);
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final TextView tvQuestion;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_child_helper, null);
            tvQuestion = (TextView) convertView.findViewById(R.id.tv_question);
            // The tag holds the question TextView so a recycled row skips findViewById; the else
            // branch casts the tag back, so it must stay a TextView.
            convertView.setTag(tvQuestion);
        } else {
            tvQuestion = (TextView) convertView.getTag();
        }
        final HelpBean helpBean = (HelpBean) helpList.get(groupPosition).get(childPosition);
        tvQuestion.setText(helpBean.getTitle());
        // A new listener replaces the one left from the row's earlier item on every bind, so a tap
        // always acts on the bean now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Type 0 opens the answer screen with the title and content as "question" and
                // "answer" extras. Type 1 opens FansIntroActivity. Type 2 fires ACTION_VIEW on a
                // fixed URI. Any other type does nothing.
                switch (helpBean.getType()) {
                    case 0:
                        intent.setClass(context, HelperAnswerActivity.class);
                        intent.putExtra("question", helpBean.getTitle());
                        intent.putExtra("answer", helpBean.getContent());
                        context.startActivity(intent);
                        break;
                    case 1:
                        context.startActivity(new Intent(context, FansIntroActivity.class));
                        break;
                    case 2:
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=100000001&version=1"));
                        try {
                            context.startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            // No app handles the scheme; the tap does nothing.
                        }
                        break;
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as not selectable; taps reach the row's own click listener instead.
        return false;
    }
}
