package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 项目中在布局里使用的下拉刷新列表
 */
public class PullToRefreshListView2 extends PullToRefreshListView {

    public PullToRefreshListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
