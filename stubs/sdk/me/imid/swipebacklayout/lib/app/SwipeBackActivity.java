/*
 * Stand-in for the SwipeBackLayout library, which no registry serves: an activity that closes
 * when the user drags it away from the left edge of the screen.
 */
package me.imid.swipebacklayout.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Swipe back: a drag to the right that starts within {@link #EDGE_SIZE_DP} of the left edge moves
 * the content with the finger; released past {@link #FINISH_THRESHOLD} of the screen width, or
 * flung to the right, it finishes the activity, otherwise the content slides back. On by default.
 */
public class SwipeBackActivity extends FragmentActivity {

    /** Width of the left edge where the gesture may start. */
    private static final int EDGE_SIZE_DP = 20;
    /** Part of the screen width that a released drag must pass to close the screen. */
    private static final float FINISH_THRESHOLD = 0.3f;
    /** Speed to the right, in dp per second, that closes the screen whatever the distance. */
    private static final int FLING_VELOCITY_DP = 400;

    private boolean swipeBackEnable = true;

    /** A gesture started at the left edge and may still become a swipe back. */
    private boolean edgeTouch;
    /** The gesture is a swipe back: the content follows the finger. */
    private boolean dragging;
    private float downX;
    private float downY;
    private VelocityTracker velocityTracker;

    /**
     * Turns the swipe-back gesture on or off.
     */
    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
        if (!enable && dragging) {
            endDrag();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!swipeBackEnable) {
            return super.dispatchTouchEvent(ev);
        }
        float density = getResources().getDisplayMetrics().density;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                edgeTouch = downX <= EDGE_SIZE_DP * density;
                if (edgeTouch) {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!edgeTouch) {
                    break;
                }
                velocityTracker.addMovement(ev);
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                if (!dragging) {
                    int touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
                    if (Math.abs(dy) > touchSlop && Math.abs(dy) >= Math.abs(dx)) {
                        // a vertical gesture: leave it to the views
                        endEdgeTouch();
                        break;
                    }
                    if (dx > touchSlop && dx > Math.abs(dy)) {
                        dragging = true;
                        // the views lose the gesture they had started
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (dragging) {
                    getContentView().setTranslationX(Math.max(0, dx));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocityTracker.addMovement(ev);
                    velocityTracker.computeCurrentVelocity(1000);
                    float distance = ev.getRawX() - downX;
                    boolean flung = velocityTracker.getXVelocity() > FLING_VELOCITY_DP * density;
                    int width = getResources().getDisplayMetrics().widthPixels;
                    boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && (distance > width * FINISH_THRESHOLD || (flung && distance > 0));
                    endDrag();
                    if (close) {
                        getContentView().setTranslationX(width);
                        finish();
                    }
                    return true;
                }
                endEdgeTouch();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private View getContentView() {
        return getWindow().getDecorView().findViewById(android.R.id.content);
    }

    private void endDrag() {
        dragging = false;
        getContentView().setTranslationX(0);
        endEdgeTouch();
    }

    private void endEdgeTouch() {
        edgeTouch = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
