package com.raltetix.news.tengzhourb.module.publish.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltetix.news.tengzhourb.base.CustomAdapter;
import com.raltetix.news.tengzhourb.module.publish.domain.ForumBean;

import java.util.List;

/**
 * 论坛版块列表, 每行显示版块名
 */
public class ForumAdapter extends CustomAdapter<ForumBean> {
    private Context context;

    public ForumAdapter(Context context, List<ForumBean> list) {
        super(list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, android.R.layout.simple_list_item_1, null);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position).getBoard_name());
        return convertView;
    }
}
