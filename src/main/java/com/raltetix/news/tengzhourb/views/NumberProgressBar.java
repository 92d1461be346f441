/*
 * A horizontal bar that draws a reached segment, a percentage label and an unreached segment, from
 * left to right. Max, the starting progress, the colors, the sizes and the label's visibility come
 * from XML attributes with built-in defaults. setProgress clamps the value and redraws. onMeasure
 * sets the height to the tallest of the label and the two bars. onDraw splits the width by
 * progress / max and leaves a gap on each side of the label.
 */
package com.raltetix.news.tengzhourb.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.raltetix.news.tengzhourb.R;

/**
 * 水平进度条：已完成的进度条、百分比文字、未完成的进度条依次排列
 */
public class NumberProgressBar extends View {

    /** progress_text_visibility 的取值 */
    private static final int TEXT_VISIBLE = 0;

    /**
     * setProgress clamps against max; when max is 0 or less, every value becomes 0.
     */
    private int max;
    private int progress;

    private float reachedBarHeight;
    private float unreachedBarHeight;
    private float textOffset;
    private boolean textVisible;

    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int reachedColor = Color.rgb(66, 145, 241);
        int unreachedColor = Color.rgb(204, 204, 204);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberProgressBar);
        max = a.getInt(R.styleable.NumberProgressBar_max, 100);
        progress = a.getInt(R.styleable.NumberProgressBar_progress, 0);
        reachedPaint.setColor(a.getColor(R.styleable.NumberProgressBar_progress_reached_color, reachedColor));
        unreachedPaint.setColor(a.getColor(R.styleable.NumberProgressBar_progress_unreached_color, unreachedColor));
        textPaint.setColor(a.getColor(R.styleable.NumberProgressBar_progress_text_color, reachedColor));
        // The default sizes are given in sp and dp and converted at the current display density.
        textPaint.setTextSize(a.getDimension(R.styleable.NumberProgressBar_progress_text_size, sp2px(10)));
        reachedBarHeight = a.getDimension(R.styleable.NumberProgressBar_progress_reached_bar_height, dp2px(1.5f));
        unreachedBarHeight = a.getDimension(R.styleable.NumberProgressBar_progress_unreached_bar_height, dp2px(1.0f));
        textOffset = a.getDimension(R.styleable.NumberProgressBar_progress_text_offset, dp2px(3));
        // Only the value 0 shows the label; any other value of the attribute hides it.
        textVisible = a.getInt(R.styleable.NumberProgressBar_progress_text_visibility, TEXT_VISIBLE) == TEXT_VISIBLE;
        a.recycle();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * 设置进度，取值限制在0到max之间
     */
    public void setProgress(int progress) {
        // Example with max 100: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // descent - ascent is the full height of a line of text. It is 0 when the label is hidden,
        // so only the bars set the height.
        float textHeight = textVisible ? textPaint.descent() - textPaint.ascent() : 0;
        float contentHeight = Math.max(textHeight, Math.max(reachedBarHeight, unreachedBarHeight));
        // Rounded up so a fractional height is not cut off: 13.2 px of content gives 14 plus
        // padding.
        int height = (int) Math.ceil(contentHeight) + getPaddingTop() + getPaddingBottom();
        // The width is whatever the parent offers, while the height is at least the content height
        // unless the parent sets it exactly.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // With max at 0 or below, the ratio is 0 instead of a division by zero.
        float ratio = max > 0 ? (float) progress / max : 0;
        // Example: a 200 px track at 30 of 100 puts reachedEnd 60 px right of left.
        float reachedEnd = left + (right - left) * ratio;
        float unreachedStart = reachedEnd;

        if (textVisible) {
            // The product is computed in long so progress * 100 cannot overflow int. Integer
            // division truncates, so 2 of 3 shows 66%.
            String text = (max > 0 ? progress * 100L / max : 0) + "%";
            float textWidth = textPaint.measureText(text);
            // 文字跟在已完成部分后面，到右端后不再右移
            float textStart = Math.min(reachedEnd, right - textWidth);
            // ascent is negative, so subtracting half of descent + ascent moves the baseline down
            // by half the glyph height, and the text's middle sits on centerY.
            canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
            // Example with left at 0, reachedEnd 60, a 20 px label and offset 3: the reached bar
            // runs from 0 to 57, the label from 60 to 80, and the unreached bar from 83.
            reachedEnd = textStart - textOffset;
            unreachedStart = textStart + textWidth + textOffset;
        }

        // At 0% reachedEnd falls at or before left, so no reached bar is drawn. At 100% the label
        // is pinned to the right edge, unreachedStart passes right, and no unreached bar is drawn.
        if (reachedEnd > left) {
            canvas.drawRect(left, centerY - reachedBarHeight / 2f, reachedEnd, centerY + reachedBarHeight / 2f,
                    reachedPaint);
        }
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - unreachedBarHeight / 2f, right,
                    centerY + unreachedBarHeight / 2f, unreachedPaint);
        }
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private float sp2px(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
}
