/*
 * Hosts four pages in a ViewPager, with a bottom row of tab views and a publish button. Swipes and
 * tab clicks both end in selectTab, which marks only the tab at the page's index, so the tabs
 * array and the fragments list must stay in the same order. Tab clicks switch pages without
 * animation. The publish button opens SendPosts. A link carried by the launching intent is opened
 * once the views are set up.
 */
package com.raltetix.news.tengzhourb.module;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.base.BaseActivity;
import com.raltetix.news.tengzhourb.module.bbs.fragment.BBSFrg;
import com.raltetix.news.tengzhourb.module.free.fragment.FreeFrg;
import com.raltetix.news.tengzhourb.module.home.fragment.HomeFrg;
import com.raltetix.news.tengzhourb.module.publish.activity.SendPosts;
import com.raltetix.news.tengzhourb.module.serve.fragment.ServiceFrg;
import com.raltetix.news.tengzhourb.utils.Utils;
import com.raltetix.news.tengzhourb.views.NavigationTabView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面: 首页, 论坛, 免费, 服务 四个tab
 */
public class MainTabAct extends BaseActivity {

    @ViewInject(R.id.vp_main)
    private ViewPager vp_main;
    @ViewInject(R.id.nbv_main_tab_home)
    private NavigationTabView nbv_main_tab_home;
    @ViewInject(R.id.nbv_main_tab_bbs)
    private NavigationTabView nbv_main_tab_bbs;
    @ViewInject(R.id.nbv_main_tab_free)
    private NavigationTabView nbv_main_tab_free;
    @ViewInject(R.id.nbv_main_tab_service)
    private NavigationTabView nbv_main_tab_service;
    @ViewInject(R.id.rl_main_publish)
    private RelativeLayout rl_main_publish;

    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Index i pairs with fragments.get(i) and with the page number used for that tab in onClick.
     */
    private NavigationTabView[] tabs;

    @Override
    protected boolean isUseDefaultTitleLayout() {
        return false;
    }

    @Override
    protected int getChildInflateLayout() {
        return R.layout.act_main;
    }

    @Override
    protected void initViews() {
        setSwipeBackEnable(false);
        tabs = new NavigationTabView[]{nbv_main_tab_home, nbv_main_tab_bbs, nbv_main_tab_free, nbv_main_tab_service};
        fragments.add(new HomeFrg());
        fragments.add(new BBSFrg());
        fragments.add(new FreeFrg());
        fragments.add(new ServiceFrg());
        // FragmentPagerAdapter 会调用 setUserVisibleHint, 各 tab 据此懒加载
        vp_main.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the instances created once in initViews, not new ones per call.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // Keeps the tab highlight in step with swipes; only page selection is handled.
        vp_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        initListener();
        // The listener fires only when the page changes, so the first tab is highlighted here for
        // the initial page 0.
        selectTab(0);
        // Runs after the pager and the listeners are ready.
        dealWithNotify();
    }

    private void initListener() {
        for (NavigationTabView tab : tabs) {
            // Every tab click and the publish button are routed to this activity's onClick.
            tab.setOnClickListener(this);
        }
        rl_main_publish.setOnClickListener(this);
    }

    /**
     * 推送消息带来的链接
     */
    private void dealWithNotify() {
        Intent intent = getIntent();
        if (intent != null) {
            // Only a non-empty key_notify extra leads anywhere; a missing or empty one leaves the
            // first page showing.
            String notifyMsg = intent.getStringExtra("key_notify");
            if (!TextUtils.isEmpty(notifyMsg)) {
                Utils.dealWithUrl(this, notifyMsg, true);
            }
        }
    }

    /**
     * 切换tab的选中状态
     *
     * @param position
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // Selects the matching tab and deselects every other one; a position outside 0 to 3
            // deselects all four.
            tabs[i].setSelected(i == position);
        }
    }

    private void showPage(int position) {
        // False switches without a scroll animation. selectTab is also called directly, because no
        // onPageSelected arrives when the page is already current.
        vp_main.setCurrentItem(position, false);
        selectTab(position);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.nbv_main_tab_home:
                showPage(0);
                break;
            case R.id.nbv_main_tab_bbs:
                showPage(1);
                break;
            case R.id.nbv_main_tab_free:
                showPage(2);
                break;
            case R.id.nbv_main_tab_service:
                showPage(3);
                break;
            case R.id.rl_main_publish:
                // Opens the publish screen without changing the current page.
                startActivity(new Intent(this, SendPosts.class));
                break;
        }
    }
}
