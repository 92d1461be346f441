/*
 * Gives the app's working directories as subfolders of one root. The root is the app-specific
 * external files directory, or the internal files directory when that is unavailable. Every getter
 * call builds the path again and creates any missing folders.
 */
package com.raltetix.news.tengzhourb.utils;

import android.content.Context;

import com.raltetix.news.tengzhourb.base.App;

import java.io.File;

/**
 * 应用使用的目录: 都在应用的外部私有目录(不可用时为内部 files 目录)下, 用到时才创建
 */
public class PathUtils {

    private static final String DIR_APP = "tengzhou";
    private static final String DIR_IMAGE_CACHE = "imageCache";
    private static final String DIR_PHOTO = "photo";

    private static File getRootDir() {
        Context context = App.getContext();
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available, which is the case
        // this fallback handles.
        if (root == null) {
            root = context.getFilesDir();
        }
        return root;
    }

    private static File getDir(String name) {
        File dir = new File(getRootDir(), name);
        if (!dir.exists()) {
            // mkdirs also creates any missing parent folders, including the root.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 应用文件目录: 新版本安装包、发帖时压缩的图片
     */
    public static File getAppDir() {
        return getDir(DIR_APP);
    }

    /**
     * 图片磁盘缓存目录
     */
    public static File getImageCacheDir() {
        return getDir(DIR_IMAGE_CACHE);
    }

    /**
     * 拍照和裁剪图片的目录
     */
    public static File getPhotoDir() {
        return getDir(DIR_PHOTO);
    }
}
