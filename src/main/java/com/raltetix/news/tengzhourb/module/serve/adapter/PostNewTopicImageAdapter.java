/*
 * Adapter for the grid of images chosen for a new topic. Each cell is a square whose side is
 * computed once from the screen width. getCount adds one trailing cell while fewer than MAX_IMAGES
 * images are chosen, and getItem returns null for that cell. Building and binding each cell is
 * left to PostNewTopicImageAdapterView, which gets the same images list, the position, the cell
 * size and the display options.
 */
package com.raltetix.news.tengzhourb.module.serve.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.raltetix.news.tengzhourb.module.serve.adapter.view.PostNewTopicImageAdapterView;
import com.raltetix.news.tengzhourb.utils.DimensUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 发帖时已选图片的网格, 不足 8 张时末尾多一个“添加图片”格子
 */
public class PostNewTopicImageAdapter extends BaseAdapter {

    /** 最多可选的图片数 */
    private static final int MAX_IMAGES = 8;

    /** 网格列数 */
    private static final int NUM_COLUMNS = 4;

    private Context context;
    private List<String> images;
    /**
     * One side length in pixels, used for both the width and height of a cell. For example, a
     * screen width of 1080 and a dip2px result of 120 give (1080 - 120) / 4 = 240.
     */
    private int imgHeight;
    /**
     * Universal Image Loader options. Decoded images are kept in memory, and EXIF orientation is
     * honoured so photos display upright.
     */
    private DisplayImageOptions options;

    public PostNewTopicImageAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
        // 正方形格子: 屏幕宽度减去左右边距和列间距后均分
        imgHeight = (DimensUtil.getScreenWidth(context) - DimensUtil.dip2px(context, 40)) / NUM_COLUMNS;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getCount() {
        // Three images give 4 cells, the last being the add cell. Eight or more give exactly 8
        // cells and no add cell.
        return images.size() < MAX_IMAGES ? images.size() + 1 : MAX_IMAGES;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the chosen images, which can only be the add cell, return null.
        return position < images.size() ? images.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both image cells and the add cell are built by the view helper from the position and the
        // images list.
        return PostNewTopicImageAdapterView.getView(convertView, context, images, position, imgHeight, options);
    }
}
