/*
 * Shows the home tab: two banner header views above a pull-to-refresh news list filled from the
 * home data service. The first load waits until initViews has prepared the list and the fragment
 * is visible, because either can happen first; setUserVisibleHint and initViews both call
 * lazyLoad, and it starts at most one load. Every request goes through getData. A lastnewsid of -1
 * means the first page: it rebuilds the banners, replaces the list, and is saved to preferences.
 * If that first-page request fails, the saved copy is shown instead. Any other lastnewsid is the
 * id of the last news already shown, and that reply is appended.
 */
package com.raltetix.news.tengzhourb.module.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.base.BaseFragment;
import com.raltetix.news.tengzhourb.module.free.domain.FreePageBean;
import com.raltetix.news.tengzhourb.module.home.activity.NewsDetailsAct;
import com.raltetix.news.tengzhourb.module.home.activity.SearchAct;
import com.raltetix.news.tengzhourb.module.home.adapter.HMiddleBanner;
import com.raltetix.news.tengzhourb.module.home.adapter.HTopBanner;
import com.raltetix.news.tengzhourb.module.home.adapter.HomePagerAdapter;
import com.raltetix.news.tengzhourb.module.home.domain.MiddleBanner;
import com.raltetix.news.tengzhourb.module.home.domain.News;
import com.raltetix.news.tengzhourb.module.home.domain.TopBanner;
import com.raltetix.news.tengzhourb.module.home.factory.HomeDataTool;
import com.raltetix.news.tengzhourb.module.self.activity.LoginActivity;
import com.raltetix.news.tengzhourb.module.self.activity.SelfCenterAct;
import com.raltetix.news.tengzhourb.net.VolleyCallBack;
import com.raltetix.news.tengzhourb.utils.PreferenceHelper;
import com.raltetix.news.tengzhourb.utils.Tips;
import com.raltetix.news.tengzhourb.views.WebViewAct;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: 顶部大图, 中部按钮, 新闻列表
 */
