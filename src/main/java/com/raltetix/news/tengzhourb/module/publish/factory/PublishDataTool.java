/*
 * Holds the two forum requests used when posting. Both are sent as POST through VolleyUtil, and
 * the parsed result is handed to the caller's callback. A single instance is created lazily by
 * getInstance.
 */
package com.raltetix.news.tengzhourb.module.publish.factory;

import android.content.Context;

import com.raltetix.news.tengzhourb.base.BaseResponse;
import com.raltetix.news.tengzhourb.module.serve.domain.ServiceResult;
import com.raltetix.news.tengzhourb.net.RequestUtil;
import com.raltetix.news.tengzhourb.net.VolleyCallBack;
import com.raltetix.news.tengzhourb.net.VolleyUtil;

import java.util.Map;

/**
 * 发帖相关的网络请求
 */
public class PublishDataTool {
    private static PublishDataTool instance;

    private PublishDataTool() {
    }

    /**
     * The outer check skips locking once the instance exists. The inner check stops two threads
     * that both saw null from each creating an instance.
     */
    public static PublishDataTool getInstance() {
        if (instance == null) {
            synchronized (PublishDataTool.class) {
                if (instance == null) {
                    instance = new PublishDataTool();
                }
            }
        }
        return instance;
    }

    /**
     * 论坛版块列表 (ServiceResult.board_list)
     */
    public void getForumList(Context context, VolleyCallBack<ServiceResult> callBack) {
        // Sends no caller params, and the reply is parsed as ServiceResult.
        VolleyUtil.getInstance().post(context, "http://bbs.newsportal.example/mobcent/app/web/index.php?r=forum/forumlist", RequestUtil.getParams(null, false), ServiceResult.class, callBack);
    }

    /**
     * 发表新帖, params 中的 json 为帖子内容
     */
    public void publishNewTopic(Context context, Map<String, String> params, VolleyCallBack<BaseResponse> callBack) {
        // Caller params pass through RequestUtil.getParams with the same true flag that
        // UpLoadImagesTask uses for its upload.
        VolleyUtil.getInstance().post(context, "http://bbs.newsportal.example/mobcent/app/web/index.php?r=forum/topicadmin", RequestUtil.getParams(params, true), BaseResponse.class, callBack);
    }
}
