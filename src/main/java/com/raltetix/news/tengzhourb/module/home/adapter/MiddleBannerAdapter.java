/*
 * Pages through a list of prebuilt views, adding and removing the same instances instead of
 * creating new ones.
 */
package com.raltetix.news.tengzhourb.module.home.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 中部按钮的分页, 每页是一个已创建好的 View
 */
public class MiddleBannerAdapter extends PagerAdapter {

    private List<View> views;

    public MiddleBannerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // The same view is added each time its page is shown, so it must first leave any previous
        // parent; destroyItem takes care of that.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 列表变化后, 已不在列表中的页面被移除, 其余页面按新位置保留
     */
    @Override
    public int getItemPosition(Object object) {
        // For example, pages [A, B, C] become [A, C]. C reports index 1 and moves; B is not found
        // and is dropped.
        int index = views.indexOf(object);
        return index == -1 ? POSITION_NONE : index;
    }
}
