/*
 * Shows the about screen: it supplies its layout id and, in initViews, turns on the back button,
 * sets the title, turns off swipe-back and writes the version from SystemUtil.getVersion after a
 * V, for example V1.2.
 */
package com.raltetix.news.tengzhourb.module.self.activity;

import android.widget.TextView;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.base.BaseActivity;
import com.raltetix.news.tengzhourb.utils.SystemUtil;

/**
 * 关于我们
 * 
 */
public class AboutUsAct extends BaseActivity  {
	@Override
	protected int getChildInflateLayout() {
		return R.layout.act_about_us;
	}
	@Override
	protected void initViews() {
		showTitleLeftBtn();
		setTitleMiddleText("关于我们");
		setSwipeBackEnable(false);
		TextView tv_version=(TextView) findViewById(R.id.tv_version);
		tv_version.setText("V"+ SystemUtil.getVersion(this));
		
	}
	
	
	
}
