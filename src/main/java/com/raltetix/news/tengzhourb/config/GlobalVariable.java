package com.raltetix.news.tengzhourb.config;

/**
 * 全局变量
 */
public class GlobalVariable {

    /**
     * 服务器上最新的版本名, 启动页获取广告时一并返回
     */
    public static String serverVersionName;

    /**
     * 新版本安装包的下载地址
     */
    public static String appDownUrl;
}
