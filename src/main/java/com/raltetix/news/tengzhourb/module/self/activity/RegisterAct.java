/*
 * Registration screen. A tap on the register button checks username, email and password in that
 * order. The first empty field gets a toast and the method stops there. Otherwise the three values
 * go to SelfDataTool.register. On error code 0 the account is saved together with the entered
 * password, the App's activities are cleaned, SelfCenterAct is opened and this screen finishes.
 * Any other code shows the server's message.
 */
package com.raltetix.news.tengzhourb.module.self.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.base.App;
import com.raltetix.news.tengzhourb.base.BaseActivity;
import com.raltetix.news.tengzhourb.module.Util.AccountTools;
import com.raltetix.news.tengzhourb.module.self.domain.RegisterUserResult;
import com.raltetix.news.tengzhourb.module.self.factory.SelfDataTool;
import com.raltetix.news.tengzhourb.net.VolleyCallBack;
import com.raltetix.news.tengzhourb.utils.Tips;
import com.android.volley.VolleyError;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 注册界面
 */
public class RegisterAct extends BaseActivity {

    @ViewInject(R.id.register_username)
    private EditText register_username;
    @ViewInject(R.id.register_email)
    private EditText register_email;
    @ViewInject(R.id.et_pwd)
    private EditText et_pwd;
    @ViewInject(R.id.tv_register)
    private TextView tv_register;

    @Override
    protected int getChildInflateLayout() {
        return R.layout.act_register;
    }

    @Override
    protected void initViews() {
        showTitleLeftBtn();
        setTitleMiddleText("注册");
        // The activity itself is the listener, so taps arrive in onClick and are dispatched by
        // view id.
        tv_register.setOnClickListener(this);
        setSwipeBackEnable(false);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first so that BaseActivity's own click handling still works for views
        // it manages.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_register:
                register();
                break;
        }
    }

    private void register() {
        // All three inputs are trimmed, so input that is only whitespace counts as empty and is
        // rejected.
        String username = register_username.getText().toString().trim();
        String email = register_email.getText().toString().trim();
        // The password is final because the success callback passes it to saveAccount.
        // RegisterUserResult has no password field, so the locally typed value is the only copy
        // available.
        final String password = et_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            Tips.instance.tipShort("请输入用户名");
            return;
        }
        if (TextUtils.isEmpty(email)) {
            Tips.instance.tipShort("请输入邮箱");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Tips.instance.tipShort("请输入密码");
            return;
        }
        SelfDataTool.getInstance().register(this, username, password, email, new VolleyCallBack<RegisterUserResult>() {
            @Override
            public void loadSucceed(RegisterUserResult result) {
                // A null result is ignored without any message.
                if (result != null) {
                    if (result.getError_code() == 0) {
                        // The account is saved before the screen stack is cleaned and the personal
                        // center is opened.
                        AccountTools.saveAccount(result, password);
                        App.getInstance().cleanActivity();
                        // cleanActivity 已经 finish 本页面, 但尚未销毁, 仍可打开个人中心
                        RegisterAct.this.startActivity(new Intent(RegisterAct.this, SelfCenterAct.class));
                        // The page still finishes itself here, after the new activity has been
                        // started.
                        RegisterAct.this.finish();
                    } else {
                        Tips.instance.tipShort(result.getError_msg());
                    }
                }
            }

            @Override
            public void loadFailed(VolleyError error) {

            }
        });
    }
}