public class HomeFrg extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    @ViewInject(R.id.lv_content)
    private PullToRefreshListView pullToRefresh;
    /**
     * The ListView inside pullToRefresh. The banners are added to it as header views, so the
     * list's click positions are offset by the header count.
     */
    private ListView lv_content;
    /**
     * Backing list that homePagerAdapter holds by reference. It is cleared on a first-page load
     * and appended to on later pages, so the adapter only needs notifyDataSetChanged.
     */
    private List<News> newses = new ArrayList<>();
    /**
     * Created on the first first-page load and reused afterwards, so each banner's header view is
     * added only once.
     */
    private HTopBanner hTopBanner;
    private HMiddleBanner hMiddleBanner;
    private HomePagerAdapter homePagerAdapter;
    /**
     * Set once the list view is ready. lazyLoad must not request data before this, because
     * fillListData and the banner methods use lv_content.
     */
    private boolean isPrepared;
    private boolean isVisible;
    /**
     * Nonzero after the first lazy load starts, which blocks every later lazy load. After that
     * only pull-to-refresh reloads.
     */
    private int mHasLoadedOnce = 0;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before or after initViews. Whichever of the two calls
        // lazyLoad second passes the isPrepared and isVisible checks and starts the load.
        if (this.getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
        }
    }

    @Override
    protected int getChildInflateLayout() {
        return R.layout.frg_home;
    }

    @Override
    protected void initViews() {
        showTitleLeftBtn();
        setTitleMiddleText(getString(R.string.main_tab_home));
        showTitleRightBtn();
        // BOTH enables pull down, which reloads the first page, and pull up, which fetches the
        // next page.
        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefresh.setOnRefreshListener(this);
        lv_content = pullToRefresh.getRefreshableView();
        lv_content.setOnItemClickListener(this);
        isPrepared = true;
        lazyLoad();
    }

    protected void lazyLoad() {
        // Also skips when a load was already started or the list already holds items. For example,
        // when the fragment becomes visible again, no second request is made.
        if (!isVisible || !isPrepared || mHasLoadedOnce != 0 || newses.size() != 0) {
            return;
        }
        // Counted before the request goes out, so another visibility change while the request is
        // in flight does not start a duplicate.
        mHasLoadedOnce++;
        getData(getActivity(), -1);
    }

    /**
     * The callback captures lastnewsid and branches on it to decide whether to rebuild the
     * banners, cache the reply, or fall back to the cache.
     */
    private void getData(Context context, final int lastnewsid) {
        HomeDataTool.getInstance().getHomeData(context, lastnewsid, new VolleyCallBack<FreePageBean>() {
            @Override
            public void loadSucceed(FreePageBean result) {
                if (result != null) {
                    if (result.getError_code() == 0) {
                        initData(result, lastnewsid);
                        // Only the first page is cached, because that is the only page loadFailed
                        // restores.
                        if (lastnewsid == -1) {
                            PreferenceHelper.saveObject(getActivity(), "home_frg_data", result);
                        }
                    } else {
                        // A nonzero error code shows the server message and leaves the list as it
                        // was.
                        Tips.instance.tipShort(result.getError_msg());
                    }
                }
                // Reached for null, error and successful results alike, so the refresh indicator
                // always stops after a reply.
                pullToRefresh.onRefreshComplete();
            }

            @Override
            public void loadFailed(VolleyError error) {
                // 首页请求失败时显示上次保存的数据
                if (lastnewsid == -1) {
                    Object localData = PreferenceHelper.readObject(getActivity(), "home_frg_data");
                    // If no first page was ever saved, nothing changes and the list stays as it
                    // was.
                    if (localData != null) {
                        initData((FreePageBean) localData, lastnewsid);
                    }
                }
                // Pages other than the first have no fallback, so a failed load more leaves the
                // list unchanged and only ends the refresh.
                pullToRefresh.onRefreshComplete();
            }
        });
    }

    private void initData(FreePageBean result, int lastnewsid) {
        // Banners come only with the first page. Later pages only extend the news list.
        if (lastnewsid == -1) {
            initHTopBanner(result.getTopbanner());
            initHMiddleBanner(result.getMiddlebanner());
        }
        fillListData(result.getNewslist(), lastnewsid);
    }

    private void fillListData(List<News> newsList, int lastnewsid) {
        // A first page replaces the list, for example after a pull down. Any other page is
        // appended after the last item.
        if (lastnewsid == -1)
            newses.clear();
        newses.addAll(newsList);
        // The adapter is made once over newses and attached once. Later loads only notify it,
        // because it reads the same list object.
        if (homePagerAdapter == null) {
            homePagerAdapter = new HomePagerAdapter(newses, getActivity());
            lv_content.setAdapter(homePagerAdapter);
        } else {
            homePagerAdapter.notifyDataSetChanged();
        }
    }

    private void initHTopBanner(List<TopBanner> topBanners) {
        // Calling addHeaderView again would show the banner twice, so after the first time only
        // its data is replaced.
        if (hTopBanner == null) {
            hTopBanner = new HTopBanner(getActivity(), topBanners);
            lv_content.addHeaderView(hTopBanner.getView());
        } else {
            hTopBanner.setTopBanners(topBanners);
        }
    }

    private void initHMiddleBanner(List<MiddleBanner> middleBanners) {
        if (hMiddleBanner == null) {
            hMiddleBanner = new HMiddleBanner(getActivity(), middleBanners);
            lv_content.addHeaderView(hMiddleBanner.getView());
        } else {
            hMiddleBanner.setMiddleBanners(middleBanners);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.public_title_left:
                // A userid of -1 means no stored login, so the left title button opens the login
                // screen instead of the self center.
                if (PreferenceHelper.getInt("userid", -1) != -1)
                    defaultStartActivity(new Intent(getActivity(), SelfCenterAct.class));
                else
                    defaultStartActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().overridePendingTransition(R.anim.tran_next_in_left, R.anim.tran_next_out);
                break;
            case R.id.iv_public_title_right:
                startActivity(new Intent(getActivity(), SearchAct.class));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Banner headers take the first positions. With both banners added, position 2 maps to
        // newses index 0. Clicks on a header give a negative index and are ignored.
        int headcount = lv_content.getHeaderViewsCount();
        int temPosition = position - headcount;
        if (temPosition >= 0) {
            News item = newses.get(temPosition);
            // Newstype 1 opens its link in a web view, with the title and icon passed along. Every
            // other type opens the native detail page by news id.
            if (item.getNewstype() == 1) {
                Intent intent = new Intent(getActivity(), WebViewAct.class);
                intent.putExtra("url", item.getNewslink());
                intent.putExtra("title", item.getNewstitle());
                intent.putExtra("imgUrl", item.getNewsicon());
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), NewsDetailsAct.class);
                intent.putExtra("news_id", item.getNewsid());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull down requests the first page again, which replaces both the banners and the list.
        getData(null, -1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pages by the id of the last item shown. With an empty list it falls back to -1 and loads
        // the first page instead.
        int lastnewsid = -1;
        if (newses.size() > 0) {
            lastnewsid = newses.get(newses.size() - 1).getNewsid();
        }
        getData(null, lastnewsid);
    }
}
