/*
 * A subclass builds pages in getView; this class adds pages, removes them and keeps removed views
 * for reuse.
 */
package com.raltetix.news.tengzhourb.module.home.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 复用页面 View 的 PagerAdapter: destroyItem 移除的页面留作下次 instantiateItem 的 convertView,
 * 子类像 ListView 的 Adapter 一样只实现 getView。
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final List<View> recycledViews = new ArrayList<>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Takes the most recently removed view, or null when none is kept. That view may have
        // shown any position, so getView must rebind it fully.
        View convertView = recycledViews.isEmpty() ? null : recycledViews.remove(recycledViews.size() - 1);
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // Every removed page is kept, so the pool holds each view that was removed and not yet
        // reused.
        recycledViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * @param convertView 可复用的旧页面, 没有时为 null
     */
    public abstract View getView(int position, View convertView, ViewGroup container);
}
