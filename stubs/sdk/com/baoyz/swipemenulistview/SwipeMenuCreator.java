/*
 * Stand-in for the SwipeMenuListView library, which no registry serves: builds the menu of each
 * row of a SwipeMenuListView.
 */
package com.baoyz.swipemenulistview;

/**
 * Called once for each row view the list makes, with an empty menu to fill.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
