/*
 * Feeds the images of one album to a three-column grid. Each cell is built by
 * GalleryShowAdapterView using a cell height and image options computed once here.
 */
package com.raltetix.news.tengzhourb.module.publish.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.raltetix.news.tengzhourb.base.CustomAdapter;
import com.raltetix.news.tengzhourb.module.publish.adapter.view.GalleryShowAdapterView;
import com.raltetix.news.tengzhourb.module.publish.domain.ImageStatus;
import com.raltetix.news.tengzhourb.utils.DimensUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 一个相册内的图片网格
 */
public class GalleryShowAdapter extends CustomAdapter<ImageStatus> {

    /** 网格列数 */
    private static final int NUM_COLUMNS = 3;

    private Context context;
    private int imgHeight;
    private DisplayImageOptions options;

    public GalleryShowAdapter(Context context, List<ImageStatus> list) {
        super(list);
        this.context = context;
        // 正方形格子: 屏幕宽度减去列间距后均分
        imgHeight = (DimensUtil.getScreenWidth(context) - DimensUtil.dip2px(context, 4)) / NUM_COLUMNS;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Passes the adapter's own list, so a change to an ImageStatus selection shows up after
        // notifyDataSetChanged.
        return GalleryShowAdapterView.getView(convertView, context, list, position, imgHeight, options);
    }
}
