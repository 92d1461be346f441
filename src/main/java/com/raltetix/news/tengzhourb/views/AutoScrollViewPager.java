/*
 * A ViewPager that pages itself forward on a timer, wrapping to page 0 after the last page.
 * startAutoScroll and stopAutoScroll post or remove one message type on a main-looper Handler, and
 * each handled message reposts itself interval ms later before advancing one page. At construction
 * the pager's private Scroller is swapped by reflection for one whose duration can be scaled.
 * scrollOnce sets that scale only around its own page change, so swipes by the user keep their
 * normal speed.
 */
package com.raltetix.news.tengzhourb.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 自动翻页的ViewPager：startAutoScroll之后每隔interval毫秒翻到下一页，最后一页之后回到第一页
 */
public class AutoScrollViewPager extends ViewPager {

    /**
     * This is the only message type, so removeMessages on it clears every pending auto-scroll
     * step.
     */
    private static final int MSG_SCROLL = 0;

    /** 默认翻页间隔，毫秒 */
    private static final long DEFAULT_INTERVAL = 1500;

    /** 最近一次按下时的横坐标 */
    public float lastDownX;

    private long interval = DEFAULT_INTERVAL;

    /** 自动翻页时滑动动画时长的倍数，手动滑动不受影响 */
    private double autoScrollDurationFactor = 1.0;

    private DurationScroller scroller;

    /**
     * Because the Handler is bound to the main looper, paging always runs on the UI thread,
     * whichever thread calls startAutoScroll.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_SCROLL) {
                // 先排好下一次，翻页回调里调用stopAutoScroll时可以把它取消
                handler.sendEmptyMessageDelayed(MSG_SCROLL, interval);
                scrollOnce();
                return true;
            }
            return false;
        }
    });

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setViewPagerScroller();
    }

    /**
     * 开始自动翻页，delayMs毫秒后翻第一页，之后每隔interval毫秒翻一页
     */
    public void startAutoScroll(int delayMs) {
        // Removing pending messages first keeps repeated start calls from stacking several timers,
        // which would page faster than interval.
        handler.removeMessages(MSG_SCROLL);
        handler.sendEmptyMessageDelayed(MSG_SCROLL, delayMs);
    }

    /**
     * 停止自动翻页
     */
    public void stopAutoScroll() {
        handler.removeMessages(MSG_SCROLL);
    }

    /**
     * 自动翻页间隔，毫秒
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * 自动翻页时滑动动画时长的倍数
     */
    public void setAutoScrollDurationFactor(double factor) {
        this.autoScrollDurationFactor = factor;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded before super dispatches the event, so lastDownX is updated even when a child
        // consumes the touch.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastDownX = ev.getX();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void scrollOnce() {
        int next = getCurrentItem() + 1;
        // The adapter must be set before the first message fires. With 3 pages and current item 2,
        // next becomes 3, which is at least the count, so it wraps to 0.
        if (next >= getAdapter().getCount()) {
            next = 0;
        }
        // The factor affects only the smooth scroll this setCurrentItem call starts and is reset
        // right after, so drags and flings use ViewPager's own durations. For example, a factor of
        // 3 turns a 200 ms page animation into 600 ms.
        scroller.factor = autoScrollDurationFactor;
        setCurrentItem(next, true);
        scroller.factor = 1.0;
    }

    /**
     * ViewPager没有设置滑动时长的接口，用反射换上可以调整时长的Scroller
     */
    private void setViewPagerScroller() {
        try {
            // Depends on ViewPager's private static interpolator and private scroller field names;
            // if either is absent, construction throws IllegalStateException instead of falling
            // back.
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            // Reusing ViewPager's own interpolator keeps the easing curve, so only the duration
            // changes.
            scroller = new DurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 按倍数放大滑动时长的Scroller
     */
    private static class DurationScroller extends Scroller {

        /**
         * Set only from scrollOnce on the UI thread; 1.0 leaves every duration as ViewPager
         * computed it.
         */
        double factor = 1.0;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The product is truncated to int: a duration of 250 with factor 1.5 becomes 375.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
