/*
 * Shows a paged news list for one module whose id and title come from the intent, with a banner
 * header and a title bar leading to the user center or login and to search. getData requests a
 * page through FreeDataTool. A lastnewsid of -1 asks for the first page, which replaces both the
 * list and the banner; any other value appends the page after that news id. Pull-down reloads the
 * first page and pull-up passes the id of the last loaded item. newses is shared with the adapter,
 * so it is changed in place and the adapter notified.
 */
package com.raltetix.news.tengzhourb.module.home.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.base.BaseActivity;
import com.raltetix.news.tengzhourb.module.free.domain.FreePageBean;
import com.raltetix.news.tengzhourb.module.free.factory.FreeDataTool;
import com.raltetix.news.tengzhourb.module.home.adapter.HTopBanner;
import com.raltetix.news.tengzhourb.module.home.adapter.HomePagerAdapter;
import com.raltetix.news.tengzhourb.module.home.domain.News;
import com.raltetix.news.tengzhourb.module.home.domain.TopBanner;
import com.raltetix.news.tengzhourb.module.self.activity.LoginActivity;
import com.raltetix.news.tengzhourb.module.self.activity.SelfCenterAct;
import com.raltetix.news.tengzhourb.net.VolleyCallBack;
import com.raltetix.news.tengzhourb.utils.ImageLoaderUtil;
import com.raltetix.news.tengzhourb.utils.PreferenceHelper;
import com.raltetix.news.tengzhourb.utils.Tips;
import com.raltetix.news.tengzhourb.views.CircleImageView;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类新闻列表(自定义新闻列表)
 *
 */ 
public class CustomPageAct extends BaseActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2 {

    @ViewInject(R.id.public_title)
    private RelativeLayout public_title;

    @ViewInject(R.id.public_title_left)
    private RelativeLayout public_title_left;
    @ViewInject(R.id.iv_public_title_left)
    private CircleImageView iv_public_title_left;
    @ViewInject(R.id.iv_public_title_left_point)
    private ImageView iv_public_title_left_point;

    @ViewInject(R.id.iv_public_title_middle)
    private ImageView iv_public_title_middle;
    @ViewInject(R.id.tv_public_title_middle)
    private TextView tv_public_title_middle;

    @ViewInject(R.id.iv_public_title_right)
    private ImageView iv_public_title_right;

    @ViewInject(R.id.lv_content)
    private PullToRefreshListView pullToRefresh;
    /**
     * Inner ListView of the pull-to-refresh wrapper; the adapter, header and item clicks attach to
     * it.
     */
    private ListView lv_content;

    public static final String MODULEID = "moduleid";
    public static final String MODULEID_NAME = "moduleid_name";

    /**
     * Falls back to -1 when the intent has no module id extra.
     */
    private int moduleId;

    /**
     * The adapter holds this same list instance, so pages are added with clear and addAll rather
     * than by assigning a new list.
     */
    private List<News> newses = new ArrayList<News>();

    private HomePagerAdapter homePagerAdapter;

    private HTopBanner hTopBanner;

    @Override
    protected boolean isUseDefaultTitleLayout()
    {
        // Returning false pairs with initViews showing the layout's own public_title bar.
        return false;
    }

    @Override
    protected int getChildInflateLayout() {
        return R.layout.act_custom_page;
    }

    @Override
    protected void initViews() {
        public_title.setVisibility(View.VISIBLE);
        iv_public_title_left_point.setVisibility(View.GONE);
        iv_public_title_middle.setVisibility(View.GONE);
        public_title_left.setOnClickListener(this);
        iv_public_title_right.setOnClickListener(this);
        String title_name = getIntent().getStringExtra(MODULEID_NAME);
        tv_public_title_middle.setText(title_name);
        
        // BOTH enables pull-down and pull-up, which route to the two refresh callbacks below.
        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefresh.setOnRefreshListener(this);

        lv_content = pullToRefresh.getRefreshableView();
        moduleId = getIntent().getIntExtra(MODULEID, -1);

        initListener();
        // The first load passes the activity as context, while the refresh callbacks pass null.
        getData(this, -1);

        //加载用户头像，没有则显示默认头像
        String mProfile_image =  PreferenceHelper.getString("userheadimg", "");
        if (!TextUtils.isEmpty(mProfile_image)) {
            ImageLoaderUtil.getImageLoader().displayImage(mProfile_image, iv_public_title_left);
        }else{
            iv_public_title_left.setImageResource(R.mipmap.default_head);
        }
    }

