/*
 * Hides the soft keyboard for a view's window, or, after a delay, focuses an EditText and asks for
 * the keyboard to show.
 */
package com.raltetix.news.tengzhourb.utils;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 界面相关的工具: 软键盘
 */
public class UIUtil {

    /**
     * 隐藏 view 所在窗口的软键盘
     */
    public static void viewHideKeybord(View view, InputMethodManager inputMethod) {
        // Flag 0 hides the keyboard whether it was opened explicitly or implicitly.
        inputMethod.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 延迟 delayMillis 毫秒后让输入框获得焦点并弹出软键盘
     */
    public static void changeToWriteView(final EditText editText, long delayMillis, final InputMethodManager inputMethod) {
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                // Focus is requested first because the input method only opens for the view that
                // has focus.
                editText.requestFocus();
                inputMethod.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, delayMillis);
    }
}
