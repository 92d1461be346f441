/*
 * Lists the user's orders. initViews requests the tickets once with the stored username and
 * password. A successful reply is handed to fillTickets, which refills the tickets list that the
 * adapter reads and then either creates the adapter or notifies it.
 */
package com.raltetix.news.tengzhourb.module.self.activity;

import android.widget.ListView;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.base.BaseActivity;
import com.raltetix.news.tengzhourb.module.self.adapter.MyOrdersAdapter;
import com.raltetix.news.tengzhourb.module.self.domain.Ticket;
import com.raltetix.news.tengzhourb.module.self.domain.TicketsResult;
import com.raltetix.news.tengzhourb.module.self.factory.SelfDataTool;
import com.raltetix.news.tengzhourb.net.VolleyCallBack;
import com.raltetix.news.tengzhourb.utils.PreferenceHelper;
import com.raltetix.news.tengzhourb.utils.Tips;
import com.android.volley.VolleyError;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class MyOrdersAct extends BaseActivity {

    @ViewInject(R.id.lv_orders)
    private ListView lv_orders;

    /**
     * Shared with ordersAdapter by reference and refilled in place, never replaced.
     */
    private List<Ticket> tickets = new ArrayList<>();
    private MyOrdersAdapter ordersAdapter;

    @Override
    protected int getChildInflateLayout() {
        return R.layout.act_my_orders;
    }

    @Override
    protected void initViews() {
        showTitleLeftBtn();
        setTitleMiddleText("我的订单");
        setSwipeBackEnable(true);
        requestTickets();
    }

    private void requestTickets() {
        // Empty strings are sent when no username or password is stored.
        SelfDataTool.getInstance().getTickets(this, PreferenceHelper.getString("username", ""),
                PreferenceHelper.getString("password", ""), new VolleyCallBack<TicketsResult>() {
                    @Override
                    public void loadSucceed(TicketsResult result) {
                        // A null result leaves the screen unchanged.
                        if (result != null) {
                            if (result.getError_code() == 0) {
                                fillTickets(result.getList());
                            } else {
                                // A nonzero error code shows the server message and leaves the
                                // list as it was.
                                Tips.instance.tipShort(result.getError_msg());
                            }
                        }
                    }

                    @Override
                    public void loadFailed(VolleyError error) {

                    }
                });
    }

    /**
     * Replaces the shown tickets with list. An empty list clears the screen.
     */
    private void fillTickets(List<Ticket> list) {
        tickets.clear();
        tickets.addAll(list);
        // Created on the first successful reply. Later replies only need notifyDataSetChanged,
        // because the adapter holds the same tickets object.
        if (ordersAdapter == null) {
            ordersAdapter = new MyOrdersAdapter(this, tickets);
            lv_orders.setAdapter(ordersAdapter);
        } else {
            ordersAdapter.notifyDataSetChanged();
        }
    }
}
