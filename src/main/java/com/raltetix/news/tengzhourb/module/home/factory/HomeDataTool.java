/*
 * Builds and sends the requests behind the home page, the news detail, comments, likes and both
 * searches. Every method takes the same path. It collects string parameters in a HashMap, passes
 * them to RequestUtil.getParams with a flag, and hands the result to VolleyUtil's post together
 * with the response class that the callback is typed on. The flag is true for heartbeat,
 * addComment, addPraise and searchDiszus, and false for the other four. Beyond the singleton
 * itself, the class keeps no state between calls.
 */
package com.raltetix.news.tengzhourb.module.home.factory;

import android.content.Context;

import com.raltetix.news.tengzhourb.base.BaseResponse;
import com.raltetix.news.tengzhourb.module.free.domain.FreePageBean;
import com.raltetix.news.tengzhourb.module.home.domain.Heartbeat;
import com.raltetix.news.tengzhourb.module.home.domain.NewsComment;
import com.raltetix.news.tengzhourb.module.home.domain.NewsDetails;
import com.raltetix.news.tengzhourb.module.home.domain.SearchDiscuzInfo;
import com.raltetix.news.tengzhourb.module.home.domain.VersionAds;
import com.raltetix.news.tengzhourb.net.RequestUtil;
import com.raltetix.news.tengzhourb.net.VolleyCallBack;
import com.raltetix.news.tengzhourb.net.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页、新闻详情、评论与搜索的网络请求
 */
public class HomeDataTool {
    /**
     * Created lazily by getInstance.
     */
    private static HomeDataTool instance;

    private HomeDataTool() {
    }

    public static HomeDataTool getInstance() {
        // The outer check skips taking the lock once the instance exists. The inner check stops
        // two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (HomeDataTool.class) {
                if (instance == null) {
                    instance = new HomeDataTool();
                }
            }
        }
        return instance;
    }

    /**
     * 启动页广告与最新版本
     */
    public void getAds(Context context, int userid, VolleyCallBack<VersionAds> callBack) {
        Map<String, String> params = new HashMap<>();
        // Numbers are sent as decimal strings; for example, userid 42 becomes "42".
        params.put("userid", String.valueOf(userid));
        VolleyUtil.getInstance().post(context, "http://app.newsportal.example/tzdaily/index.php?r=site/ads", RequestUtil.getParams(params, false), VersionAds.class, callBack);
    }

    /**
     * 心跳: 获取未读的评论消息数和系统消息数, areaId 为 null 时不传
     */
    public void heartbeat(String areaId, int uid, VolleyCallBack<Heartbeat> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        // Only null leaves the key out; an empty string is still sent as areaid.
        if (areaId != null)
            params.put("areaid", areaId);
        // This is the only call here that passes a null context to post.
        VolleyUtil.getInstance().post(null, "http://app.newsportal.example/tzdaily/index.php?r=myuser/heartbeat", RequestUtil.getParams(params, true), Heartbeat.class, callBack);
    }

    /**
     * 首页数据, lastnewsid 为 -1 时取第一页
     */
    public void getHomeData(Context context, int lastnewsid, VolleyCallBack<FreePageBean> callBack) {
        Map<String, String> params = new HashMap<>();
        // -1 marks the first page and leaves lastnewsid out. Any other value, including 0, is
        // sent; for example, 1057 becomes lastnewsid "1057".
        if (lastnewsid != -1)
            params.put("lastnewsid", String.valueOf(lastnewsid));
        VolleyUtil.getInstance().post(context, "http://app.newsportal.example/tzdaily/index.php?r=site/homepage", RequestUtil.getParams(params, false), FreePageBean.class, callBack);
    }

    public void getNewsDetail(Context context, int newsid, int userid, VolleyCallBack<NewsDetails> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("newsid", String.valueOf(newsid));
        params.put("userid", String.valueOf(userid));
        VolleyUtil.getInstance().post(context, "http://app.newsportal.example/tzdaily/index.php?r=news/detail", RequestUtil.getParams(params, false), NewsDetails.class, callBack);
    }

    /**
     * 发表评论, parentcomtid 为 0 时是一级评论, 否则是对该评论的回复
     */
    public void addComment(Context context, int userid, int newsid, int parentcomtid, String content, VolleyCallBack<NewsComment> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", String.valueOf(userid));
        params.put("newsid", String.valueOf(newsid));
        // Always sent, so a top-level comment carries parentcomtid "0".
        params.put("parentcomtid", String.valueOf(parentcomtid));
        params.put("content", content);
        // The parsed NewsComment is both the status envelope and the new comment's data.
        VolleyUtil.getInstance().post(context, "http://app.newsportal.example/tzdaily/index.php?r=comment/add", RequestUtil.getParams(params, true), NewsComment.class, callBack);
    }

    /**
     * 评论点赞
     */
    public void addPraise(Context context, int userid, int comtid, VolleyCallBack<BaseResponse> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", String.valueOf(userid));
        params.put("comtid", String.valueOf(comtid));
        // Only success or failure comes back, so the base response class is enough.
        VolleyUtil.getInstance().post(context, "http://app.newsportal.example/tzdaily/index.php?r=comment/praise", RequestUtil.getParams(params, true), BaseResponse.class, callBack);
    }

    /**
     * 搜索新闻
     */
    public void searchApp(Context context, String keyword, VolleyCallBack<SearchDiscuzInfo> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        // Both searches parse into SearchDiscuzInfo, whose results list holds the hits.
        VolleyUtil.getInstance().post(context, "http://app.newsportal.example/tzdaily/index.php?r=news/search", RequestUtil.getParams(params, false), SearchDiscuzInfo.class, callBack);
    }

    /**
     * 搜索论坛帖子
     */
    public void searchDiszus(Context context, String accessToken, String accessSecret, String keyword, int page, int pageSize, VolleyCallBack<SearchDiscuzInfo> callBack) {
        Map<String, String> params = new HashMap<>();
        // The forum search sends the access token and secret as ordinary parameters next to the
        // keyword.
        params.put("accessToken", accessToken);
        params.put("accessSecret", accessSecret);
        params.put("keyword", keyword);
        // page and pageSize go out as strings; for example, page 2 with pageSize 20.
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        // This request goes to a different host from all the other requests in this class.
        VolleyUtil.getInstance().post(context, "http://bbs.newsportal.example/mobcent/app/web/index.php?r=forum/search", RequestUtil.getParams(params, true), SearchDiscuzInfo.class, callBack);
    }
}