    private void initListener() {
        lv_content.setOnItemClickListener(this);
    }

    private void getData(Context context, int lastnewsid) {
        FreeDataTool.getInstance().getFreeData(context, moduleId, lastnewsid, new VolleyCallBack<FreePageBean>() {

            @Override
            public void loadSucceed(FreePageBean result) {
                if (result != null) {
                    if (result.getError_code() == 0) {
                        initData(result,lastnewsid);
                    } else {
                        Tips.instance.tipShort(result.getError_msg());
                    }
                }
                // Reached on success, null results and server errors alike, so the refresh
                // indicator is always stopped.
                pullToRefresh.onRefreshComplete();
            }

            @Override
            public void loadFailed(VolleyError error) {
                Tips.instance.tipShort("加载失败，请检查网络");
                pullToRefresh.onRefreshComplete();
            }
        });

    }

    private void initData(FreePageBean result,int lastnewsid) {
        // The banner is only built or refreshed with the first page, not with later pages.
        if (lastnewsid==-1) {
            initHTopBanner(result.getTopbanner());
        }
        fillListData(result.getNewslist(),lastnewsid);
    }

    private void fillListData(List<News> newsList, int lastnewsid) {
        if (lastnewsid==-1) {
            newses.clear();
        }
        // For example, with 10 items loaded a pull-up returning 10 more gives 20, while a
        // pull-down clears first and leaves only the new page.
        newses.addAll(newsList);
        // The adapter is created once on the first data and only notified afterwards.
        if (homePagerAdapter==null) {
            homePagerAdapter = new HomePagerAdapter(newses, this);
            lv_content.setAdapter(homePagerAdapter);
        }else {
            homePagerAdapter.notifyDataSetChanged();
        }
    }

    private void initHTopBanner(List<TopBanner> topBanners) {
        // The header is added once; adding it again on each reload would stack duplicate banners
        // above the list.
        if (hTopBanner==null) {
            hTopBanner = new HTopBanner(this,topBanners);
            lv_content.addHeaderView(hTopBanner.getView());
        }else{
            hTopBanner.setTopBanners(topBanners);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_title_left:
                // A stored userid other than the default 0 counts as logged in.
                if (PreferenceHelper.getInt("userid", 0) != 0)
                    defaultStartActivity(new Intent(this, SelfCenterAct.class));
                else
                    defaultStartActivity(new Intent(this, LoginActivity.class));
                // The same transition applies whichever screen was opened.
                overridePendingTransition(R.anim.tran_next_in_left, R.anim.tran_next_out);
                break;
            case R.id.iv_public_title_right:
                startActivity(new Intent(this,SearchAct.class));
                break;
            default:
                break;
        }


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header views, so with the banner header position 1 maps to newses
        // index 0, and taps on the header give a negative index and are ignored.
        int headerlenght = lv_content.getHeaderViewsCount();
        int tempPosi = position - headerlenght;
        if (tempPosi >= 0)
        {
            Intent intent=new Intent(this,NewsDetailsAct.class);
            intent.putExtra("news_id",newses.get(tempPosi).getNewsid());
            startActivity(intent);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData(null, -1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // With an empty list the pull-up falls back to -1, which reloads the first page.
        int lastnewsid = -1;
        if (newses.size()>0) {
            lastnewsid = newses.get(newses.size()-1).getNewsid();
        }
        getData(null, lastnewsid);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 有未读评论或系统消息时显示提示点
        int commentMsgCount= PreferenceHelper.getInt("comment_msg_count",0);
        int systemMsgCount= PreferenceHelper.getInt("system_msg_count",0);
        // For example, 2 unread comments and 0 system messages give a sum of 2, so the dot shows.
        iv_public_title_left_point.setVisibility(commentMsgCount+systemMsgCount>0?View.VISIBLE:View.GONE);

    }
}
