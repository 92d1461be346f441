/*
 * Issues the service module's network requests through the shared Volley wrapper, with one lazily
 * created instance serving all callers. Each method builds a URL and its parameters. The wrapper
 * parses the reply into the given result class and hands it to the callback.
 */
package com.raltetix.news.tengzhourb.module.serve.factory;

import android.content.Context;

import com.raltetix.news.tengzhourb.module.serve.domain.OrderInfo;
import com.raltetix.news.tengzhourb.module.serve.domain.ServiceResult;
import com.raltetix.news.tengzhourb.net.RequestUtil;
import com.raltetix.news.tengzhourb.net.VolleyCallBack;
import com.raltetix.news.tengzhourb.net.VolleyUtil;
import com.raltetix.news.tengzhourb.utils.PreferenceHelper;

import java.util.HashMap;

public class ServiceDataTool {

    private static ServiceDataTool instance;

    private ServiceDataTool() {
    }

    /**
     * Double-checked creation: the lock is taken only while instance is still null, so later calls
     * return without synchronizing.
     */
    public static ServiceDataTool getInstance() {
        if (instance == null) {
            synchronized (ServiceDataTool.class) {
                if (instance == null) {
                    instance = new ServiceDataTool();
                }
            }
        }
        return instance;
    }

    /**
     * 服务页面请求
     *
     * @param context
     * @param callBack
     */
    public void getServicePage(Context context, VolleyCallBack<ServiceResult> callBack) {

        String url = "http://app.news.example/daily/index.php?r=site/servicepage";

        VolleyUtil.getInstance().post(
                context,
                url,
                RequestUtil.getParams(null,false),
                ServiceResult.class,
                callBack);
    }


    public void getOrderPayInfo(Context context, String orderId, VolleyCallBack<OrderInfo> callBack) {

        String url = "http://app.news.example/m/?mod=ding";


        HashMap<String,String> params=new HashMap<>();
        params.put("id",orderId);
        // When no userid is stored, the default -1 is sent, the same value ServiceFrg treats as
        // logged out.
        params.put("userid",String.valueOf(PreferenceHelper.getInt("userid", -1)));

        VolleyUtil.getInstance().get(
                context,
                url,
                RequestUtil.getParams(params,true),
                OrderInfo.class,
                callBack);
    }
}
