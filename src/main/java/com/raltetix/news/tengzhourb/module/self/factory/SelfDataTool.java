/*
 * Builds and sends the self module's network requests. Each method puts its arguments into a
 * string map under the keys the server expects and passes the map through RequestUtil.getParams,
 * except getTickets, which sends the raw map. The result goes to the shared VolleyUtil instance
 * with a fixed endpoint and a result class. Nothing is returned: the result class matches the type
 * the caller's VolleyCallBack is parameterised with. The singleton holds no other state, so the
 * calls need no particular order.
 */
package com.raltetix.news.tengzhourb.module.self.factory;

import android.content.Context;

import com.raltetix.news.tengzhourb.module.self.domain.MessagesResult;
import com.raltetix.news.tengzhourb.module.self.domain.RegisterUserResult;
import com.raltetix.news.tengzhourb.module.self.domain.ShareFsResult;
import com.raltetix.news.tengzhourb.module.self.domain.SystemMessagesResult;
import com.raltetix.news.tengzhourb.module.self.domain.ThirdLoginResult;
import com.raltetix.news.tengzhourb.module.self.domain.TicketsResult;
import com.raltetix.news.tengzhourb.module.self.domain.TopicListResult;
import com.raltetix.news.tengzhourb.module.self.domain.VersionInfoResult;
import com.raltetix.news.tengzhourb.module.serve.domain.ServiceResult;
import com.raltetix.news.tengzhourb.net.RequestUtil;
import com.raltetix.news.tengzhourb.net.VolleyCallBack;
import com.raltetix.news.tengzhourb.net.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

public class SelfDataTool {
    /**
     * Created on the first getInstance call and reused by every later one.
     */
    private static SelfDataTool instance;

    private SelfDataTool() {
    }

