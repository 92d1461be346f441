/*
 * Base activity that screens extend to get a shared start-up sequence, a common title bar and
 * slide transitions. onCreate locks portrait, runs the pre-layout hook, registers the activity in
 * App's list and then either redirects to LoginActivity or builds the content; onDestroy removes
 * it again, so App's count and lookup follow live activities. Subclasses supply the layout and
 * initViews and may opt out of the default title or into the login guard. The title helpers need
 * the default title layout, since only that path looks up the title fields.
 */
package com.raltetix.news.tengzhourb.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.module.self.activity.LoginActivity;
import com.raltetix.news.tengzhourb.utils.LogHelper;
import com.raltetix.news.tengzhourb.utils.PreferenceHelper;
import com.lidroid.xutils.ViewUtils;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public abstract class BaseActivity extends SwipeBackActivity implements View.OnClickListener {
    protected RelativeLayout public_title;
    protected RelativeLayout public_title_left;
    protected ImageView iv_public_title_left;
    protected TextView public_title_middle;
    protected LinearLayout public_title_right;
    protected TextView tv_public_title_right;
    protected ImageView iv_public_title_right;
    /**
     * Holder in the default layout into which the subclass layout is inflated.
     */
    protected FrameLayout fl_content;
    /**
     * 是否使用默认的title layout
     *
     * @return true 默认 false 自定义
     */
    protected boolean isUseDefaultTitleLayout() {
        // Return false to make the subclass layout the whole content view, with no title bar.
        return true;
    }

    /**
     * 获取当前Activty inflate出来的layout
     *
     * @return
     */
    protected abstract int getChildInflateLayout();

    /**
     * 初始化view
     */
    protected abstract void initViews();

    /**
     * 未登录时是否跳转到登录页面
     *
     * @return
     */
    protected boolean isJumpToLogin() {
        // Return true on screens that need a logged-in user; see jumpToLoginAct for the test.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Runs before setContentView and before registration, for work the layout depends on.
        initBeforeSetContentView(savedInstanceState);
        // Registered even when the login redirect finishes it at once; onDestroy then removes it
        // again.
        App.getInstance().addActivity(this);
        LogHelper.d("tz", "Current Activity Size :" + App.getInstance().getCurrentActivitySize());
        // The redirect happens before any content view is set, so initViews never runs for a
        // screen that is being closed.
        if (jumpToLoginAct()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {

            if (isUseDefaultTitleLayout()) {
                setContentView(R.layout.layout_public_with_title);
                initTitleView();
            } else {
                // In this branch the title fields stay null, so the title helpers must not be
                // called.
                setContentView(getChildInflateLayout());
            }
            // Injection needs the content view to exist, and initViews runs after it so it can use
            // the injected fields.
            ViewUtils.inject(this);
            initViews();
        }

    }

    private boolean jumpToLoginAct() {
        // -1 under "userid" means no user is stored; both the subclass opt-in and that value are
        // needed to redirect.
        return isJumpToLogin() && PreferenceHelper.getInt("userid", -1) == -1;
    }

    protected void initBeforeSetContentView(Bundle savedInstanceState) {
    }

    private void initTitleView() {
        public_title = (RelativeLayout) findViewById(R.id.public_title);
        public_title_left = (RelativeLayout) findViewById(R.id.public_title_left);
        iv_public_title_left = (ImageView) findViewById(R.id.iv_public_title_left);
        public_title_middle = (TextView) findViewById(R.id.public_title_middle);
        public_title_right = (LinearLayout) findViewById(R.id.public_title_right);
        iv_public_title_right = (ImageView) findViewById(R.id.iv_public_title_right);
        tv_public_title_right = (TextView) findViewById(R.id.tv_public_title_right);
        // 默认不显示 可以指定.
        public_title.setVisibility(View.GONE);
        fl_content = (FrameLayout) findViewById(R.id.fl_content);
        // Inflated with no parent, so the child layout's root layout parameters are not applied.
        fl_content.addView(View.inflate(this, getChildInflateLayout(), null));
    }

    /**
     * 右侧按钮, 可显示文字和/或图标
     *
     * @param text
     */
    protected void showTitleRightBtn(String text, int iconResId) {
        public_title.setVisibility(View.VISIBLE);
        // Null counts as empty through TextUtils.isEmpty. Example: ("Done", 0) shows the text and
        // hides the icon; ("", 0) hides the whole right group.
        if (TextUtils.isEmpty(text)) {
            tv_public_title_right.setVisibility(View.GONE);
        } else {
            tv_public_title_right.setVisibility(View.VISIBLE);
            tv_public_title_right.setText(text);
        }
        if (iconResId == 0) {
            iv_public_title_right.setVisibility(View.GONE);
        } else {
            iv_public_title_right.setVisibility(View.VISIBLE);
            iv_public_title_right.setBackgroundResource(iconResId);
        }
        if (TextUtils.isEmpty(text) && iconResId == 0) {
            public_title_right.setVisibility(View.GONE);
        } else {
            public_title_right.setVisibility(View.VISIBLE);
        }
        // The listener is on the group, not on the text or icon; the base onClick ignores this id,
        // so subclasses handle R.id.public_title_right themselves.
        public_title_right.setOnClickListener(this);
    }

    protected void showTitleLeftBtn() {
        public_title.setVisibility(View.VISIBLE);
        public_title_left.setVisibility(View.VISIBLE);
        public_title_left.setOnClickListener(this);
    }

    /**
     * 设置标题文字
     *
     * @param text
     */
    protected void setTitleMiddleText(String text) {
        public_title.setVisibility(View.VISIBLE);
        public_title_middle.setText(text);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super so the reverse slide applies to the closing screen.
        overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every start through this override uses the forward slide; defaultStartActivity skips it.
        overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);

    }

    /**
     * 不做动画处理
     *
     * @param intent
     */
    public void defaultStartActivity(Intent intent) {
        // Calls super directly, bypassing this class's override and so its animation.
        super.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps App's list free of destroyed activities and its count accurate.
        App.getInstance().removeActivity(this);
    }

    @Override
    public void onClick(View v) {
        // Subclasses that override onClick should call super to keep the back button working.
        if (v.getId() == R.id.public_title_left) {
            finish();
            overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
        }
    }
}
