/*
 * Signs a user in with account and password or through Weibo or QQ authorization, then saves the
 * account and opens SelfCenterAct. Password login goes straight to SelfDataTool.login. The
 * third-party paths run in steps: a click registers this activity as App.listener, the SDK
 * authorizes, a background thread fetches the user's profile, and that profile reaches oauthLogin
 * through App.listener, which calls SelfDataTool.loginOnThird. onDestroy clears App.listener when
 * it still points here, so a profile that arrives after the screen closes starts no login.
 */
package com.raltetix.news.tengzhourb.module.self.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.base.App;
import com.raltetix.news.tengzhourb.base.BaseActivity;
import com.raltetix.news.tengzhourb.module.Util.AccountTools;
import com.raltetix.news.tengzhourb.module.self.domain.RegisterUserResult;
import com.raltetix.news.tengzhourb.module.self.domain.ThirdLoginResult;
import com.raltetix.news.tengzhourb.module.self.factory.SelfDataTool;
import com.raltetix.news.tengzhourb.net.VolleyCallBack;
import com.raltetix.news.tengzhourb.utils.GsonMapper;
import com.raltetix.news.tengzhourb.utils.LogHelper;
import com.raltetix.news.tengzhourb.utils.Tips;
import com.raltetix.news.tengzhourb.utils.share.OauthLoginListener;
import com.raltetix.news.tengzhourb.utils.share.sina.AccessTokenKeeper;
import com.raltetix.news.tengzhourb.utils.share.sina.SinaUserInfoRes;
import com.android.volley.VolleyError;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 * */

public class LoginActivity extends BaseActivity implements OauthLoginListener {

    private static final String TAG = "LoginActivity";
    @ViewInject(R.id.tv_public_title_right)
    private TextView tv_public_title_right;
    @ViewInject(R.id.tv_forget_pwd)
    private TextView tv_forget_pwd;
    @ViewInject(R.id.tv_login)
    private TextView tv_login;
    @ViewInject(R.id.tv_info)
    private TextView tv_info;
    @ViewInject(R.id.et_pwd)
    private EditText et_pwd;
    @ViewInject(R.id.et_username)
    private EditText et_username;
    @ViewInject(R.id.tv_login_weibo)
    private TextView tv_login_weibo;

    @ViewInject(R.id.tv_login_qq)
    private TextView tv_login_qq;

    @Override
    protected int getChildInflateLayout() {
        return R.layout.act_login;
    }

