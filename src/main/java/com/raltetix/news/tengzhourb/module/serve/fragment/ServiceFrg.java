/*
 * Shows the service tab: two grids of service entries, recommend and life, loaded from the network
 * once and cached. Loading starts only after the views are ready and the tab has become visible. A
 * successful reply fills both grids and saves their lists, while a failed one fills them from the
 * saved lists. Tapping an entry opens either a news detail screen or a web page. The title bar
 * buttons lead to the personal center or login screen, and to search.
 */
package com.raltetix.news.tengzhourb.module.serve.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.base.BaseFragment;
import com.raltetix.news.tengzhourb.module.Util.AccountTools;
import com.raltetix.news.tengzhourb.module.home.activity.NewsDetailsAct;
import com.raltetix.news.tengzhourb.module.home.activity.SearchAct;
import com.raltetix.news.tengzhourb.module.self.activity.LoginActivity;
import com.raltetix.news.tengzhourb.module.self.activity.SelfCenterAct;
import com.raltetix.news.tengzhourb.module.serve.adapter.ServiceHomeAdapter;
import com.raltetix.news.tengzhourb.module.serve.domain.ServiceBean;
import com.raltetix.news.tengzhourb.module.serve.domain.ServiceItemBean;
import com.raltetix.news.tengzhourb.module.serve.domain.ServiceResult;
import com.raltetix.news.tengzhourb.module.serve.factory.ServiceDataTool;
import com.raltetix.news.tengzhourb.net.VolleyCallBack;
import com.raltetix.news.tengzhourb.utils.PreferenceHelper;
import com.raltetix.news.tengzhourb.views.ReviewsGridView;
import com.raltetix.news.tengzhourb.views.WebViewAct;
import com.android.volley.VolleyError;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ServiceFrg extends BaseFragment {
    private ServiceHomeAdapter recommendAdapter, lifeAdapter;
    @ViewInject(R.id.gv_recommend) private ReviewsGridView gv_recommend;
    @ViewInject(R.id.gv_life) private ReviewsGridView gv_life;

    /**
     * isPrepared is set once initViews has run, and isVisible tracks the latest visibility hint;
     * lazyLoad needs both.
     */
    private boolean isPrepared;
    private boolean isVisible;
    /**
     * These lists are handed to the adapters and only ever refilled in place, so the adapters
     * always see the current data.
     */
    private List<ServiceItemBean> recommendList=new ArrayList<>();
    private List<ServiceItemBean> lifeList=new ArrayList<>();
    /**
     * Counts load attempts; any value above zero blocks further loads, even if the first request
     * failed and the cache was empty.
     */
    private int mHasLoadedOnce=0;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
        }
    }

    @Override
    protected int getChildInflateLayout() {
        return R.layout.frg_service;
    }

    @Override
    protected void initViews() {
        showTitleLeftBtn();
        setTitleMiddleText(getString(R.string.main_tab_service));
        showTitleRightBtn();
        initListener();
        // Must be set before lazyLoad so that a tab which is already visible loads right away.
        isPrepared = true;
        lazyLoad();

    }

    protected void lazyLoad() {
        // Returns unless the tab is visible and prepared, and skips once a load has begun or the
        // recommend grid already has data.
        if (!isVisible || !isPrepared || mHasLoadedOnce != 0 || recommendList.size() != 0) {
            return;
        }

        //只有第一次才去执行加载
        mHasLoadedOnce++;


        // 1.请求服务页面信息
        requestServiceTabInfo();

    }

    private void initListener() {
        // Recommend entries: an empty link opens the news by childid. Otherwise the link opens in
        // a web view, with account parameters appended when the entry asks for login and the user
        // has some.
        gv_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ServiceItemBean item = recommendList.get(position);

                if (TextUtils.isEmpty(item.getChildlink())) {
                    Intent intent=new Intent(getActivity(),NewsDetailsAct.class);
                    intent.putExtra("news_id",item.getChildid());
                    startActivity(intent);
                } else {
                    Intent intent=new Intent(getActivity(), WebViewAct.class);
                    String url=item.getChildlink();
                    String tokenParams = AccountTools.getUsernameAndPwd();
                    if(item.getChildlogin()==1 && !TextUtils.isEmpty(tokenParams)
                            ){
                        url+=tokenParams;
                    }
                    intent.putExtra("url",url);
                    startActivity(intent);
                }
            }
        });

        // Life entries follow the same rule but always open the link as given, with no account
        // parameters.
        gv_life.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ServiceItemBean item = lifeList.get(position);

                if (TextUtils.isEmpty(item.getChildlink())) {
                    Intent intent=new Intent(getActivity(),NewsDetailsAct.class);
                    intent.putExtra("news_id",item.getChildid());
                    startActivity(intent);
                } else {
                    Intent intent=new Intent(getActivity(), WebViewAct.class);
                    intent.putExtra("url",item.getChildlink());
                    startActivity(intent);

                }
            }
        });
    }

    private void requestServiceTabInfo() {
        ServiceDataTool.getInstance().getServicePage(getActivity(), new VolleyCallBack<ServiceResult>() {
            @Override
            public void loadSucceed(final ServiceResult result) {
                // A null result leaves both the grids and the cache unchanged.
                if (result != null) {
                    fillRecommendListData(result.getItems().get(0).getChilditems());
                    fillLifeListData(result.getItems().get(1).getChilditems());
                    //保存数据
                    PreferenceHelper.saveObject(getActivity(),"recommendservicedata", result.getItems().get(0).getChilditems());
                    PreferenceHelper.saveObject(getActivity(),"lifeservicedata", result.getItems().get(1).getChilditems());
                }
            }

            @Override
            public void loadFailed(VolleyError error) {
                // 请求失败时使用缓存数据
                Object recommendObject = PreferenceHelper.readObject(getActivity(), "recommendservicedata");
                Object lifeObject = PreferenceHelper.readObject(getActivity(), "lifeservicedata");
                // Each grid is filled independently, so one missing cache entry leaves only its
                // own grid empty.
                if (recommendObject != null) {
                    fillRecommendListData((List<ServiceItemBean>) recommendObject);
                }

                if (lifeObject != null) {
                    fillLifeListData((List<ServiceItemBean>) lifeObject);
                }

            }
        });
    }

    @Override
    protected void initBeforeSetContentView(Bundle savedInstanceState) {
        super.initBeforeSetContentView(savedInstanceState);
    }


    /**
     * Creates the adapter on first fill, binding it to recommendList. Later fills reuse it and
     * only signal the change, which works because the list object itself never changes.
     */
    private void fillRecommendListData(List<ServiceItemBean> items) {
        recommendList.clear();
        recommendList.addAll(items);
        if (recommendAdapter == null) {
            recommendAdapter = new ServiceHomeAdapter(recommendList, getActivity());
            gv_recommend.setAdapter(recommendAdapter);
        } else {
            recommendAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Same pattern as the recommend grid, applied to lifeList and gv_life.
     */
    private void fillLifeListData(List<ServiceItemBean> items) {
        lifeList.clear();
        lifeList.addAll(items);

        if (lifeAdapter == null) {
            lifeAdapter = new ServiceHomeAdapter(lifeList, getActivity());
            gv_life.setAdapter(lifeAdapter);
        } else {
            lifeAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.public_title_left:
                // A stored userid other than the -1 default marks a logged-in user.
                if (PreferenceHelper.getInt("userid", -1) != -1) {
                    defaultStartActivity(new Intent(getActivity(), SelfCenterAct.class));
                } else {
                    defaultStartActivity(new Intent(getActivity(), LoginActivity.class));
                }
                // Applies the slide animation to both destinations after the activity start is
                // requested.
                getActivity().overridePendingTransition(R.anim.tran_next_in_left, R.anim.tran_next_out);
                break;
            case R.id.iv_public_title_right:
                startActivity(new Intent(getActivity(), SearchAct.class));
                break;
        }

    }
}
