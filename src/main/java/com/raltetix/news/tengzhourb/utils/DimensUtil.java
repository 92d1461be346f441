package com.raltetix.news.tengzhourb.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DimensUtil {

    /**
     * dp 转 px, 四舍五入; 例如密度 3 时 8dp 为 24px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 屏幕宽度(px)
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
