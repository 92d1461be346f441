/*
 * Stand-in for the SwipeMenuListView library, which no registry serves: the row container that
 * holds a list row and, to its right, the row's menu.
 */
package com.baoyz.swipemenulistview;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of a SwipeMenuListView: the adapter's row view fills the width, the menu buttons lie
 * beyond its right edge. Scrolling the container left by the menu's width shows the menu.
 */
class SwipeMenuLayout extends ViewGroup {

    private View contentView;
    private final LinearLayout menuView;
    private final SwipeMenu menu;
    private final SwipeMenuCreator creator;
    private int position;

    SwipeMenuLayout(View contentView, SwipeMenu menu, SwipeMenuCreator creator,
            final SwipeMenuListView listView) {
        super(listView.getContext());
        this.contentView = contentView;
        this.menu = menu;
        this.creator = creator;
        menuView = new LinearLayout(getContext());
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            View itemView = createItemView(items.get(i));
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.onMenuItemClick(SwipeMenuLayout.this, index);
                }
            });
            menuView.addView(itemView);
        }
        addView(contentView);
        addView(menuView);
    }

    private View createItemView(SwipeMenuItem item) {
        LinearLayout itemView = new LinearLayout(getContext());
        itemView.setOrientation(LinearLayout.VERTICAL);
        itemView.setGravity(Gravity.CENTER);
        itemView.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(),
                LinearLayout.LayoutParams.MATCH_PARENT));
        itemView.setBackground(item.getBackground());
        if (item.getIcon() != 0) {
            ImageView iconView = new ImageView(getContext());
            iconView.setImageResource(item.getIcon());
            itemView.addView(iconView);
        }
        if (!TextUtils.isEmpty(item.getTitle())) {
            TextView titleView = new TextView(getContext());
            titleView.setText(item.getTitle());
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextColor(item.getTitleColor());
            if (item.getTitleSize() > 0) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            itemView.addView(titleView);
        }
        return itemView;
    }

    View getContentView() {
        return contentView;
    }

    /**
     * Puts a new row view in place of the old one (an adapter that did not reuse it).
     */
    void setContentView(View view) {
        removeView(contentView);
        contentView = view;
        addView(view, 0);
    }

    SwipeMenu getMenu() {
        return menu;
    }

    SwipeMenuCreator getCreator() {
        return creator;
    }

    int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    int getMenuWidth() {
        return menuView.getWidth();
    }

    /**
     * Shows the given width of the menu, between nothing and all of it.
     */
    void showMenuWidth(int width) {
        scrollTo(Math.max(0, Math.min(width, getMenuWidth())), 0);
    }

    void openMenu() {
        scrollTo(getMenuWidth(), 0);
    }

    void closeMenu() {
        scrollTo(0, 0);
    }

    boolean isOpen() {
        return getScrollX() > 0;
    }

    /**
     * Whether x, in this view's parent's coordinates, falls on the visible part of the menu.
     */
    boolean isOnMenu(float x) {
        return isOpen() && x >= getRight() - getScrollX();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        LayoutParams lp = contentView.getLayoutParams();
        int contentHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0,
                lp == null ? LayoutParams.WRAP_CONTENT : lp.height);
        contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), contentHeightSpec);
        int height = contentView.getMeasuredHeight();
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        contentView.layout(0, 0, width, height);
        menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
    }
}
