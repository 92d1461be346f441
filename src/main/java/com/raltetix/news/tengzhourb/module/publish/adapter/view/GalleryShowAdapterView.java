/*
 * Builds or recycles one grid cell for an image. A newly inflated cell gets the fixed cell height.
 * Every call then loads the image from its local path and sets the selected mark from the image's
 * flag.
 */
package com.raltetix.news.tengzhourb.module.publish.adapter.view;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.module.publish.domain.ImageStatus;
import com.raltetix.news.tengzhourb.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 相册图片网格的格子: 图片和选中标记, ViewHolder 作为格子的 tag
 */
public class GalleryShowAdapterView {

    public static View getView(View convertView, Context ctx, List<ImageStatus> images, int position, int imgHeight, DisplayImageOptions options) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(ctx, R.layout.item_gallery_show, null);
            // The height is set only when the cell is inflated, and recycled cells keep it.
            // AbsListView.LayoutParams is the type a grid's children need.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, imgHeight);
            convertView.setLayoutParams(params);
            holder = new ViewHolder();
            holder.iv_item_gallery_show = (ImageView) convertView.findViewById(R.id.iv_item_gallery_show);
            holder.iv_item_gallery_img_selected = (ImageView) convertView.findViewById(R.id.iv_item_gallery_img_selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageStatus imageStatus = images.get(position);
        ImageLoaderUtil.getImageLoader().displayImage("file://" + imageStatus.getImageUrl(), holder.iv_item_gallery_show, options);
        // Set in both cases, because a recycled cell may still carry the mark of its previous
        // image. GONE is used, not INVISIBLE.
        holder.iv_item_gallery_img_selected.setVisibility(imageStatus.isSelected() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    public static class ViewHolder {
        public ImageView iv_item_gallery_show;
        public ImageView iv_item_gallery_img_selected;
    }
}
