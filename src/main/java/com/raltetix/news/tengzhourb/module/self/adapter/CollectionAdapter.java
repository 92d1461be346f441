/*
 * Binds CollectionItemBean items to item_collection rows, showing the collection title, subtitle
 * and reply text. Each row is inflated once, and its three TextViews are found once and cached in
 * a ViewHolder stored as the row's tag. Recycled rows only get new text.
 */
package com.raltetix.news.tengzhourb.module.self.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.base.CustomAdapter;
import com.raltetix.news.tengzhourb.module.self.domain.CollectionItemBean;

import java.util.List;

/**
 * 我的收藏列表Adapter
 */
public class CollectionAdapter extends CustomAdapter<CollectionItemBean> {
    /**
     * Used only to inflate the row layout.
     */
    private Context context;

    public CollectionAdapter(List<CollectionItemBean> list, Context context) {
        super(list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // views are looked up once.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_collection, null);
            holder = new ViewHolder();
            holder.tv_collection_title = (TextView) convertView.findViewById(R.id.tv_collection_title);
            holder.tv_collection_content = (TextView) convertView.findViewById(R.id.tv_collection_content);
            holder.tv_collection_reply = (TextView) convertView.findViewById(R.id.tv_collection_reply);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder that was set as its tag when it was
            // inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        // list is the collection passed to the CustomAdapter constructor. position indexes it
        // directly.
        CollectionItemBean item = list.get(position);
        holder.tv_collection_title.setText(item.getCollectiontitle());
        holder.tv_collection_content.setText(item.getCollectionsubtitle());
        holder.tv_collection_reply.setText(item.getCollectionreply());
        return convertView;
    }

    /**
     * Caches the row's TextViews so they are not looked up again on every bind.
     */
    class ViewHolder {
        TextView tv_collection_title;
        TextView tv_collection_content;
        TextView tv_collection_reply;
    }
}
