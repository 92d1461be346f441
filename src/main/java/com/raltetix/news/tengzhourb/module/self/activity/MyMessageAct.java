/*
 * Shows the user's messages as two lists, comment messages and system messages, switched by two
 * radio buttons in the title bar. initViews requests both lists once with the stored user id.
 * After that, switching tabs only toggles visibility. Each request refills its own backing list
 * and creates that list's adapter on the first successful reply, later refreshing it in place.
 * Clicking a comment message opens the news detail page for that message's news id.
 */
package com.raltetix.news.tengzhourb.module.self.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.base.BaseActivity;
import com.raltetix.news.tengzhourb.base.CustomAdapter;
import com.raltetix.news.tengzhourb.module.home.activity.NewsDetailsAct;
import com.raltetix.news.tengzhourb.module.self.domain.MessageItemBean;
import com.raltetix.news.tengzhourb.module.self.domain.MessagesResult;
import com.raltetix.news.tengzhourb.module.self.domain.SystemMessageItemBean;
import com.raltetix.news.tengzhourb.module.self.domain.SystemMessagesResult;
import com.raltetix.news.tengzhourb.module.self.factory.SelfDataTool;
import com.raltetix.news.tengzhourb.net.VolleyCallBack;
import com.raltetix.news.tengzhourb.utils.ImageLoaderUtil;
import com.raltetix.news.tengzhourb.utils.PreferenceHelper;
import com.raltetix.news.tengzhourb.utils.Tips;
import com.raltetix.news.tengzhourb.views.CircleImageView;
import com.android.volley.VolleyError;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息: 评论消息和系统消息两个tab
 */
public class MyMessageAct extends BaseActivity {

    @ViewInject(R.id.rb_titlebar_mymessage)
    private RadioButton rb_titlebar_mymessage;
    @ViewInject(R.id.rb_titlebar_systemmessage)
    private RadioButton rb_titlebar_systemmessage;
    @ViewInject(R.id.lv_my_message)
    private ListView lv_my_message;
    @ViewInject(R.id.lv_my_sysmessage)
    private ListView lv_my_sysmessage;

    /**
     * Backing lists owned here and handed to the adapters by reference. Each successful reply
     * refills them in place, so the adapters see new data after notifyDataSetChanged.
     */
    private List<MessageItemBean> messages = new ArrayList<>();
    private List<SystemMessageItemBean> systemMessages = new ArrayList<>();
    /**
     * Stays null until its tab's first successful reply. A failed or rejected request leaves that
     * ListView without an adapter.
     */
    private MessageAdapter messageAdapter;
    private SystemMessageAdapter systemMessageAdapter;

    @Override
    protected int getChildInflateLayout() {
        return R.layout.act_mymessage;
    }

