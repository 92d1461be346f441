/*
 * A GridView measured with an effectively unbounded AT_MOST height, so it reports the full height
 * of all its rows and leaves scrolling to the container around it.
 */
package com.raltetix.news.tengzhourb.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在ScrollView中使用的GridView，显示全部行而不自己滚动
 */
public class ReviewsGridView extends GridView {

    public ReviewsGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by two because a MeasureSpec keeps its mode in the top two
        // bits; this is about the largest size the spec can carry.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