    public static SelfDataTool getInstance() {
        // The outer null check skips locking once the instance exists. The second check inside the
        // lock stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (SelfDataTool.class) {
                if (instance == null) {
                    instance = new SelfDataTool();
                }
            }
        }
        return instance;
    }

    /**
     * Fetches collection data for userid with a GET. The reply is parsed as ServiceResult, the
     * same type the delete and add calls use.
     */
    public void getCollectionPage(Context context, String userid, VolleyCallBack<ServiceResult> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userid);
        VolleyUtil.getInstance().get(context, "http://app.newsportal.example/tzdaily/index.php?r=collect/view", RequestUtil.getParams(params, true), ServiceResult.class, callBack);
    }

    /**
     * Both the entry id and userid are sent. Every call here that sends a user id passes true to
     * getParams, while register and the two login calls pass false.
     */
    public void deleteCollectionItem(Context context, String collectionID, String userid, VolleyCallBack<ServiceResult> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("collectionid", collectionID);
        params.put("userid", userid);
        VolleyUtil.getInstance().post(context, "http://app.newsportal.example/tzdaily/index.php?r=collect/delete", RequestUtil.getParams(params, true), ServiceResult.class, callBack);
    }

    /**
     * Same parameters as deleteCollectionItem but posted to the add route; collectionID is sent as
     * the string given, without parsing.
     */
    public void addCollectionItem(Context context, String collectionID, String userid, VolleyCallBack<ServiceResult> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("collectionid", collectionID);
        params.put("userid", userid);
        VolleyUtil.getInstance().post(context, "http://app.newsportal.example/tzdaily/index.php?r=collect/add", RequestUtil.getParams(params, true), ServiceResult.class, callBack);
    }


    /**
     * Sends username, password and email for a new account, with false as the second getParams
     * argument.
     */
    public void register(Context context,String username,String password,String email, VolleyCallBack<RegisterUserResult> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("email", email);
        VolleyUtil.getInstance().post(context, "http://app.newsportal.example/tzdaily/index.php?r=myuser/register", RequestUtil.getParams(params, false), RegisterUserResult.class, callBack);
    }
    /**
     * Posts the credentials under the same keys as register, and the reply is parsed as the same
     * RegisterUserResult type.
     */
    public void login(Context context,String username,String pwd, VolleyCallBack<RegisterUserResult> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", pwd);
        VolleyUtil.getInstance().post(context, "http://app.newsportal.example/tzdaily/index.php?r=myuser/login", RequestUtil.getParams(params, false), RegisterUserResult.class, callBack);
    }

    /**
     * The user id goes under the key uid here, not userid as in the collection calls.
     */
    public void getMessages(Context context,String userid, VolleyCallBack<MessagesResult> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", userid);
        VolleyUtil.getInstance().post(context, "http://app.newsportal.example/tzdaily/index.php?r=myuser/commsg", RequestUtil.getParams(params, true), MessagesResult.class, callBack);
    }


    /**
     * Same request shape as getMessages; only the route and the result type differ.
     */
    public void getSystemMessages(Context context,String userid, VolleyCallBack<SystemMessagesResult> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", userid);
        VolleyUtil.getInstance().post(context, "http://app.newsportal.example/tzdaily/index.php?r=myuser/sysmsg", RequestUtil.getParams(params, true), SystemMessagesResult.class, callBack);
    }

    /**
     * Posts a phone string and free-text content with no user id, yet getParams still receives
     * true.
     */
    public void feedback(Context context,String phone,String content, VolleyCallBack<ServiceResult> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("content", content);
        VolleyUtil.getInstance().post(context, "http://app.newsportal.example/tzdaily/index.php?r=feedback/add", RequestUtil.getParams(params, true), ServiceResult.class, callBack);
    }

    /**
     * Nothing is stored locally; the outcome of the rename arrives only through the ServiceResult
     * callback.
     */
    public void modifyUseName(Context context,String uid,String newname, VolleyCallBack<ServiceResult> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("newname", newname);
        VolleyUtil.getInstance().post(context, "http://app.newsportal.example/tzdaily/index.php?r=myuser/name", RequestUtil.getParams(params, true), ServiceResult.class, callBack);
    }

    public void loginOnThird(Context context,String account,String type,String token, VolleyCallBack<ThirdLoginResult> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("type", type);
        params.put("token", token);
        VolleyUtil.getInstance().post(context, "http://app.newsportal.example/tzdaily/index.php?r=myuser/thirdlogin", RequestUtil.getParams(params, false), ThirdLoginResult.class, callBack);
    }


    /**
     * Builds no parameters of its own; getParams receives null and false.
     */
    public void checkVersion(Context context, VolleyCallBack<VersionInfoResult> callBack){
        VolleyUtil.getInstance().post(context, "http://app.newsportal.example/tzdaily/index.php?r=site/update", RequestUtil.getParams(null, false), VersionInfoResult.class, callBack);
    }

    /**
     * Same shape as checkVersion, a post with no parameters of its own, parsed as ShareFsResult.
     */
    public void shareToFriends(Context context, VolleyCallBack<ShareFsResult> callBack){
        VolleyUtil.getInstance().post(context, "http://app.newsportal.example/tzdaily/index.php?r=site/sharefs", RequestUtil.getParams(null, false), ShareFsResult.class, callBack);
    }

    /**
     * Every argument, page and pageSize included, is sent as a String under a key of the same
     * name, so callers format numbers themselves. This is the only call aimed at a separate host.
     */
    public void topicList(Context context, String apphash,String forumKey,String accessToken,String accessSecret,String uid,String page,String pageSize,VolleyCallBack<TopicListResult> callBack){
        Map<String, String> params = new HashMap<>();
        params.put("apphash", apphash);
        params.put("forumKey", forumKey);
        params.put("accessToken", accessToken);
        params.put("accessSecret", accessSecret);
        params.put("uid", uid);
        params.put("page", page);
        params.put("pageSize", pageSize);
        VolleyUtil.getInstance().post(context, "http://bbs.newsportal.example/mobcent/app/web/index.php?r=user/topiclist", RequestUtil.getParams(params, true), TopicListResult.class, callBack);
    }

    /**
     * Skips RequestUtil.getParams: the name and psw map goes straight to VolleyUtil's get, on a
     * different path from the other calls to this host.
     */
    public void getTickets(Context context, String username,String psw, VolleyCallBack<TicketsResult> callBack){
        Map<String, String> params = new HashMap<>();
        params.put("name", username);
        params.put("psw", psw);
        VolleyUtil.getInstance().get(context, "http://app.newsportal.example/m/index.php?mod=ding&code=myorder", params, TicketsResult.class, callBack);
    }

}
