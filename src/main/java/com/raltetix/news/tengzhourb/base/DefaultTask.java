/*
 * Subclasses shape each request: they extend getParams, override getFile to switch from a form
 * post to a file upload, or call needRequest(false) to skip the network. Every failure, including
 * a JSON mapping error rethrown as RuntimeException, is caught, kept in the inherited exception
 * field, and ends in a null result. Null also comes back when the server body is null or the
 * request is skipped.
 */
package com.raltetix.news.tengzhourb.base;

import com.raltetix.news.tengzhourb.task.BaseHandlerAsyncTask;
import com.raltetix.news.tengzhourb.utils.GsonMapper;
import com.raltetix.news.tengzhourb.utils.LogHelper;
import com.raltetix.news.tengzhourb.utils.SystemUtil;
import com.raltetix.news.tengzhourb.utils.httpclient.HttpUtils_2;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts getParams() to url and maps the JSON reply to resultClass. T must match resultClass, since
 * the cast is unchecked.
 */
public class DefaultTask<T> extends BaseHandlerAsyncTask<Void, Void, T> {

    /**
     * 是否需要网络请求
     */
    private boolean needRequest = true;

    private Class<?> resultClass;
    private String url;

    /**
     * resultClass is handed to GsonMapper as the target type of the reply.
     */
    public DefaultTask(String url, Class<?> resultClass) {
        this.url = url;
        this.resultClass = resultClass;
    }

    @Override
    protected String taskName() {
        return null;
    }

    /**
     * Must be set before the task runs, since doInBackground reads it once at its start.
     */
    protected void needRequest(boolean isNeed) {
        this.needRequest = isNeed;
    }

    @Override
    protected T doInBackground(Void... params) {
        if (needRequest) {
            try {
                File file = getFile();
                // A non-null file selects HttpUtils_2.postFile with the parameters as form fields;
                // otherwise HttpUtils_2.post sends the parameters alone.
                if (file != null) {
                    List<NameValuePair> list = new ArrayList<>();
                    Map<String, String> map = getParams();
                    for (String key : map.keySet()) {
                        list.add(new BasicNameValuePair(key, map.get(key)));
                    }
                    LogHelper.i("DefaultTask", list.toString());
                    String json = HttpUtils_2.postFile(getFile(), url, list);
                    if (json != null) {
                        try {
                            LogHelper.i("DefaultTask", taskName() + " 服务器返回： " + json);
                            return (T) GsonMapper.getInstance().fromJson(json, resultClass);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            // Thrown inside the outer try, so the catch below turns it into the
                            // stored exception and a null result.
                            throw new RuntimeException("Json \u00a0转化 Bean 异常 ");
                        }
                    }
                } else {

                    List<BasicNameValuePair> list = new ArrayList<>();
                    Map<String, String> map = getParams();
                    for (String key : map.keySet()) {
                        list.add(new BasicNameValuePair(key, map.get(key)));
                    }
                    LogHelper.i("DefaultTask", list.toString());
                    String json = HttpUtils_2.post(url, list);
                    if (json != null) {
                        try {
                            LogHelper.i("DefaultTask", taskName() + " 服务器返回： " + json);
                            return (T) GsonMapper.getInstance().fromJson(json, resultClass);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            throw new RuntimeException("Json \u00a0转化 Bean 异常 ");
                        }
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
                // Stored in the field inherited from BaseHandlerAsyncTask for the caller to
                // inspect, instead of propagating.
                exception = e;
            }
        } else {
            LogHelper.d("DefaultTask", "needRequest >>>>>" + needRequest);
        }
        return null;
    }

    protected Map<String, String> getParams() {
        // The comparator gives plain ascending string order, so keys come out as app_id, model,
        // reqtime, v, version, and subclass keys fall into the same order.
        Map<String,String> map = new TreeMap<>(new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                // 升序排序
                return obj1.compareTo(obj2);
            }
        });
        map.put("v", SystemUtil.getVersion(App.getContext()));
        map.put("app_id", "1001");
        // Spaces are removed from the device model before it is sent.
        map.put("model", SystemUtil.getDeviceType().replaceAll(" ",""));
        // Request time in milliseconds since the epoch, as a decimal string.
        map.put("reqtime",System.currentTimeMillis()+"");
        map.put("version", SystemUtil.getSystemVersion());
        return map;
    }

    /**
     * Joins entries as key=value in map order with no separator between pairs; a null map gives
     * null.
     */
    private String nameValuePairsToStr(Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        String result = null;
        if (map == null) {
        } else {

            for (String s : map.keySet()) {
                builder.append(s+"="+map.get(s));
            }
            result = builder.toString();
        }
        return result;
    }

    protected File getFile() {
        // The null default makes doInBackground use the plain form post.
        return null;
    }

}
