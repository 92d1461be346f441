/*
 * Stand-in for the SwipeMenuListView library, which no registry serves: wraps the list's adapter
 * so that each row view sits in a SwipeMenuLayout together with its menu.
 */
package com.baoyz.swipemenulistview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Hands everything to the wrapped adapter; only the row views are put in SwipeMenuLayouts. A
 * reused row comes back with its menu closed.
 */
class SwipeMenuAdapter implements WrapperListAdapter {

    private final ListAdapter adapter;
    private final SwipeMenuListView listView;

    SwipeMenuAdapter(ListAdapter adapter, SwipeMenuListView listView) {
        this.adapter = adapter;
        this.listView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuCreator creator = listView.getMenuCreator();
        SwipeMenuLayout layout;
        if (convertView instanceof SwipeMenuLayout
                && ((SwipeMenuLayout) convertView).getCreator() == creator) {
            layout = (SwipeMenuLayout) convertView;
            layout.closeMenu();
            View contentView = adapter.getView(position, layout.getContentView(), parent);
            // Unlike the SwipeMenuListView library, which calls the wrapped adapter with the old
            // row view but keeps that view even when a different one comes back, this stub puts
            // the returned view into the layout in place of the old one.
            if (contentView != layout.getContentView()) {
                layout.setContentView(contentView);
            }
        } else {
            View contentView = adapter.getView(position, null, parent);
            SwipeMenu menu = new SwipeMenu();
            if (creator != null) {
                creator.create(menu);
            }
            layout = new SwipeMenuLayout(contentView, menu, creator, listView);
        }
        layout.setPosition(position);
        return layout;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return adapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }
}
