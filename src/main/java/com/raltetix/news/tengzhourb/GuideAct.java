package com.raltetix.news.tengzhourb;

import com.raltetix.news.tengzhourb.base.BaseActivity;

public class GuideAct extends BaseActivity {


    @Override
    protected int getChildInflateLayout() {
        return R.layout.act_guide;
    }

    @Override
    protected void initViews() {
    }
}
