/*
 * Lazily created single instance that posts the free-page request to the news API and passes the
 * parsed result to the caller's VolleyCallBack.
 */
package com.raltetix.news.tengzhourb.module.free.factory;

import android.content.Context;

import com.raltetix.news.tengzhourb.module.free.domain.FreePageBean;
import com.raltetix.news.tengzhourb.net.RequestUtil;
import com.raltetix.news.tengzhourb.net.VolleyCallBack;
import com.raltetix.news.tengzhourb.net.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

public class FreeDataTool {
    private static FreeDataTool instance =null;

    private FreeDataTool(){}

    public static FreeDataTool  getInstance(){
        if(instance==null){
             synchronized (FreeDataTool.class){
                 if(instance==null){
                     instance = new FreeDataTool();
                 }
             }
        }
        return instance;
    }

    /**
     * Passing -1 for either id omits that parameter, e.g. moduleid -1 and lastnewsid 42 send only
     * lastnewsid=42; the map then goes through RequestUtil.getParams with false before the post.
     */
    public void getFreeData(Context context, int moduleid, int lastnewsid, VolleyCallBack<FreePageBean> callBack){
        Map<String,String> map = new HashMap<>();

        if(moduleid!=-1)
            map.put("moduleid",String.valueOf(moduleid));
        if(lastnewsid!=-1)
            map.put("lastnewsid",String.valueOf(lastnewsid));
        VolleyUtil.getInstance().post(context, "http://app.newsapp.example/newsapp/index.php?r=site/freepage", RequestUtil.getParams(map,false), FreePageBean.class, callBack);
    }
}
