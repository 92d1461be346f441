/*
 * Draws the view's drawable as a center-cropped disc with an optional ring border; super.onDraw is
 * never called, so ImageView's scale type plays no part. The drawable is converted to a bitmap and
 * wrapped in a clamped BitmapShader once per distinct Drawable object, and the result is cached in
 * three fields. Every draw recomputes the circle from the padded view size and places the shader
 * with a scale-and-translate matrix. Border width and color come from XML attributes, read once in
 * the constructor.
 */
package com.raltetix.news.tengzhourb.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.raltetix.news.tengzhourb.R;

/**
 * 圆形图片，图片按居中裁剪填满圆形，可带一圈边框
 */
public class CircleImageView extends ImageView {

    private static final int DEFAULT_BORDER_WIDTH = 0;
    private static final int DEFAULT_BORDER_COLOR = Color.BLACK;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();

    /**
     * Border width in pixels. The default of 0 means no ring is drawn and the picture fills the
     * whole circle.
     */
    private int borderWidth;
    private int borderColor;

    /** 当前着色器所用的图片及其来源 */
    private Drawable shaderDrawable;
    private Bitmap bitmap;
    private BitmapShader shader;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, DEFAULT_BORDER_WIDTH);
        borderColor = a.getColor(R.styleable.CircleImageView_border_color, DEFAULT_BORDER_COLOR);
        a.recycle();
        // A stroke is centered on its radius, which is why onDraw draws the ring at outerRadius -
        // borderWidth / 2: a 4 px stroke at radius r - 2 covers r - 4 to r.
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // Drawables are compared by reference, so the bitmap and shader are rebuilt only when a
        // different Drawable object is set.
        if (drawable != shaderDrawable) {
            shaderDrawable = drawable;
            bitmap = toBitmap(drawable);
            // CLAMP repeats the edge pixels beyond the bitmap. With center cropping the circle
            // stays inside the scaled image, so those pixels do not show.
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bitmapPaint.setShader(shader);
        }

        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // Example: a 200x120 content area gives outerRadius 60; with borderWidth 4, innerRadius is
        // 56.
        float outerRadius = Math.min(width, height) / 2f;
        float innerRadius = outerRadius - borderWidth;

        // 居中裁剪：图片较短的一边缩放到圆的直径
        float scale = innerRadius * 2f / Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Example: a 400x300 bitmap with innerRadius 56 gives scale 112 / 300 ≈ 0.373, so the
        // image becomes about 149x112. The translation then centers it on (cx, cy), so the short
        // side spans the circle exactly and the long side is cropped.
        shaderMatrix.setScale(scale, scale);
        // postTranslate applies after the scale, so the offsets are in view pixels rather than
        // bitmap pixels.
        shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        shader.setLocalMatrix(shaderMatrix);
        canvas.drawCircle(cx, cy, innerRadius, bitmapPaint);

        if (borderWidth > 0) {
            canvas.drawCircle(cx, cy, outerRadius - borderWidth / 2f, borderPaint);
        }
    }

    private static Bitmap toBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is used directly; drawing into a new bitmap is needed only
        // for other drawable types.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // 没有固有尺寸的图片（如纯色）画成一个小位图
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The bounds are saved and restored because this is the ImageView's own drawable, and
        // changing its bounds would affect how it is drawn elsewhere.
        Rect oldBounds = drawable.copyBounds();
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
        return result;
    }
}
