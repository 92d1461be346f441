/*
 * Draws a two-state switch from three bitmaps (an off track, an on track and a thumb) and flips it
 * on each touch release. A release works out the new status, tells the listener at once, then
 * starts a worker thread running a SliderAnimation. That animation moves the thumb in 5-pixel
 * steps, writing mEndX and the scrolling status and asking for redraws. onDraw reads mStatus and
 * mEndX to draw either a resting layout or a track split at the moving thumb. Whenever a newer
 * slide is stored in mSlider, the older one stops writing at its next check.
 */
package com.raltetix.news.tengzhourb.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.raltetix.news.tengzhourb.R;

public class PSSwitch extends View
{

	private OnSwitchChangedListener onSwitchChangedListener;
	private Bitmap mSwitch_off;
    private Bitmap mSwitch_on;
    private Bitmap mSwitch_thumb;
    /**
     * Tapping flips between 0 and 1 with abs(status - 1), so these two values must stay 0 and 1; 2
     * is only set while a slide is running.
     */
    private static final int SWITCH_OFF = 0;
    private static final int SWITCH_ON = 1;
    private static final int SWITCH_SCROLLING = 2;

    private int mStartX;
    /**
     * Left edge of the thumb during a slide, in view pixels, between 0 and getWidth() -
     * getHeight().
     */
    private int mEndX;
    
	private Paint mPaint;

    private int mStatus = SWITCH_OFF;

    /** The latest slide; an earlier one still running stops at its next step. */
    private volatile SliderAnimation mSlider;
	
	public PSSwitch(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		init();
	}
	
	public PSSwitch(Context context)
	{
		this(context,null);
	}
	
	public void setOnSwitchChangedListener(OnSwitchChangedListener onSwitchChangedListener)
	{
		this.onSwitchChangedListener = onSwitchChangedListener;
	}
	
	private void init()
	{
		mSwitch_off=BitmapFactory.decodeResource(getResources(), R.mipmap.switch_track);
		mSwitch_on = BitmapFactory.decodeResource(getResources(), R.mipmap.switch_track_activited);
		mSwitch_thumb = BitmapFactory.decodeResource(getResources(),R.mipmap.switch_thumb_activited_pressed);
		
	}
	
