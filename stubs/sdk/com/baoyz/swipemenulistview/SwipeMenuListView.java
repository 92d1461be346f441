/*
 * Stand-in for the SwipeMenuListView library, which no registry serves: a ListView whose rows
 * show a menu of buttons when swiped to the left.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView with a swipe menu on each row. The menu of a row comes from the
 * {@link SwipeMenuCreator}; a drag or fling of a row to the left opens it (past half its width, or
 * faster than the fling speed), a tap on one of its buttons goes to the
 * {@link OnMenuItemClickListener}, and a touch anywhere else while a menu is open closes it.
 */
public class SwipeMenuListView extends ListView {

    /** Speed to the left, in dp per second, that opens the menu whatever the distance. */
    private static final int FLING_VELOCITY_DP = 500;

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;

    /** The row whose menu is open, if any. */
    private SwipeMenuLayout openLayout;
    /** The row under the finger of the current gesture. */
    private SwipeMenuLayout touchLayout;
    private float downX;
    private float downY;
    /** The current gesture moves a row. */
    private boolean swiping;
    /** The current gesture scrolls the list, so it will not move a row. */
    private boolean scrolling;
    /** The current gesture closed an open menu; the rest of it is ignored. */
    private boolean closingTouch;
    private VelocityTracker velocityTracker;
    private final int touchSlop;

    public SwipeMenuListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter, this));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    SwipeMenuCreator getMenuCreator() {
        return menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    /**
     * A menu button was tapped; the menu closes unless the listener answers true.
     */
    void onMenuItemClick(SwipeMenuLayout layout, int index) {
        boolean keepOpen = onMenuItemClickListener != null
                && onMenuItemClickListener.onMenuItemClick(layout.getPosition(), layout.getMenu(), index);
        if (!keepOpen) {
            layout.closeMenu();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                swiping = false;
                scrolling = false;
                closingTouch = false;
                touchLayout = layoutAt(x, y);
                if (openLayout != null && openLayout.isOpen()) {
                    if (openLayout != touchLayout || !openLayout.isOnMenu(x)) {
                        openLayout.closeMenu();
                        openLayout = null;
                        closingTouch = true;
                        return true;
                    }
                    // a tap on the open menu reaches its button
                    return super.dispatchTouchEvent(ev);
                }
                downX = x;
                downY = y;
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (closingTouch) {
                    return true;
                }
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }
                float dx = x - downX;
                float dy = y - downY;
                if (!swiping && !scrolling && touchLayout != null && velocityTracker != null) {
                    if (Math.abs(dy) > touchSlop && Math.abs(dy) >= Math.abs(dx)) {
                        scrolling = true;
                    } else if (-dx > touchSlop && touchLayout.getMenuWidth() > 0) {
                        swiping = true;
                        // the list and the row lose the press or scroll they had started
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (swiping) {
                    touchLayout.showMenuWidth((int) -dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (closingTouch) {
                    closingTouch = false;
                    return true;
                }
                if (swiping) {
                    swiping = false;
                    velocityTracker.addMovement(ev);
                    velocityTracker.computeCurrentVelocity(1000);
                    float flingVelocity = FLING_VELOCITY_DP * getResources().getDisplayMetrics().density;
                    float distance = downX - x;
                    boolean open = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && (distance > touchLayout.getMenuWidth() / 2f
                                    || (distance > 0 && velocityTracker.getXVelocity() < -flingVelocity));
                    if (open) {
                        touchLayout.openMenu();
                        openLayout = touchLayout;
                    } else {
                        touchLayout.closeMenu();
                    }
                    recycleVelocityTracker();
                    return true;
                }
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * The swipe row under the point, or null (no row there, or a header or footer).
     */
    private SwipeMenuLayout layoutAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    /**
     * Receives the taps on menu buttons.
     */
    public interface OnMenuItemClickListener {

        /**
         * @param position the row's position in the adapter
         * @param menu the row's menu
         * @param index the button's index in the menu
         * @return true to keep the menu open, false to close it
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
