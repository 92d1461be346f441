/*
 * Parses separator-joined key=value strings into a map and uses them to route links. http links
 * open WebViewAct, tengzhou links with a numeric id open NewsDetailsAct, and any other url is
 * ignored.
 */
package com.raltetix.news.tengzhourb.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.raltetix.news.tengzhourb.module.home.activity.NewsDetailsAct;
import com.raltetix.news.tengzhourb.views.WebViewAct;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 通用工具
 */
public class Utils {

    /**
     * 解析参数串, 例如 getUrlParam("id=12&type=1", "&") 得到 {id=12, type=1}。
     * 没有 '=' 的项值为空串; 同名参数后出现的覆盖前面的。
     */
    public static Map<String, String> getUrlParam(String param, String separator) {
        Map<String, String> map = new HashMap<>();
        // Pattern.quote makes the separator literal, so "|" or "." splits on that character
        // instead of acting as a regex.
        for (String item : param.split(Pattern.quote(separator))) {
            if (item.length() == 0) {
                continue;
            }
            // Only the first '=' splits the item, so "a=b=c" gives key "a" with value "b=c".
            int index = item.indexOf('=');
            if (index < 0) {
                map.put(item, "");
            } else {
                map.put(item.substring(0, index), item.substring(index + 1));
            }
        }
        return map;
    }

    /**
     * 按 url 打开页面: http 开头的在 WebViewAct 中打开(extra "url");
     * tengzhou://...?id=N 打开 id 为 N 的新闻详情(int extra "news_id")。其它 url 不处理。
     *
     * @param isActivity context 是否为 Activity; 不是时以新任务启动
     */
    public static void dealWithUrl(Context context, String url, boolean isActivity) {
        Intent intent = null;
        if (url.startsWith("http")) {
            intent = new Intent(context, WebViewAct.class);
            intent.putExtra(WebViewAct.URL, url);
        } else if (url.startsWith("tengzhou")) {
            Map<String, String> params = getUrlParam(url.substring(url.indexOf("?") + 1), "&");
            String id = params.get("id");
            // For example, id=42 opens news 42, while a missing id or id=abc opens nothing.
            if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
                intent = new Intent(context, NewsDetailsAct.class);
                intent.putExtra(NewsDetailsAct.NEWS_ID, Integer.parseInt(id));
            }
        }
        if (intent != null) {
            if (!isActivity) {
                // Starting an Activity from a Context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
