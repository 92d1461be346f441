package com.raltetix.news.tengzhourb.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * 	图片下载工具类
 */
public class DownloadImgUtils {
	/**
	 * 下载单张图片到本地
	 * @param path 网络路径
	 * @param file 本地文件
	 * @return 是否下载成功
	 */
	public static boolean downloadImgByUrl(String path,File file) {
		// Returns true only after the whole stream is copied and flushed. Any exception, including
		// a malformed URL, returns false and leaves whatever was written in the file.
		FileOutputStream fos = null;
		InputStream is = null;
		boolean success = false;
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			is = conn.getInputStream();
			fos = new FileOutputStream(file);
			// Copies 512-byte chunks until read returns -1 at the end of the stream.
			byte[] buffer = new byte[512];
			int len;
			while ((len = (is.read(buffer))) != -1) {
				fos.write(buffer, 0, len);

			}
			fos.flush();
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
				}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		return success;
	}

	/**
	 * 下载图片，并根据 ImageView 的宽和高进行压缩
	 *
	 * @param path 网络路径
	 * @param imageview
	 * @return 压缩后的图片，失败时为 null
	 */
	public static Bitmap downloadImgByUrl(String path, ImageView imageview) {
		FileOutputStream fos = null;
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			is = new BufferedInputStream(conn.getInputStream());
			// 加载图片
			// 取得图片大小
			is.mark(Integer.MAX_VALUE);
			// The stream was marked above, with no limit on what the bounds pass may read, so it
			// can be rewound with reset() before the real decode.
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without allocating pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, opts);
			// 压缩图片
			ImageSizeUtil.ImageSize imageViewSize = ImageSizeUtil.getImageViewSize(imageview);
			// The sample size comes from the measured bounds and the ImageView's size, so opts
			// must still hold those bounds here.
			opts.inSampleSize = ImageSizeUtil.caculateInSampleSize(opts,imageViewSize.width,imageViewSize.height);
			opts.inJustDecodeBounds = false;
			is.reset();
			bitmap = BitmapFactory.decodeStream(is, null, opts);
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
				}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		// Null on any failure.
		return bitmap;
	}

}
