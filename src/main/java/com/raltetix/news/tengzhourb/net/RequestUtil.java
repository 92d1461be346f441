/*
 * Builds the parameter map sent with every request: five fixed entries for app version, app id,
 * device model, request time and system version, merged with the caller's own entries, in a map
 * ordered by key.
 */
package com.raltetix.news.tengzhourb.net;

import com.raltetix.news.tengzhourb.base.App;
import com.raltetix.news.tengzhourb.utils.SystemUtil;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 为所有请求统一拼接特定的参数(规定适合本项目的参数拼接方法)
 * 
 */
public class RequestUtil {
	/**
	 * 添加数据类型参数
	 * <p/>
	 * params返回的是已经升序排序好的Map(按key值字母升序)
	 * 
	 * @param paramsMap
	 * @param isLogin
	 */
	public static Map<String, String> getParams(Map<String, String> paramsMap, boolean isLogin) {
        // Sorted by String.compareTo, so keys come out as app_id, model, reqtime, v, version, and
        // uppercase letters sort before lowercase.
        Map<String,String> mParams = new TreeMap<String, String>(
                new Comparator<String>() {
                    @Override
                    public int compare(String obj1, String obj2) {
                        // 升序排序
                        return obj1.compareTo(obj2);
                    }
                });
        mParams.put("v", SystemUtil.getVersion(App.getContext()));
        mParams.put("app_id", "1001");
        mParams.put("model", SystemUtil.getDeviceType().replaceAll(" ", ""));
        mParams.put("reqtime", String.valueOf(System.currentTimeMillis()));
        mParams.put("version", SystemUtil.getSystemVersion());
        // Copied after the defaults, so a caller key such as "v" overwrites the default value; a
        // null map yields only the five defaults.
        if (paramsMap != null) {
            for (String key : paramsMap.keySet()) {
                mParams.put(key, paramsMap.get(key));
            }
        }
        return mParams;
	}

}
