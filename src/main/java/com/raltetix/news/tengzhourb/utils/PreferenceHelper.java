/*
 * Reads and writes typed values in the app's default SharedPreferences, using App.getContext()
 * when no Context is given. saveObject stores a Serializable object as Base64 text of its
 * Java-serialised bytes, and readObject restores it. All writes use apply: they return at once and
 * reach disk in the background, while later reads in the same process already see the new value.
 */
package com.raltetix.news.tengzhourb.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.raltetix.news.tengzhourb.base.App;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对应用默认 SharedPreferences 的封装
 */
public class PreferenceHelper {

    private static SharedPreferences getPreferences(Context context) {
        // Turning a null Context into the App Context lets the key-only methods work without a
        // caller Context.
        return PreferenceManager.getDefaultSharedPreferences(context == null ? App.getContext() : context);
    }

    private static SharedPreferences getPreferences() {
        return getPreferences(null);
    }

    public static int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static void remove(String key) {
        getPreferences().edit().remove(key).apply();
    }

    /**
     * 保存对象: 对象经 Java 序列化后以 Base64 文本存入; 对象(及其内容)必须实现 Serializable。
     *
     * @param context 为 null 时使用 App 的 Context
     */
    public static void saveObject(Context context, String key, Object object) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(bos);
            // If the object or anything it holds is not Serializable, writeObject throws
            // NotSerializableException, which is an IOException. Nothing is stored and the old
            // value under the key stays.
            oos.writeObject(object);
            oos.flush();
            // NO_WRAP keeps the text on one line; readObject decodes it with the same flag.
            String value = Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
            getPreferences(context).edit().putString(key, value).apply();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 读取 saveObject 保存的对象
     *
     * @param context 为 null 时使用 App 的 Context
     * @return 没有保存过或无法还原时为 null
     */
    public static Object readObject(Context context, String key) {
        String value = getPreferences(context).getString(key, null);
        // A key that was never saved returns null before any decoding.
        if (value == null) {
            return null;
        }
        ObjectInputStream ois = null;
        try {
            byte[] bytes = Base64.decode(value, Base64.NO_WRAP);
            ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
