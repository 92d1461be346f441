/*
 * Supplies layout id 0 and an empty initViews, so this screen builds no views of its own.
 */
package com.raltetix.news.tengzhourb.module.self.activity;

import com.raltetix.news.tengzhourb.base.BaseActivity;

public class LoginOutAct extends BaseActivity {


    @Override
    protected int getChildInflateLayout() {
        return 0;
    }

    @Override
    protected void initViews() {
    }

}
