package com.raltetix.news.tengzhourb.utils;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegUtils {

    /**
     * 大陆手机号: 11 位数字, 1 开头, 第二位为 3-9
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 是否为正确的手机号, 例如 "13912345678" 为 true, "12345678901" 为 false
     */
    public static boolean isMobileRight(String mobile) {
        return MOBILE.matcher(mobile).matches();
    }
}
