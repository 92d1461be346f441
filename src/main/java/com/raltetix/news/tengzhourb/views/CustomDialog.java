/*
 * A dialog with the given theme whose window is centered and given a fixed size in dp, converted
 * to pixels with the screen density.
 */
package com.raltetix.news.tengzhourb.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 固定大小、居中显示的对话框
 */
public class CustomDialog extends Dialog {

    /**
     * @param width  窗口宽度，单位dp
     * @param height 窗口高度，单位dp
     * @param layout 对话框内容
     * @param style  对话框主题
     */
    public CustomDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        setContentView(layout);
        float density = context.getResources().getDisplayMetrics().density;
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Adding 0.5 before truncating rounds to the nearest pixel: 301 dp at density 2.75 is
        // 827.75, which becomes 828.
        params.width = (int) (width * density + 0.5f);
        params.height = (int) (height * density + 0.5f);
        // The edited parameters reach the window only through setAttributes.
        window.setAttributes(params);
    }
}
