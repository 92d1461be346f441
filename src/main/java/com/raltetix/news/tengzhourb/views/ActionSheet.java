/*
 * Shows a caller-supplied view as a dialog docked to the bottom of the screen, spanning the full
 * width and as tall as its content, with its own window animation style.
 */
package com.raltetix.news.tengzhourb.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.raltetix.news.tengzhourb.R;

/**
 * 底部弹出的操作菜单
 */
public class ActionSheet {

    /**
     * 在屏幕底部以全屏宽度显示 content，返回已显示的对话框
     */
    public static Dialog showSheet(Context context, View content) {
        Dialog dialog = new Dialog(context, R.style.ActionSheet);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // MATCH_PARENT replaces the theme's default dialog width, and WRAP_CONTENT lets the
        // sheet's height follow the content view.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.ActionSheetAnimation);
        dialog.show();
        return dialog;
    }
}
