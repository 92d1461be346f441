/*
 * Reports the app's version name and the device's model, Android release and API level. It also
 * checks whether a downloaded installer file opens as a zip archive with at least one entry.
 */
package com.raltetix.news.tengzhourb.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * 系统与应用信息
 */
public class SystemUtil {

    /**
     * 应用的版本名(清单中的 versionName), 例如 "3.05"; 取不到时为空串
     */
    public static String getVersion(Context context) {
        try {
            // If the app's own package cannot be found, the empty string is returned.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 手机型号, 例如 "Pixel 3"
     */
    public static String getDeviceType() {
        return Build.MODEL;
    }

    /**
     * 系统版本名, 例如 "4.4.2"
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 系统 API 级别, 例如 4.4 为 19
     */
    public static int getSystemVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 安装包是否已下载完整: 文件存在并且能作为 zip 打开(下载中断的文件缺少结尾的目录区, 打不开)
     */
    public static boolean checkDownloadAPK(String path) {
        File file = new File(path);
        // isFile is false both for a missing path and for a directory, so neither is opened.
        if (!file.isFile()) {
            return false;
        }
        ZipFile zipFile = null;
        try {
            // ZipFile reads the central directory at the end of the archive, so a truncated file
            // throws and gives false. An archive with zero entries also gives false.
            zipFile = new ZipFile(file);
            return zipFile.size() > 0;
        } catch (IOException e) {
            return false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
