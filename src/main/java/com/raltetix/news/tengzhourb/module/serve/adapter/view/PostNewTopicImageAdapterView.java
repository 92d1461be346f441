/*
 * Builds one grid cell for picking images for a new topic. Positions below the list size show the
 * local file at that path. The position equal to the size shows an add-image button, but only
 * while the list holds at most eight paths.
 */
package com.raltetix.news.tengzhourb.module.serve.adapter.view;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class PostNewTopicImageAdapterView {

    public static View getView(View convertView, Context ctx, List<String> images, int position, int imgHeight, DisplayImageOptions options) {
        ImageView imageView = null;
        int size = images.size();
        // 末尾的“添加图片”按钮总是重新创建
        if (convertView == null || (position == size && size <= 8)) {
            imageView = (ImageView) View.inflate(ctx, R.layout.item_post_new_topic_iamge, null);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, imgHeight);
            imageView.setLayoutParams(params);
        } else {
            imageView = (ImageView) convertView;
        }

        // With nine paths this test fails at every position, so no add tile appears and position
        // must stay below the list size.
        if (position== size && size <= 8) {
            imageView.setImageResource(R.mipmap.add_image);
        } else {
            ImageLoaderUtil.getImageLoader().displayImage("file://" + images.get(position), imageView, options);

        }
        return imageView;
    }
}