    @Override
    protected void initViews() {
        showTitleLeftBtn();
        setTitleMiddleText("我的消息");
        setSwipeBackEnable(true);
        rb_titlebar_mymessage.setOnClickListener(this);
        rb_titlebar_systemmessage.setOnClickListener(this);
        lv_my_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyMessageAct.this, NewsDetailsAct.class);
                // The position indexes messages directly, since no header view is added to this
                // list here.
                intent.putExtra("news_id", messages.get(position).getNewsid());
                startActivity(intent);
            }
        });
        // setChecked does not fire the click listener, so the matching list is shown explicitly to
        // agree with the checked button.
        rb_titlebar_mymessage.setChecked(true);
        showMessageTab();
        // A missing user id reads as -1 and is sent as the string "-1". Both requests use the same
        // id.
        String uid = String.valueOf(PreferenceHelper.getInt("userid", -1));
        // Both tabs are fetched up front and independently, so onClick only switches visibility
        // and never sends a request.
        requestMessages(uid);
        requestSystemMessages(uid);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the two tab buttons are handled here. Every other id gets just the super.onClick
        // call above.
        switch (v.getId()) {
            case R.id.rb_titlebar_mymessage:
                showMessageTab();
                break;
            case R.id.rb_titlebar_systemmessage:
                showSystemMessageTab();
                break;
        }
    }

    /**
     * Each tab method sets both lists, so exactly one of them is visible at a time.
     */
    private void showMessageTab() {
        lv_my_message.setVisibility(View.VISIBLE);
        lv_my_sysmessage.setVisibility(View.GONE);
    }

    private void showSystemMessageTab() {
        lv_my_message.setVisibility(View.GONE);
        lv_my_sysmessage.setVisibility(View.VISIBLE);
        // 系统消息已查看, 清除未读数
        PreferenceHelper.putInt("system_msg_count", 0);
    }

    /**
     * Requests the comment messages for uid. On success the whole list is replaced, not appended.
     */
    private void requestMessages(String uid) {
        SelfDataTool.getInstance().getMessages(this, uid, new VolleyCallBack<MessagesResult>() {
            @Override
            public void loadSucceed(MessagesResult result) {
                // A null result does nothing. A nonzero error code shows the server message and
                // keeps the current list.
                if (result != null) {
                    if (result.getError_code() == 0) {
                        // Clearing and refilling keeps the same list object the adapter holds,
                        // instead of swapping in a new one it would not see.
                        messages.clear();
                        messages.addAll(result.getList());
                        // The adapter is created and attached on the first success. Later results
                        // only notify it.
                        if (messageAdapter == null) {
                            messageAdapter = new MessageAdapter(MyMessageAct.this, messages);
                            lv_my_message.setAdapter(messageAdapter);
                        } else {
                            messageAdapter.notifyDataSetChanged();
                        }
                    } else {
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
     * Same flow as requestMessages, for the system message list and its adapter.
     */
    private void requestSystemMessages(String uid) {
        SelfDataTool.getInstance().getSystemMessages(this, uid, new VolleyCallBack<SystemMessagesResult>() {
            @Override
            public void loadSucceed(SystemMessagesResult result) {
                if (result != null) {
                    if (result.getError_code() == 0) {
                        systemMessages.clear();
                        systemMessages.addAll(result.getList());
                        if (systemMessageAdapter == null) {
                            systemMessageAdapter = new SystemMessageAdapter(MyMessageAct.this, systemMessages);
                            lv_my_sysmessage.setAdapter(systemMessageAdapter);
                        } else {
                            systemMessageAdapter.notifyDataSetChanged();
                        }
                    } else {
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
     * 评论消息
     */
    static class MessageAdapter extends CustomAdapter<MessageItemBean> {
        private Context context;

        MessageAdapter(Context context, List<MessageItemBean> list) {
            super(list);
            this.context = context;
        }

        /**
         * A new row is inflated once and its views cached in a ViewHolder tag. A recycled row just
         * reads the tag back.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_message, null);
                holder = new ViewHolder();
                holder.civ_comment_head_img = (CircleImageView) convertView.findViewById(R.id.civ_comment_head_img);
                holder.tv_comment_name = (TextView) convertView.findViewById(R.id.tv_comment_name);
                holder.tv_comment_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
                holder.tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
                holder.tv_reply_content = (TextView) convertView.findViewById(R.id.tv_reply_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MessageItemBean item = list.get(position);
            // An empty or null head image url shows the default picture. Both branches set the
            // image, so a recycled row does not keep the previous commenter's head.
            if (TextUtils.isEmpty(item.getComtuserheadimg())) {
                holder.civ_comment_head_img.setImageResource(R.mipmap.default_head);
            } else {
                ImageLoaderUtil.getImageLoader().displayImage(item.getComtuserheadimg(), holder.civ_comment_head_img);
            }
            holder.tv_comment_name.setText(item.getComtusername());
            holder.tv_comment_time.setText(item.getComttime());
            holder.tv_comment_content.setText(item.getComtcontent());
            holder.tv_reply_content.setText(item.getParentcomtcontent());
            return convertView;
        }

        class ViewHolder {
            CircleImageView civ_comment_head_img;
            TextView tv_comment_name;
            TextView tv_comment_time;
            TextView tv_comment_content;
            TextView tv_reply_content;
        }
    }

    /**
     * 系统消息
     */
    static class SystemMessageAdapter extends CustomAdapter<SystemMessageItemBean> {
        private Context context;

        SystemMessageAdapter(Context context, List<SystemMessageItemBean> list) {
            super(list);
            this.context = context;
        }

        /**
         * Same recycling pattern. Every text view is set on each call, so nothing from the row's
         * previous item remains.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_systemmessage, null);
                holder = new ViewHolder();
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SystemMessageItemBean item = list.get(position);
            holder.tv_title.setText(item.getTitle());
            holder.tv_content.setText(item.getContent());
            holder.tv_time.setText(item.getTime());
            return convertView;
        }

        class ViewHolder {
            TextView tv_title;
            TextView tv_content;
            TextView tv_time;
        }
    }
}
