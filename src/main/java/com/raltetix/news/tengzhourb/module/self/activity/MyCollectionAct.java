/*
 * Lists the signed-in user's saved news items and lets the user delete one by swiping or open one
 * by tapping. initViews requests the list through SelfDataTool.getCollectionPage with the user id
 * stored in PreferenceHelper; fillCollectionList then copies the reply into collectionList, which
 * the adapter shares, and sets up the swipe menu and the click listeners. A delete sends a request
 * and removes the item from collectionList only after the server answers with error_code 0.
 */
package com.raltetix.news.tengzhourb.module.self.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.base.BaseActivity;
import com.raltetix.news.tengzhourb.module.home.activity.NewsDetailsAct;
import com.raltetix.news.tengzhourb.module.self.adapter.CollectionAdapter;
import com.raltetix.news.tengzhourb.module.self.domain.CollectionItemBean;
import com.raltetix.news.tengzhourb.module.self.factory.SelfDataTool;
import com.raltetix.news.tengzhourb.module.serve.domain.ServiceResult;
import com.raltetix.news.tengzhourb.net.VolleyCallBack;
import com.raltetix.news.tengzhourb.utils.PreferenceHelper;
import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionAct extends BaseActivity {

    @ViewInject(R.id.lv_my_collection)
    private SwipeMenuListView lv_my_collection;

    /**
     * The adapter is built on this same list object, so the list is cleared and refilled in place;
     * assigning a new list would leave the adapter showing the old rows.
     */
    private List<CollectionItemBean> collectionList = new ArrayList<CollectionItemBean>();
    private CollectionAdapter collectionAdapter;


    @Override
    protected int getChildInflateLayout() {
        return R.layout.act_mycollection;
    }

    @Override
    protected void initViews() {
        showTitleLeftBtn();
        setTitleMiddleText("我的收藏");
        requestCollectionlistsInfo();
        // Unlike the other screens here, swipe-back stays on for this list.
        setSwipeBackEnable(true);
    }

    private void requestCollectionlistsInfo() {
        // With no stored userid, 0 is sent as the user id. A null result or a network failure
        // leaves the list empty.
        SelfDataTool.getInstance().getCollectionPage(this,String.valueOf(PreferenceHelper.getInt("userid",0)), new VolleyCallBack<ServiceResult>() {
            @Override
            public void loadSucceed(ServiceResult result) {
                if(result != null){
                    fillCollectionList(result.getCollectionlist());
                }
            }

            @Override
            public void loadFailed(VolleyError error) {

            }
        });
    }

    private void fillCollectionList(List<CollectionItemBean> collectionitembeans) {

        // clear followed by addAll keeps the list object the adapter holds and replaces its
        // contents.
        collectionList.clear();
        collectionList.addAll(collectionitembeans);

        // The adapter is created on the first fill and only notified on later fills.
        if(collectionAdapter == null){
            collectionAdapter = new CollectionAdapter(collectionList,this);
            lv_my_collection.setAdapter(collectionAdapter);
        }else{
            collectionAdapter.notifyDataSetChanged();
        }

        //设定侧滑创建的功能
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {

                // Each row gets exactly one menu item, so index 0 in the click listener below is
                // this delete item.
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());

                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(228,
                        228, 228)));
                // The width goes through dp2px, so it keeps the same physical size on screens of
                // any density.
                deleteItem.setWidth(dp2px(90));// 设置宽度

                deleteItem.setTitle("删除收藏");// 设置标题
                deleteItem.setTitleSize(12); // 设置标题大小
                deleteItem.setTitleColor(Color.parseColor("#BA2036")); // 设置标题颜色

                // Set a icon
                deleteItem.setIcon(R.mipmap.ic_delete);// 设置图标
                menu.addMenuItem(deleteItem);// 添加此条目
            }
        };

        lv_my_collection.setMenuCreator(creator);

        lv_my_collection.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index){
                    case 0:
                        // The item is taken now because the reply arrives later. Both ids are sent
                        // as strings: the item's collectionid and the stored userid, which is 0
                        // when none is stored.
                        final CollectionItemBean item = collectionList.get(position);
                        SelfDataTool.getInstance().deleteCollectionItem(MyCollectionAct.this, String.valueOf(item.getCollectionid()), String.valueOf(PreferenceHelper.getInt("userid", 0)), new VolleyCallBack<ServiceResult>() {
                            @Override
                            public void loadSucceed(ServiceResult result) {
                                if(result != null){
                                    if(result.getError_code() == 0){
                                        // This removes the item, not the index: a reply for
                                        // another row may have shifted position meanwhile.
                                        collectionList.remove(item);
                                        collectionAdapter.notifyDataSetChanged();
                                    }
                                }
                            }

                            @Override
                            public void loadFailed(VolleyError error) {

                            }
                        });
                        break;
                }
                // Returning false lets the swipe menu close after the click, whatever the reply.
                return false;
            }
        });

        lv_my_collection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyCollectionAct.this, NewsDetailsAct.class);
                // The row's collectionid is passed as the news_id extra; position is read from
                // collectionList, the same list the adapter shows.
                intent.putExtra("news_id",collectionList.get(position).getCollectionid());
                startActivity(intent);
            }
        });

    }




    /**
     * Converts dp to pixels with the display density and truncates the result; for example, 90 dp
     * at density 1.5 gives 135 pixels.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

}
