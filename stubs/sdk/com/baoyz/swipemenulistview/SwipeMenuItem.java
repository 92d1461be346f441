/*
 * Stand-in for the SwipeMenuListView library, which no registry serves: one button of the menu
 * that a swiped row shows.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * A menu button: background, width in pixels, title (size in sp, colour) and an optional icon.
 */
public class SwipeMenuItem {

    private String title;
    private int icon;
    private Drawable background;
    private int titleColor;
    private int titleSize;
    private int width;

    /**
     * @param context the context the menu is shown in
     */
    public SwipeMenuItem(Context context) {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * @param icon a drawable or mipmap resource id
     */
    public void setIcon(int icon) {
        this.icon = icon;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    /**
     * @param titleSize in sp
     */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getWidth() {
        return width;
    }

    /**
     * @param width in pixels
     */
    public void setWidth(int width) {
        this.width = width;
    }
}