    @Override
    protected void initViews() {
        // Both SDK clients are created before any click listener is set, because the Weibo click
        // and qqlogin read them.
        mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "");
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        showTitleLeftBtn();
        setTitleMiddleText("登录");
        // The right title button reads 注册 and opens RegisterAct through the listener set in
        // initData; its text is forced to white.
        showTitleRightBtn("注册", 0);
        tv_public_title_right.setTextColor(Color.WHITE);
        //初始化控件的方法绑定点击事件
        tv_login_qq.setOnClickListener(this);
        // This activity handles the Weibo and QQ clicks itself, in onClick, by view id.
        tv_login_weibo.setOnClickListener(this);
        initData();
        setSwipeBackEnable(false);
    }

    private void initData() {
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //登录
                login(et_username.getText().toString().trim(), et_pwd.getText().toString().trim());
            }
        });
        tv_forget_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgotPwdAct.class));
            }
        });

        tv_public_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterAct.class));
            }
        });
    }


    /**
     * On error_code 0 the reply and the password are stored through AccountTools, this screen
     * finishes, App.cleanActivity runs and SelfCenterAct starts. Code 1 shows a password-error
     * toast; other codes, a null result and network failures show nothing.
     */
    private void login(final String username, final String password) {
        SelfDataTool.getInstance().login(this, username, password, new VolleyCallBack<RegisterUserResult>() {
            @Override
            public void loadSucceed(RegisterUserResult result) {
                if (result != null) {
                    if (result.getError_code() == 0) {
                        AccountTools.saveAccount(result, password);
                        // finish only marks this activity to close, so the startActivity call
                        // below still launches from it.
                        LoginActivity.this.finish();
                        App.getInstance().cleanActivity();
                        LoginActivity.this.startActivity(new Intent(LoginActivity.this, SelfCenterAct.class));
                    }else if(result.getError_code() == 1){
                        Tips.instance.tipLong("密码错误！");
                    }
                }
            }

            @Override
            public void loadFailed(VolleyError error) {

            }
        });
    }

    /**
     * ---------------- 新浪微博登录 -----------------
     */
    public SsoHandler mSsoHandler;


    // 授权认证所需的信息
    public WeiboAuth mWeiboAuth;

    /**
     * Set by AuthListener.onComplete and read by the profile thread it starts, for the uid and the
     * token.
     */
    public Oauth2AccessToken mAccessToken;

    /**
     * @see {@link Activity#onActivityResult}
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mSsoHandler is null until the Weibo button is pressed; before that, results go only to
        // super. Once set, the single sign-on result must be forwarded to this same handler for
        // AuthListener to be called.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The App keeps the listener registered below; a closed screen takes itself out of it.
        if (App.getInstance().listener == this) {
            // The identity check leaves alone a listener that another LoginActivity registered
            // later.
            App.getInstance().listener = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs for every click before the Weibo and QQ cases are checked.
        super.onClick(v);
        switch (v.getId()){

            case R.id.tv_login_weibo:
            /* weibo login */
                mSsoHandler = new SsoHandler(LoginActivity.this, mWeiboAuth);
                // The handler is kept in a field because onActivityResult must forward the sign-on
                // result to this same instance.
                mSsoHandler.authorize(new AuthListener());
                // The profile threads hand their result to App.listener rather than to this object
                // directly, so this registration decides which screen logs in; onDestroy undoes
                // it.
                App.getInstance().listener=this;
                break;
            case R.id.tv_login_qq:
              /* QQ登录*/
                qqlogin();
                // Registered after qqlogin starts the login, for the same reason as in the Weibo
                // case.
                App.getInstance().listener=this;
                break;
            default:
                break;
        }
    }

    @Override
    public void oauthLogin(String unionid, String nickname, Integer userGender, String userImg, String clientType) {

        Map<String, String> params = new HashMap<>();
        params.put("unionid", unionid);
        params.put("nickname", nickname);
        params.put("userGender", "" + userGender);//gender

        params.put("userImg", userImg);
        params.put("clientType", clientType);


        // Only nickname, clientType and unionid are sent. On error_code 0 the account is saved and
        // the same finish, cleanActivity and SelfCenterAct sequence as in login runs; any other
        // code shows the server's error_msg.
        SelfDataTool.getInstance().loginOnThird(this, nickname, clientType, unionid, new VolleyCallBack<ThirdLoginResult>() {
            @Override
            public void loadSucceed(ThirdLoginResult result) {
                if (result != null){
                    if(result.getError_code() == 0){
                        AccountTools.saveAccount(result);
                        LoginActivity.this.finish();
                        App.getInstance().cleanActivity();
                        LoginActivity.this.startActivity(new Intent(LoginActivity.this, SelfCenterAct.class));
                    }else{
                        Tips.instance.tipShort(result.getError_msg());
                    }
                }
            }

            @Override
            public void loadFailed(VolleyError error) {

            }
        });

        LogHelper.i(TAG, " unionid = " + unionid + " nickname = " + nickname + " userGender = " + userGender + " userImg = " +
                userImg + " clientType = " + clientType);
    }

    /**
     * Receives the Weibo authorization outcome: a token, a cancel or an SDK exception, each ending
     * in a toast or a profile fetch.
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);

            // A valid session means the Bundle held a usable token; only then is the token saved
            // and the profile requested.
            if (mAccessToken.isSessionValid()) {

                LogHelper.i(TAG, "uid: " + mAccessToken.getUid()
                        + ",expires_in: "
                        + mAccessToken.getExpiresTime());
                // 保存 Token
                AccessTokenKeeper.writeAccessToken(LoginActivity.this, mAccessToken);
                //此处获取用户头像和用户名称
                try {
                    // The profile request runs on a new thread because AsyncWeiboRunner.request is
                    // called here synchronously and returns the reply text, and network calls on
                    // the main thread are not allowed on Android.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Attaches a Looper to the worker thread before the SDK calls.
                            Looper.prepare();
                            WeiboParameters params = new WeiboParameters();
                            params.add("uid", mAccessToken.getUid());
                            params.add("access_token", mAccessToken.getToken());
                            String json = AsyncWeiboRunner.request("https://api.weibo.com/2/users/show.json", params, "GET");
                            // Gson returns null for an empty reply, and a null result skips the
                            // login.
                            SinaUserInfoRes result = GsonMapper.getInstance().fromJson(json, SinaUserInfoRes.class);

                            // Gender mapping: m gives 1, f gives 2, and anything else stays 0.
                            int gender = 0;
                            if (result != null){
                                if("m".equals(result.getGender())){
                                    gender = 1;
                                }else if ("f".equals(result.getGender())){
                                    gender = 2;
                                }
                                if (App.getInstance().listener != null) {
                                    // The Weibo user id becomes the unionid, and clientType is 0
                                    // for this path.
                                    App.getInstance().listener.oauthLogin(result.getId()
                                            , result.getScreen_name()
                                            , gender
                                            , result.getProfile_image_url()
                                            , "0"
                                    );
                                }
                            }
                        }
                    }).start();
                } catch (Exception e) {
                    // This catch covers only creating and starting the thread; exceptions thrown
                    // inside run are not caught here.
                    Tips.instance.tipShort("授权失败");
                    e.printStackTrace();
                }

            } else {
                // With no valid session the Bundle may carry an error code; for code abc the toast
                // shows 授权失败, a line break and Obtained the code: abc.
                String code = values.getString("code");
                String message = "授权失败";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Tips.instance.tipShort(message);
            }
        }

        @Override
        public void onCancel() {
            Tips.instance.tipShort("取消授权");
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Tips.instance.tipShort("Auth exception : " + e.getMessage());
        }
    }


    /**
     * ---------------- QQ登录 -----------------
     */

    public Tencent mTencent;


    /**
     * Starts QQ login only when the Tencent session is not already valid; with a valid session
     * nothing happens and no profile is fetched.
     */
    public void qqlogin() {
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "all", new BaseUiListener());
        }
    }

    /**
     * Cancel and error are only logged; onComplete casts the result to JSONObject and passes it to
     * doComplete.
     */
    class BaseUiListener implements IUiListener {

        @Override
        public void onCancel() {

            LogHelper.i(TAG, "用户取消qq授权");
        }

        @Override
        public void onComplete(Object o) {
            doComplete((JSONObject) o);

            LogHelper.i(TAG, "qq授权成功");
        }

        @Override
        public void onError(UiError uiError) {

            LogHelper.i(TAG, "qq授权失败" + uiError.toString());
        }
    }

    /**
     * JSONObject.get throws JSONException for a missing key, so a reply without access_token or
     * openid is printed and ends the flow.
     */
    public void doComplete(JSONObject values) {
        try {
            String token = (String) values.get("access_token");
            String openid = (String) values.get("openid");

            //获取用户的昵称和头像
            getUserInfo(token, openid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the QQ nickname, gender and avatar on a new thread, since mTencent.request is called
     * here synchronously, then calls oauthLogin on the UI thread with openid as the unionid and
     * clientType 1.
     */
    public void getUserInfo(final String access_token, final String openid) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Looper.prepare();
                    final Bundle bundle = new Bundle();
                    bundle.putString("access_token", access_token);
                    bundle.putString("openid", openid);
                    bundle.putString("oauth_consumer_key", "YOUR_QQ_APP_ID");
                    JSONObject response = mTencent.request(
                            "https://graph.qq.com/user/get_simple_userinfo", bundle, "GET");

                    // Each get throws when its key is absent; the catch below then skips the
                    // login, but logout still runs.
                    final String nickname = (String) response.get("nickname");
                    String gender = (String) response.get("gender");
                    final String headImg = (String) response.get("figureurl_qq_1");

                    LogHelper.i(TAG, "nickname :" + nickname + "  gender :" + gender + " headimg :" + headImg);

                    // Checked here and again on the UI thread, since the screen can close in
                    // between.
                    if (App.getInstance().listener != null) {
                        int sex = 0;
                        // Gender 男 maps to 1, 女 to 2, and anything else to 0.
                        if (gender.equals("男")) {
                            sex = 1;
                        } else if (gender.equals("女")) {
                            sex = 2;
                        }
                        // sex is reassigned above, so a final copy is needed for the anonymous
                        // Runnable to capture it.
                        final int finalSex = sex;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The screen may have closed, clearing the listener, since the
                                // check above.
                                if (App.getInstance().listener != null) {
                                    App.getInstance().listener.oauthLogin(openid, nickname,
                                            finalSex, headImg, "1");
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // logout runs whether or not the profile fetch succeeded, so the next qqlogin
                // finds no valid session and starts a new login.
                mTencent.logout(LoginActivity.this);
            }
        }).start();

    }


}
