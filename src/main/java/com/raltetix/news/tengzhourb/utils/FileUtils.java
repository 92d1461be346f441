/*
 * Measures the size in bytes of a file or a whole directory tree and turns a byte count into short
 * text. getFileSize calls itself on each child of a directory and adds the results. prettyBytes
 * divides by 1024 until the value fits one of the units in UNITS.
 */
package com.raltetix.news.tengzhourb.utils;

import java.io.File;
import java.util.Locale;

/**
 * 文件工具
 */
public class FileUtils {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * 文件或目录的大小(字节), 目录递归累加其中所有文件; 不存在时为 0
     */
    public static long getFileSize(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles can return null, for example on an I/O error or a directory that cannot be
        // read; such a directory then adds 0 to the total.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * 字节数转成易读的文本: 不足 1KB 时为 "512 B", 否则保留一位小数, 例如 1572864 为 "1.5 MB"
     */
    public static String prettyBytes(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        double value = bytes;
        int unit = 0;
        // The unit bound stops at TB, so 1024^5 bytes prints as "1024.0 TB" instead of indexing
        // past the end of UNITS.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal separator a dot on devices whose locale would print a comma.
        return String.format(Locale.US, "%.1f %s", value, UNITS[unit]);
    }
}
