/*
 * Application subclass kept as a process-wide singleton that tracks open activities, decides
 * whether pictures may load, and routes push-notification clicks. onCreate stores the instance,
 * registers a connectivity receiver, seeds the picture flag from preferences, warms the image
 * loader and installs the notification click handler. The picture flag is static state written by
 * onCreate, the receiver and setCanLoadPic, and read through isCanLoadPic. Activities fill and
 * drain the activity list themselves, and the push handler scans it to choose between opening a
 * URL in place and starting from the splash screen.
 */
package com.raltetix.news.tengzhourb.base;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.raltetix.news.tengzhourb.SplashAct;
import com.raltetix.news.tengzhourb.module.MainTabAct;
import com.raltetix.news.tengzhourb.utils.ImageLoaderUtil;
import com.raltetix.news.tengzhourb.utils.LogHelper;
import com.raltetix.news.tengzhourb.utils.NetConnectUtil;
import com.raltetix.news.tengzhourb.utils.PreferenceHelper;
import com.raltetix.news.tengzhourb.utils.Utils;
import com.raltetix.news.tengzhourb.utils.share.OauthLoginListener;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {

    /**
     * Set in onCreate; until then getInstance throws IllegalStateException, and so do getContext
     * and getBContext.
     */
    private static App instance;
    private BroadcastReceiver netReceiver;
    /**
     * 已打开的 activity 列表
     */
    private List<Activity> acts = new ArrayList<>();
    private static boolean isCanLoadPic;
    public OauthLoginListener listener;

    public static App getInstance() {
        if (null == instance) throw new IllegalStateException();
        return instance;
    }

    public static Context getContext() {
        return getInstance().getApplicationContext();
    }

    public static Context getBContext() {
        return getInstance().getBaseContext();
    }


    public static boolean isCanLoadPic() {
        return isCanLoadPic;
    }

    /**
     * 能否加载图片, WIFI 连接时总是可以
     *
     * @param isCanLoadPic
     */
    public static void setCanLoadPic(boolean isCanLoadPic) {
        // Wi-Fi overrides the argument: with Wi-Fi connected the flag becomes true even for
        // setCanLoadPic(false); without Wi-Fi it takes the argument as given.
        App.isCanLoadPic = NetConnectUtil.isWifiConnect(getContext()) || isCanLoadPic;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else so the static accessors such as getContext(), used by the
        // receiver, work from here on.
        instance = this;

        //注册网络监听
        receiverNetWork();

        // 是否仅WI-FI 加载
        isCanLoadPic = !PreferenceHelper.getBoolean("sp_enable_load_pic", false);
        //初始化IMageLoader
        ImageLoaderUtil.getImageLoader();
        // 初始化友盟消息推送
        umengCustomMsgHandler();
    }


    private void receiverNetWork() {
        // The null check makes repeated calls register only one receiver.
        if (null == netReceiver) {
            // On Wi-Fi pictures always load; off Wi-Fi they load unless the settings' switch stored
            // true for "sp_enable_load_pic".
            netReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                        boolean isWifi = NetConnectUtil.isWifiConnect(getContext());
                        if (isWifi) {
                            LogHelper.i("App", "WIFI连接了");
                            isCanLoadPic = true;
                        } else {
                            LogHelper.i("App", "不是WIFI连接");
                            // Same rule as in onCreate, so a Wi-Fi drop restores the user's
                            // setting.
                            isCanLoadPic = !PreferenceHelper.getBoolean("sp_enable_load_pic", false);
                        }
                    }
                }

            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(netReceiver, filter);
        }
    }


    /**
     * No duplicate check: adding the same activity twice leaves two entries, and removeActivity
     * drops only one of them.
     */
    public void addActivity(Activity act) {
        acts.add(act);
    }


    /**
     * 查找某个act 是否存在
     *
     * @param cls
     * @return 找到的 activity, 不存在时为 null
     */
    public Activity containsAct(Class cls) {
        Activity ac = null;
        int s = acts.size();
        for (int i = 0; i < s; i++) {
            Activity activity = acts.get(i);
            // Compares simple class names rather than Class objects, so same-named classes in
            // different packages also match; the earliest-added match is returned, or null.
            if (activity.getClass().getSimpleName().equals(cls.getSimpleName())) {
                ac = activity;
                break;
            }
        }
        return ac;
    }

    /**
     * 移除某个activity
     *
     * @param act
     */
    public void removeActivity(Activity act) {
        LogHelper.i("tz", "remove activity:" + act.getClass());
        // List.remove(Object) removes only the first equal entry; an activity not in the list is a
        // no-op.
        acts.remove(act);
    }

    /**
     * 当前 activity 数目
     *
     * @return
     */
    public int getCurrentActivitySize() {
        return acts.size();
    }

    /**
     * 结束除 MainTabAct 以外的所有 activity
     */
    public void cleanActivity() {
        // Size is read once because each pass takes the head off the list; MainTabAct is
        // re-appended at the tail and not revisited. Example: [A, Main, B] becomes [B, Main] with
        // A finished, then [Main] with B finished.
        int size = acts.size();
        for (int i = 0; i < size; i++) {
            Activity activity = acts.remove(0);
            if (activity instanceof MainTabAct) {
                acts.add(activity);
            } else {
                LogHelper.d(activity.getClass().getSimpleName(), "程序退出销毁-------activity:" + activity);
                activity.finish();
            }
        }
    }


    /**
     * 自定义消息处理:
     * 消息内容为 http 或 tengzhou 开头的 url 时,
     * 主页面已存在则直接按 url 打开指定页面, 否则经启动页打开
     */
    private void umengCustomMsgHandler() {
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {
                LogHelper.i("tz", "msg.custom = " + uMessage.custom);
                // Prefixes are checked on the untrimmed text; a null payload, or one starting with
                // neither prefix, is ignored.
                if (uMessage.custom == null || (!uMessage.custom.startsWith("http") && !uMessage.custom.startsWith("tengzhou"))) {
                    return;
                }

                // A live MainTabAct means the main UI is up, so the trimmed URL is handled in
                // place; otherwise the splash screen receives the raw text in "key_notify".
                Activity act = containsAct(MainTabAct.class);
                if (act != null) {
                    Utils.dealWithUrl(App.getContext(), uMessage.custom.trim(), false);
                } else {
                    Intent intent = new Intent(getContext(), SplashAct.class);
                    // NEW_TASK is required because the start comes from the Application context,
                    // not from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("key_notify", uMessage.custom);
                    App.this.startActivity(intent);
                }


            }

        };
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
        mPushAgent.setDebugMode(true);
    }

}
