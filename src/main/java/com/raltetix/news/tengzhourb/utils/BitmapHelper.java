/*
 * Shrinks an image file and writes it out as a JPEG. compress first decodes only the bounds to
 * pick a power-of-two sample size, then decodes the sampled bitmap and scales it exactly. It then
 * re-encodes at falling quality until the size limit is met and writes the bytes to outFile.
 * decodeFile is the shared stream decoder used for both decodes.
 */
package com.raltetix.news.tengzhourb.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片压缩
 */
public class BitmapHelper {

    /**
     * 每次降低的 JPEG 质量和最低质量
     */
    private static final int QUALITY_STEP = 10;
    /**
     * Quality goes 90, 80 and so on down to 10, so the encoder runs at most nine times.
     */
    private static final int MIN_QUALITY = 10;

    /**
     * 压缩图片并以 JPEG 写入 outFile: 先缩小到长边不超过 maxSide, 再从质量 90 起逐步降低质量,
     * 直到不超过 maxKB(到最低质量时仍超过则按最低质量写入)。
     * 例如 4000x3000 的照片, maxSide 为 960 时得到 960x720。
     *
     * @return 是否成功写入; 原图无法解码时为 false
     */
    public static boolean compress(String srcPath, int maxSide, int maxKB, File outFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels are
        // allocated.
        options.inJustDecodeBounds = true;
        decodeFile(srcPath, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        // A missing or undecodable file leaves the bounds at zero or negative, so compress returns
        // false.
        if (longSide <= 0) {
            return false;
        }
        // 先按 2 的幂采样, 采样后长边仍不小于 maxSide, 再精确缩放
        int inSampleSize = 1;
        // Example with longSide 4000 and maxSide 960. 4000/2 = 2000 and 4000/4 = 1000 are both at
        // least 960, but 4000/8 = 500 is not. So inSampleSize stops at 4, giving roughly 1000x750
        // before exact scaling.
        while (longSide / (inSampleSize * 2) >= maxSide) {
            inSampleSize *= 2;
        }
        // The flag must be cleared, or the second decode would again return no bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = decodeFile(srcPath, options);
        if (bitmap == null) {
            return false;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int side = Math.max(width, height);
        if (side > maxSide) {
            // Continuing the example, 960/1000 = 0.96 turns 1000x750 into 960x720.
            float scale = (float) maxSide / side;
            // Math.max(1, ...) keeps each dimension at least 1 for very long, thin images whose
            // short side would otherwise round to 0.
            int newWidth = Math.max(1, Math.round(width * scale));
            int newHeight = Math.max(1, Math.round(height * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            // createScaledBitmap can return the same object when the size does not change.
            // Recycling it in that case would destroy the bitmap still in use.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // maxKB is compared in bytes, so 200 gives a limit of 204800. The loop stops either under
        // the limit or at MIN_QUALITY, and the last encoding is what gets written.
        while (baos.size() > maxKB * 1024 && quality > MIN_QUALITY) {
            quality -= QUALITY_STEP;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // The encoded bytes are already held in baos, so the bitmap's pixels can be freed before
        // the file write.
        bitmap.recycle();

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(outFile);
            baos.writeTo(fos);
            fos.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 从文件流解码, 文件不存在或无法解码时为 null
     */
    static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        // Both decodes in compress go through this method. A missing file throws
        // FileNotFoundException, an IOException, and so it yields null like any other read
        // failure.
        InputStream is = null;
        try {
            is = new FileInputStream(path);
            return BitmapFactory.decodeStream(is, null, options);
        } catch (IOException e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
