/*
 * Supplies the count, item and id callbacks of a list adapter by reading straight from the
 * caller's list, so a subclass only builds rows.
 */
package com.raltetix.news.tengzhourb.base;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 基于 List 的 Adapter, 子类只需实现 getView。
 * 列表由调用者持有, 修改后调用 notifyDataSetChanged 即可刷新。
 */
public abstract class CustomAdapter<T> extends BaseAdapter {

    protected List<T> list;

    public CustomAdapter(List<T> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // An item's id is just its position, so after an insert or a removal the same item reports
        // a different id.
        return position;
    }
}
