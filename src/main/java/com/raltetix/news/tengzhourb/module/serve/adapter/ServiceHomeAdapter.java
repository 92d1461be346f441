/*
 * Binds a list of service entries to grid cells, each a square icon with a title beneath it. The
 * constructor computes one icon side length from the screen width. getView applies that size only
 * when it inflates a new cell. Every call then sets the title text and asks the shared image
 * loader to fetch the entry's icon URL into the cell.
 */
package com.raltetix.news.tengzhourb.module.serve.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.base.CustomAdapter;
import com.raltetix.news.tengzhourb.module.serve.domain.ServiceItemBean;
import com.raltetix.news.tengzhourb.utils.DimensUtil;
import com.raltetix.news.tengzhourb.utils.ImageLoaderUtil;

import java.util.List;

public class ServiceHomeAdapter extends CustomAdapter<ServiceItemBean> {
    private Context context;
    private int imgWidth;

    public ServiceHomeAdapter(List<ServiceItemBean> list,Context context){
        super(list);
        this.context = context;

        // Integer pixel arithmetic: on a 1080px screen where 25dp is 75px and 40dp is 120px, (1080
        // - 150 - 360) / 4 = 142, and the remainder is dropped.
        int phoneWidth = DimensUtil.getScreenWidth(context);
        // 四列图标：减去两侧各25dp边距和三个40dp间隙后平分
        imgWidth =     ( phoneWidth - DimensUtil.dip2px(context, 25f) * 2 - DimensUtil.dip2px(context, 40f) * 3 )/ 4;

    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.service_home_item,  null);
            holder = new ViewHolder();
            holder.iv_item_service_home_icon = (ImageView) convertView.findViewById(R.id.iv_item_service_home_icon);
            holder.tv_service_item_type = (TextView) convertView.findViewById(R.id.tv_service_item_type);
            //设置Item的宽高
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.iv_item_service_home_icon.getLayoutParams();
            params.width = imgWidth;
            params.height = imgWidth;
            holder.iv_item_service_home_icon.setLayoutParams(params);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Runs for new and recycled cells alike, so a reused cell never shows the previous entry's
        // title or icon.
        ServiceItemBean servcieHomeAdapterInfo = this.list.get(position);
        holder.tv_service_item_type.setText(servcieHomeAdapterInfo.getChildtitle());
        ImageLoaderUtil.getImageLoader().displayImage(servcieHomeAdapterInfo.getChildicon(), holder.iv_item_service_home_icon);

        return convertView;
    }

    private class ViewHolder{
        ImageView iv_item_service_home_icon;
        TextView tv_service_item_type;
    }
}
