/*
 * Binds each PhotoAlbum to a row showing its cover image, its name and its formatted picture
 * count. Rows are recycled through a ViewHolder kept as each row's tag.
 */
package com.raltetix.news.tengzhourb.module.publish.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.base.CustomAdapter;
import com.raltetix.news.tengzhourb.module.publish.domain.PhotoAlbum;
import com.raltetix.news.tengzhourb.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 相册列表: 封面、相册名和图片数
 */
public class GalleryListAdapter extends CustomAdapter<PhotoAlbum> {
    private Context context;
    private DisplayImageOptions options;

    public GalleryListAdapter(Context context, List<PhotoAlbum> list) {
        super(list);
        this.context = context;
        // Built once per adapter and shared by every row. Memory caching avoids decoding covers
        // again when scrolling back, and EXIF parameters keep rotated photos upright.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and its views looked up. A recycled row takes its holder from
        // the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_gallery_list, null);
            holder = new ViewHolder();
            holder.iv_item_gallery_icon = (ImageView) convertView.findViewById(R.id.iv_item_gallery_icon);
            holder.tv_item_gallery_name = (TextView) convertView.findViewById(R.id.tv_item_gallery_name);
            holder.tv_item_gallery_number = (TextView) convertView.findViewById(R.id.tv_item_gallery_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PhotoAlbum photoAlbum = list.get(position);
        ImageLoaderUtil.getImageLoader().displayImage("file://" + photoAlbum.getPhotoAlbumIcon(), holder.iv_item_gallery_icon, options);
        holder.tv_item_gallery_name.setText(photoAlbum.getPhotoAlbumName());
        // The picture count is formatted into the string resource rather than shown as a bare
        // number.
        holder.tv_item_gallery_number.setText(context.getString(R.string.string_item_photo_album_number, photoAlbum.getPhotoNumber()));
        return convertView;
    }

    class ViewHolder {
        ImageView iv_item_gallery_icon;
        TextView tv_item_gallery_name;
        TextView tv_item_gallery_number;
    }
}
