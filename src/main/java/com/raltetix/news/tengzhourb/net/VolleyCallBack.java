/*
 * Receives a request's parsed result of type T, or its Volley error.
 */
package com.raltetix.news.tengzhourb.net;

import com.android.volley.VolleyError;

/**
 * 网络请求统一回掉接口
 * 
 */
public interface VolleyCallBack<T> {
	public void loadSucceed(T t);

	public void loadFailed(VolleyError volleyError);
}
