/*
 * Shows the password recovery screen with a back button, the title 找回密码 and swipe-back turned off;
 * it sets no listeners or data.
 */
package com.raltetix.news.tengzhourb.module.self.activity;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.base.BaseActivity;

/**
 * 忘记密码
 * */

public class ForgotPwdAct extends BaseActivity{

    @Override
    protected int getChildInflateLayout() {
        return R.layout.act_forgot_pwd;
    }

    @Override
    protected void initViews() {
        showTitleLeftBtn();
        setTitleMiddleText("找回密码");
        setSwipeBackEnable(false);
    }
}
