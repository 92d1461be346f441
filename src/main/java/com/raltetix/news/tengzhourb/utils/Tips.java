/*
 * Shows short or long toasts through the shared instance from any thread. On the main thread the
 * toast appears at once; from other threads the call is posted to the main looper.
 */
package com.raltetix.news.tengzhourb.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.raltetix.news.tengzhourb.base.App;

/**
 * Toast 提示, 任意线程都可调用: 非主线程时转到主线程显示
 */
public class Tips {

    public static Tips instance = new Tips();

    private Tips() {
    }

    public void tipShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public void tipLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private void show(final String msg, final int duration) {
        // Making a Toast needs a thread with a Looper; a plain worker thread has none, so its
        // calls are posted to the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(App.getContext(), msg, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(App.getContext(), msg, duration).show();
                }
            });
        }
    }
}
