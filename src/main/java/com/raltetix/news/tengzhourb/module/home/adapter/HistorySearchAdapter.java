/*
 * Shows each stored search keyword as one text row and reuses row views through a ViewHolder kept
 * in the view's tag.
 */
package com.raltetix.news.tengzhourb.module.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.base.CustomAdapter;

import java.util.List;

/**
 * 搜索历史列表Adapter
 */
public class HistorySearchAdapter extends CustomAdapter<String> {
    private Context context;

    public HistorySearchAdapter(Context context, List<String> list) {
        super(list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its TextView looked up only once; a recycled row gets its holder
        // back from the tag, which skips findViewById.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_search_history, null);
            holder = new ViewHolder();
            holder.tv_search_history = (TextView) convertView.findViewById(R.id.tv_search_history);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reads the shared list directly, so after the caller changes that list,
        // notifyDataSetChanged must be called before the next layout.
        holder.tv_search_history.setText(list.get(position));
        return convertView;
    }

    class ViewHolder {
        TextView tv_search_history;
    }
}