	/**
	 * Sets the status without a redraw or a listener call. A slide that is still running sets the
	 * status again at its next step.
	 */
	public void setStatus(boolean isOn)
	{		
		mStatus = isOn ? SWITCH_ON : SWITCH_OFF;	
	}

	
	@Override 
    public boolean onTouchEvent(MotionEvent event) 
	{
        switch(event.getAction()) 
        {
            // Returning true for ACTION_DOWN keeps the rest of the gesture coming to this view;
            // only ACTION_UP acts.
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
            	break;
            case MotionEvent.ACTION_UP:
            	// Flips 0 and 1. A tap during a slide, while the status is 2, flips the status that
            	// slide is heading for.
            	int status = mStatus;
            	if (status == SWITCH_SCROLLING)
            		status = mSlider.endX > 0 ? SWITCH_ON : SWITCH_OFF;
            	mStatus = Math.abs(status - 1);
	            int startX = 0;
	            // The thumb is a square with sides equal to the view height, so its travel is
	            // width minus height. For example, a 100x40 view slides from 0 to 60 when turning
	            // on.
	            int endX =  getWidth() - getHeight();
	            if(mStatus == SWITCH_OFF) 
	            {
	            	startX = getWidth() - getHeight();
	            	endX = 0;
	            }
	            SliderAnimation animation = new SliderAnimation(startX, endX);
	            // The listener hears the new status at once, before the slide starts (the slide
	            // sets the status to 2 while it runs).
	            if(onSwitchChangedListener != null)
	            	onSwitchChangedListener.onSwicthChanged(PSSwitch.this,mStatus);
	            // Stored before the thread starts, so any older slide sees it has been replaced at
	            // its next check.
	            mSlider = animation;
	            // Each tap gets its own thread, and redraws go through postInvalidate because it
	            // runs off the UI thread.
	            new Thread(animation).start();
                break;
            default:
            	break;
        }
        return true;
    }
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // Off: the whole track is scaled to the view, and the thumb is drawn in the left square.
        if(SWITCH_OFF == mStatus) {
             
            // Lefthand image
            canvas.drawBitmap(mSwitch_off, new Rect(0, 0
                    , mSwitch_off.getWidth(), mSwitch_off.getHeight())
                        , new Rect(0, 0, getWidth(), getHeight()), mPaint);

            canvas.drawBitmap(mSwitch_thumb, new Rect(0, 0, mSwitch_thumb.getWidth()
                    , mSwitch_thumb.getHeight()), new Rect(0, 0, getHeight(), getHeight()), mPaint);
            canvas.translate(mSwitch_thumb.getWidth(), 0);
        }
        else if(SWITCH_ON == mStatus) {
            canvas.drawBitmap(mSwitch_on, new Rect(0, 0, mSwitch_on.getWidth()
                    , mSwitch_on.getHeight()), new Rect(0, 0, getWidth(), getHeight()), mPaint);
            canvas.drawBitmap(mSwitch_thumb, new Rect(0, 0, mSwitch_thumb.getWidth()
                    , mSwitch_thumb.getHeight()), new Rect(getWidth() - getHeight(), 0, getWidth(), getHeight()), mPaint);
        }
        else {
            // During a slide, the track splits at the thumb centre, mEndX + height/2. The on track
            // fills the left part and the off track fills the right part, each cropped from its
            // bitmap in proportion. For example, with width 100, height 40, mEndX 30 and a
            // 200-pixel-wide bitmap, the split is at 50 and the crop is 0..100.
            canvas.drawBitmap(mSwitch_on, new Rect(0, 0, (mEndX + getHeight()/2) * mSwitch_on.getWidth() / getWidth()
                    , mSwitch_on.getHeight()), new Rect(0, 0, mEndX + getHeight()/2, getHeight()), mPaint);
            canvas.drawBitmap(mSwitch_off, new Rect((mEndX + getHeight()/2) * mSwitch_off.getWidth() / getWidth(), 0, mSwitch_off.getWidth()
                    , mSwitch_off.getHeight()), new Rect(mEndX + getHeight()/2, 0, getWidth(), getHeight()), mPaint);
            canvas.drawBitmap(mSwitch_thumb, new Rect(0, 0, mSwitch_thumb.getWidth()
                    , mSwitch_thumb.getHeight()), new Rect(mEndX, 0, mEndX + getHeight(), getHeight()), mPaint);
        }
	}
	
	 private class SliderAnimation implements Runnable 
	 {

        private int startX;
        private int endX;

        public SliderAnimation(int startX, int endX) {
            this.startX = startX;
            this.endX = endX;
        }

        public void run() {
            // The sign of the step follows the direction; the step size is always 5 pixels.
            int speed = 5;
            if (endX > startX) {
                speed = 5;
            } else {
                speed = -5;
            }
            // Stops once within 5 pixels, then snaps to endX. For 0 to 60, positions 0 to 50 are
            // drawn, then 60.
            while (Math.abs(endX - startX) > 5) {
                synchronized (PSSwitch.this) {
                    // If a newer slide has replaced this one, it returns without writing mEndX or
                    // mStatus.
                    if (mSlider != this)
                        return;
                    mEndX = startX;
                    mStatus = SWITCH_SCROLLING;
                }
                postInvalidate();
                startX += speed;
                try {
                    // About 10 ms per step, so a 60-pixel travel takes about twelve steps.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            synchronized (PSSwitch.this) {
                if (mSlider != this)
                    return;
                mEndX = endX;
                // The final status comes from the resting place: past the midpoint of the travel
                // means on. For example, 60 is greater than 30, so the status is on.
                mStatus = mEndX > (getWidth() - getHeight())/2 ? SWITCH_ON : SWITCH_OFF;
            }

            postInvalidate();
        }
	 }
	 
	 public interface OnSwitchChangedListener
	 {
	    /**
	     * Receives 0 or 1, the status set before the slide begins.
	     */
	    void onSwicthChanged(PSSwitch view,int status);
	 }


}
