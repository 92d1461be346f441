/*
 * Shows search results for posts. Each recycled row gets the post's creation time and its title,
 * with the search text highlighted in bold red by wrapping it in HTML and parsing it with
 * Html.fromHtml.
 */
package com.raltetix.news.tengzhourb.module.home.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.base.CustomAdapter;
import com.raltetix.news.tengzhourb.module.home.domain.SearchDiscuzInfo;

import java.util.List;

/**
 * 跟帖搜索结果列表Adapter
 *
 */
public class SearchDiscuzAdapter extends CustomAdapter<SearchDiscuzInfo> {
    private Context context;
    /**
     * Fixed at construction with no setter here, so a different query needs a new adapter.
     */
    private String searchContent;

    public SearchDiscuzAdapter(Context context,List<SearchDiscuzInfo> list, String searchContent) {
        super(list);
        this.context = context;
        this.searchContent = searchContent;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_search_info, null);
            holder = new ViewHolder();
            holder.tv_search_content = (TextView) convertView.findViewById(R.id.tv_search_content);
            holder.tv_search_time = (TextView) convertView.findViewById(R.id.tv_search_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // String.replace is literal and case-sensitive and wraps every match, so title "cat and
        // cat" with query "cat" bolds both words while "Cat" stays plain. The whole title is
        // parsed as HTML.
        SearchDiscuzInfo searchDiscuzInfo = list.get(position);
        holder.tv_search_time.setText(searchDiscuzInfo.getCreate_time());
        // 高亮标题中的搜索关键词
        holder.tv_search_content.setText(Html.fromHtml(searchDiscuzInfo.getTitle().replace(searchContent, "<b><font color=#c10000>" + searchContent + "</font></b>")));

        return convertView;
    }

    class ViewHolder {
        TextView tv_search_content;
        TextView tv_search_time;
    }
}
