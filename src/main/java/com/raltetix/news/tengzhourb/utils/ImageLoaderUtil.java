/*
 * Returns the process-wide Universal Image Loader. It is set up on first use with memory and disk
 * caching, and its disk cache lives in PathUtils.getImageCacheDir(). It is set up again whenever
 * App.getContext() returns a different object than at the last setup.
 */
package com.raltetix.news.tengzhourb.utils;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.raltetix.news.tengzhourb.base.App;

/**
 * Universal Image Loader 的初始化: 图片缓存在内存和磁盘(PathUtils.getImageCacheDir())中。
 */
public class ImageLoaderUtil {

    /**
     * 上次初始化时的 Application; 它变了(应用进程被重建)就按新的 Application 重新初始化
     */
    private static Context initContext;

    /**
     * synchronized stops two threads from both seeing the loader as not set up and initialising it
     * twice.
     */
    public static synchronized ImageLoader getImageLoader() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        Context context = App.getContext();
        if (!imageLoader.isInited() || initContext != context) {
            // The loader is destroyed first so that the following init applies the new
            // configuration to it.
            if (imageLoader.isInited()) {
                imageLoader.destroy();
            }
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .diskCache(new UnlimitedDiskCache(PathUtils.getImageCacheDir()))
                    .defaultDisplayImageOptions(options)
                    .build();
            imageLoader.init(config);
            initContext = context;
        }
        return imageLoader;
    }
}
