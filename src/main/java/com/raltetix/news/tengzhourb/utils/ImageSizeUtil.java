/*
 * Works out the pixel size an image will be shown at and the power-of-two sample size to decode it
 * with. ImageLoader passes the result of getImageViewSize to caculateInSampleSize before decoding
 * a local file.
 */
package com.raltetix.news.tengzhourb.utils;

import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 计算图片显示尺寸和采样率
 */
public class ImageSizeUtil {

    /**
     * 图片要显示的宽高(px)
     */
    public static class ImageSize {
        public int width;
        public int height;
    }

    /**
     * 根据需要的宽高和图片的实际宽高(options 中的 outWidth、outHeight)计算采样率:
     * 取 2 的幂, 且采样后的宽高仍不小于需要的宽高。例如 2000x1000 的图显示为 480x240 时为 4。
     */
    public static int caculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        // A zero or negative target size means the image is decoded at full size.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        if (width > reqWidth || height > reqHeight) {
            // Testing the halved size keeps the sampled image at least as large as requested. For
            // 2000x1000 shown at 480x240, the halves are 1000x500. 1000 and 500 pass, giving 2;
            // 500 and 250 pass, giving 4; 250 is below 480, so the result stays 4.
            int halfWidth = width / 2;
            int halfHeight = height / 2;
            while (halfWidth / inSampleSize >= reqWidth && halfHeight / inSampleSize >= reqHeight) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * ImageView 要显示的宽高: 依次取实际宽高、布局参数中的宽高、最大宽高, 都没有时取屏幕宽高
     */
    public static ImageSize getImageViewSize(ImageView imageView) {
        ImageSize imageSize = new ImageSize();
        DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();

        int width = imageView.getWidth();
        // lp.width may be MATCH_PARENT (-1) or WRAP_CONTENT (-2); both fail the check below, so
        // the next source is tried.
        if (width <= 0 && lp != null) {
            width = lp.width;
        }
        if (width <= 0) {
            width = imageView.getMaxWidth();
        }
        // An unset maximum reads as Integer.MAX_VALUE, so it is treated like no size and the
        // screen width is used.
        if (width <= 0 || width == Integer.MAX_VALUE) {
            width = displayMetrics.widthPixels;
        }

        int height = imageView.getHeight();
        if (height <= 0 && lp != null) {
            height = lp.height;
        }
        if (height <= 0) {
            height = imageView.getMaxHeight();
        }
        if (height <= 0 || height == Integer.MAX_VALUE) {
            height = displayMetrics.heightPixels;
        }

        imageSize.width = width;
        imageSize.height = height;
        return imageSize;
    }
}
