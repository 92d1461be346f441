/*
 * Binds each News item to a row showing an icon, a title, a creation time and an optional mark.
 * Rows are inflated once and recycled through a ViewHolder kept in the tag. Each bind must
 * therefore set the state of every view, including the visibility of the mark.
 */
package com.raltetix.news.tengzhourb.module.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.base.CustomAdapter;
import com.raltetix.news.tengzhourb.module.home.domain.News;
import com.raltetix.news.tengzhourb.utils.ImageLoaderUtil;

import java.util.List;

/**
 * 新闻列表Adapter
 */
public class HomePagerAdapter extends CustomAdapter<News> {
    private Context context;

    public HomePagerAdapter(List<News> list, Context context) {
        super(list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_home_contents, null);
            holder = new ViewHolder();
            holder.iv_content_header = (ImageView) convertView.findViewById(R.id.iv_content_header);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        News news = list.get(position);
        // Loading the image is handed to the loader from ImageLoaderUtil, using the item's icon
        // address.
        ImageLoaderUtil.getImageLoader().displayImage(news.getNewsicon(), holder.iv_content_header);
        holder.tv_content.setText(news.getNewstitle());
        holder.tv_time.setText(news.getCreatetime());
        // 没有标签时不显示
        if (TextUtils.isEmpty(news.getNewsmark())) {
            holder.tv_mark.setVisibility(View.GONE);
        } else {
            // Visibility is restored here because a recycled row may come from an item without a
            // mark, which left this view GONE.
            holder.tv_mark.setVisibility(View.VISIBLE);
            holder.tv_mark.setText(news.getNewsmark());
        }
        return convertView;
    }

    /**
     * Caches the four child views of one row so that binding skips the lookups.
     */
    class ViewHolder {
        ImageView iv_content_header;
        TextView tv_content;
        TextView tv_time;
        TextView tv_mark;
    }
}
