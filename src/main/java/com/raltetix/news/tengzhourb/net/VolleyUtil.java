/*
 * post and get both build a GsonRequest and pass it to add. add turns off caching, allows a single
 * 10-second attempt, and puts the request on the one shared RequestQueue. That queue is created
 * and started once, the first time getInstance is called. Volley runs parseNetworkResponse on its
 * network thread, which converts the body with GsonMapper into the requested class. The parsed
 * value then reaches loadSucceed, while network and parse errors go through the error listener to
 * loadFailed.
 */
package com.raltetix.news.tengzhourb.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.google.gson.JsonParseException;
import com.raltetix.news.tengzhourb.utils.GsonMapper;
import com.raltetix.news.tengzhourb.utils.LogHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Volley 网络请求的封装(单例)。
 * <p/>
 * 返回的 JSON 用 GsonMapper 转成指定的类, 在主线程交给 loadSucceed; 网络错误和解析错误都交给 loadFailed。
 * 请求队列不依赖 Context(不缓存, HttpURLConnection 发送), 所以 context 可以为 null。
 */
public class VolleyUtil {

    private static final String TAG = "VolleyUtil";
    private static final String CHARSET = "UTF-8";
    /**
     * 超时 10 秒, 不自动重试: 超时的 POST 可能已被服务器处理, 重发会重复提交(评论、发帖等)
     */
    private static final int TIMEOUT_MS = 10 * 1000;

    /**
     * volatile is needed for the double-checked locking in getInstance. Without it, another thread
     * could see a reference to an instance that is not fully constructed.
     */
    private static volatile VolleyUtil instance;

    private final RequestQueue requestQueue;

    private VolleyUtil() {
        // Using NoCache and a BasicNetwork over HurlStack means no Context or disk cache directory
        // is needed.
        requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        // start launches the dispatcher threads. Without it, queued requests would never be sent.
        requestQueue.start();
    }

    public static VolleyUtil getInstance() {
        if (instance == null) {
            synchronized (VolleyUtil.class) {
                if (instance == null) {
                    instance = new VolleyUtil();
                }
            }
        }
        return instance;
    }

    /**
     * POST 请求, params 作为表单(x-www-form-urlencoded, UTF-8)发送
     */
    public <T> void post(Context context, String url, Map<String, String> params, Class<T> clazz, VolleyCallBack<T> callBack) {
        LogHelper.i(TAG, "post " + url + " " + params);
        add(new GsonRequest<T>(Request.Method.POST, url, params, clazz, callBack));
    }

    /**
     * GET 请求, params 经 URL 编码后拼接到 url 的查询串后面
     */
    public <T> void get(Context context, String url, Map<String, String> params, Class<T> clazz, VolleyCallBack<T> callBack) {
        String fullUrl = appendParams(url, params);
        LogHelper.i(TAG, "get " + fullUrl);
        // params is null for GET because the values are already in the URL, so getParams returns
        // null and no body is sent.
        add(new GsonRequest<T>(Request.Method.GET, fullUrl, null, clazz, callBack));
    }

    private <T> void add(GsonRequest<T> request) {
        request.setShouldCache(false);
        // The retry count of 0 means a single attempt. The backoff multiplier only affects
        // retries, so it has no effect here.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * 把参数拼接到 url 上: url 没有 '?' 时先加 '?', 已有查询串时用 '&' 连接。
     * 例如 "http://h/m/?mod=ding" 加 id=3 得到 "http://h/m/?mod=ding&id=3"。值为 null 时按空串处理。
     */
    private static String appendParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        if (url.indexOf('?') < 0) {
            builder.append('?');
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
            builder.append('&');
        }
        boolean first = true;
        try {
            // Parameters appear in the map's iteration order, joined by '&'.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!first) {
                    builder.append('&');
                }
                first = false;
                String value = entry.getValue() == null ? "" : entry.getValue();
                // URLEncoder uses form encoding. For example, the value "a b" becomes "a+b" and
                // "&" becomes "%26", so values cannot break the query string.
                builder.append(URLEncoder.encode(entry.getKey(), CHARSET))
                        .append('=')
                        .append(URLEncoder.encode(value, CHARSET));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 总是可用
            throw new RuntimeException(e);
        }
        return builder.toString();
    }

    /**
     * 把返回文本用 Gson 解析成 clazz 的请求
     */
    private static class GsonRequest<T> extends Request<T> {

        /**
         * Null for GET requests. For POST, Volley form-encodes this map as the body.
         */
        private final Map<String, String> params;
        private final Class<T> clazz;
        private final VolleyCallBack<T> callBack;

        GsonRequest(int method, String url, Map<String, String> params, Class<T> clazz, final VolleyCallBack<T> callBack) {
            // Volley calls this listener on the main thread. It receives both network errors and
            // the ParseError returned by parseNetworkResponse.
            super(method, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogHelper.e(TAG, "request failed: " + error);
                    callBack.loadFailed(error);
                }
            });
            this.params = params;
            this.clazz = clazz;
            this.callBack = callBack;
        }

        @Override
        protected Map<String, String> getParams() {
            return params;
        }

        /**
         * 在网络线程中执行; 没有声明编码时按 UTF-8 解码
         */
        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            try {
                // parseCharset uses the charset from the Content-Type header when one is present,
                // and falls back to CHARSET otherwise.
                String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, CHARSET));
                LogHelper.i(TAG, getUrl() + " 服务器返回： " + json);
                // The cache entry is null because caching is turned off for every request in add.
                return Response.success(GsonMapper.getInstance().fromJson(json, clazz), null);
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            } catch (JsonParseException e) {
                // JSON that GsonMapper fails to parse with a JsonParseException becomes a
                // ParseError, which reaches loadFailed instead of loadSucceed.
                return Response.error(new ParseError(e));
            }
        }

        /**
         * 在主线程执行
         */
        @Override
        protected void deliverResponse(T response) {
            callBack.loadSucceed(response);
        }
    }
}
