/*
 * Loads bitmaps into ImageViews off the main thread. loadImage first checks the LRU memory cache
 * and otherwise queues a task. A dispatcher thread waits until there is both a queued task and an
 * idle worker, then takes a task from the head or tail of the queue according to Type and hands it
 * to the fixed pool. The worker downloads or decodes the image, caches it, and refreshBitmap sets
 * it on the main thread. mViewPaths holds the latest path asked for each view, so a late result
 * for a recycled view is dropped.
 */
package com.raltetix.news.tengzhourb.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadFactory;

/**
 * 图片加载器(单例)。
 * <p/>
 * 先查内存 LRU 缓存; 没有时把加载任务放进任务队列, 由后台调度线程按 FIFO 或 LIFO 的顺序交给线程池执行:
 * 网络图片用 DownloadImgUtils 下载, 本地图片按 ImageView 的尺寸压缩解码。
 * 结果在主线程设置到 ImageView 上, 只有该 ImageView 要显示的仍是这个地址时才设置(列表复用 view 时不会错位)。
 */
public class ImageLoader {

    /**
     * 任务队列的调度方式: FIFO 先进先出, LIFO 后进先出(优先加载最新请求的图片)
     */
    public enum Type {
        FIFO, LIFO
    }

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile ImageLoader mInstance;

    /**
     * 图片的内存缓存, 占最大可用内存的 1/8
     */
    private final LruCache<String, Bitmap> mLruCache;
    private final ExecutorService mThreadPool;
    /**
     * 等待执行的任务
     */
    private final LinkedList<Runnable> mTaskQueue = new LinkedList<>();
    private final Type mType;
    /**
     * 线程池中空闲的线程数: 有空闲线程时调度线程才从队列中取任务, 保证 LIFO 取到的是最新的任务
     */
    private final Semaphore mPoolSemaphore;
    /**
     * 队列中的任务数
     */
    private final Semaphore mTaskSemaphore = new Semaphore(0);
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());
    /**
     * 每个 ImageView 当前要显示的图片地址
     */
    private final Map<ImageView, String> mViewPaths = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    private ImageLoader(int threadCount, Type type) {
        mType = type;
        // This is a size in bytes, for example 32 MB with a 256 MB heap limit; sizeOf below must
        // count in the same unit for the limit to hold.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mLruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        mThreadPool = Executors.newFixedThreadPool(threadCount, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "ImageLoader-worker");
                // Daemon workers do not keep the process's JVM from exiting.
                thread.setDaemon(true);
                return thread;
            }
        });
        // One permit per worker. A permit is taken before each dispatch and returned in the
        // finally below, even when the task throws, so at most threadCount tasks run at once.
        mPoolSemaphore = new Semaphore(threadCount);
        Thread poolThread = new Thread("ImageLoader-dispatcher") {
            @Override
            public void run() {
                while (true) {
                    try {
                        // The order matters. The dispatcher first waits for a queued task, then
                        // for an idle worker, and picks the task only after that. Under LIFO it
                        // therefore gets the newest request at the moment a worker frees up, not
                        // the newest at queue time.
                        mTaskSemaphore.acquire();
                        mPoolSemaphore.acquire();
                    } catch (InterruptedException e) {
                        // Interrupting the dispatcher ends its loop; tasks still in the queue are
                        // then never run.
                        return;
                    }
                    // Each addTask releases one task permit and only this thread removes tasks, so
                    // the queue is never empty here and removeFirst or removeLast cannot throw.
                    final Runnable task = takeTask();
                    mThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                task.run();
                            } finally {
                                mPoolSemaphore.release();
                            }
                        }
                    });
                }
            }
        };
        poolThread.setDaemon(true);
        poolThread.start();
    }

    /**
     * 取得加载器; 只有第一次调用时的线程数和调度方式生效
     *
     * @param threadCount 同时加载的图片数
     */
    public static ImageLoader getInstance(int threadCount, Type type) {
        if (mInstance == null) {
            synchronized (ImageLoader.class) {
                if (mInstance == null) {
                    mInstance = new ImageLoader(threadCount, type);
                }
            }
        }
        return mInstance;
    }

    /**
     * 为 imageView 加载图片
     *
     * @param path      图片地址: 网络地址或本地文件路径
     * @param isFromNet 是否为网络图片
     */
    public void loadImage(final String path, final ImageView imageView, final boolean isFromNet) {
        // Recorded before the cache check, so an earlier pending load for this view is ignored by
        // refreshBitmap when it finishes.
        mViewPaths.put(imageView, path);
        Bitmap bitmap = mLruCache.get(path);
        if (bitmap != null) {
            refreshBitmap(path, imageView, bitmap);
            return;
        }
        addTask(new Runnable() {
            @Override
            public void run() {
                Bitmap bm;
                if (isFromNet) {
                    bm = DownloadImgUtils.downloadImgByUrl(path, imageView);
                } else {
                    // Decodes at the view's display size, so a large local photo is not loaded at
                    // full resolution.
                    ImageSizeUtil.ImageSize imageSize = ImageSizeUtil.getImageViewSize(imageView);
                    bm = decodeSampledBitmapFromPath(path, imageSize.width, imageSize.height);
                }
                // A null result from a failed download or decode is neither cached nor shown, so
                // the view keeps its current image.
                if (bm != null) {
                    mLruCache.put(path, bm);
                    refreshBitmap(path, imageView, bm);
                }
            }
        });
    }

    /**
     * 在主线程设置图片, imageView 已改为显示其它地址时不设置
     */
    private void refreshBitmap(final String path, final ImageView imageView, final Bitmap bitmap) {
        Runnable setter = new Runnable() {
            @Override
            public void run() {
                // This check runs on the main thread when the setter executes, not when it is
                // posted, so a view rebound to another path in the meantime is not overwritten.
                if (path.equals(mViewPaths.get(imageView))) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        };
        // A cache hit called on the main thread is applied at once; results from worker threads
        // must be posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setter.run();
        } else {
            mUIHandler.post(setter);
        }
    }

    private void addTask(Runnable task) {
        synchronized (mTaskQueue) {
            mTaskQueue.add(task);
        }
        // Released after the task is in the queue, so the dispatcher can never acquire a permit
        // for a task that is not yet there.
        mTaskSemaphore.release();
    }

    private Runnable takeTask() {
        synchronized (mTaskQueue) {
            // FIFO serves the oldest request first. LIFO serves the newest first, for example the
            // images most recently asked for.
            return mType == Type.FIFO ? mTaskQueue.removeFirst() : mTaskQueue.removeLast();
        }
    }

    /**
     * 按要显示的宽高压缩解码本地图片, 失败时为 null
     */
    private Bitmap decodeSampledBitmapFromPath(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only options.outWidth and outHeight without allocating pixels.
        // caculateInSampleSize needs those values before the second pass decodes the image.
        options.inJustDecodeBounds = true;
        BitmapHelper.decodeFile(path, options);
        options.inSampleSize = ImageSizeUtil.caculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapHelper.decodeFile(path, options);
    }
}
