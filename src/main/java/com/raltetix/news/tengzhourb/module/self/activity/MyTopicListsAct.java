/*
 * Lists the signed-in user's own forum topics and opens a tapped topic's page in WebViewAct.
 * initViews first sets the click listener and then sends one request through SelfDataTool, passing
 * credentials read from PreferenceHelper and the fixed arguments "1" and "20". When the response
 * has error code 0, its topics are copied into the single topics list. The adapter and the click
 * handler both read that same list, so a row position is always an index into it. Any other code
 * shows the server's message as a short toast.
 */
package com.raltetix.news.tengzhourb.module.self.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.base.BaseActivity;
import com.raltetix.news.tengzhourb.base.CustomAdapter;
import com.raltetix.news.tengzhourb.module.self.domain.TopicListResult;
import com.raltetix.news.tengzhourb.module.self.factory.SelfDataTool;
import com.raltetix.news.tengzhourb.net.VolleyCallBack;
import com.raltetix.news.tengzhourb.utils.PreferenceHelper;
import com.raltetix.news.tengzhourb.utils.Tips;
import com.raltetix.news.tengzhourb.views.WebViewAct;
import com.android.volley.VolleyError;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的帖子
 */
public class MyTopicListsAct extends BaseActivity {

    @ViewInject(R.id.lv_topiclist)
    private ListView lv_topiclist;

    /**
     * This is the one list instance the adapter wraps. fillTopics clears and refills it in place
     * instead of replacing it, so the adapter and the click handler keep seeing the current data.
     */
    private List<TopicListResult.Topic> topics = new ArrayList<>();
    /**
     * Stays null until the first successful load, which creates it and attaches it to the
     * ListView.
     */
    private TopicAdapter topicAdapter;

    @Override
    protected int getChildInflateLayout() {
        return R.layout.act_mytopiclistact;
    }

    @Override
    protected void initViews() {
        showTitleLeftBtn();
        setTitleMiddleText("我的帖子");
        setSwipeBackEnable(true);
        lv_topiclist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyTopicListsAct.this, WebViewAct.class);
                // The position indexes topics directly because the adapter was built over this
                // same list instance.
                intent.putExtra("topicurl", topics.get(position).getTopicurl());
                startActivity(intent);
            }
        });
        // The request is sent only after the item listener is set.
        requestTopicList();
    }

    private void requestTopicList() {
        // When no user is stored, the userid preference falls back to -1 and is sent as the string
        // "-1". Token and secret fall back to empty strings.
        SelfDataTool.getInstance().topicList(this, "YOUR_APP_HASH", "YOUR_FORUM_KEY",
                PreferenceHelper.getString("token", ""), PreferenceHelper.getString("secret", ""),
                String.valueOf(PreferenceHelper.getInt("userid", -1)), "1", "20",
                new VolleyCallBack<TopicListResult>() {
                    @Override
                    public void loadSucceed(TopicListResult result) {
                        // A null result is ignored without any message.
                        if (result != null) {
                            if (result.getError_code() == 0) {
                                fillTopics(result.getList());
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
     * The first call builds the adapter over topics and attaches it. Later calls only notify the
     * adapter, because it already holds the refilled list. For example, a second load with 5
     * topics replaces the earlier rows with those 5.
     */
    private void fillTopics(List<TopicListResult.Topic> list) {
        topics.clear();
        topics.addAll(list);
        if (topicAdapter == null) {
            topicAdapter = new TopicAdapter(this, topics);
            lv_topiclist.setAdapter(topicAdapter);
        } else {
            topicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The class is static, so it holds no hidden reference to the activity. The context it
     * inflates rows with is passed in explicitly.
     */
    static class TopicAdapter extends CustomAdapter<TopicListResult.Topic> {
        private Context context;

        TopicAdapter(Context context, List<TopicListResult.Topic> list) {
            super(list);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means there is no recycled row. The layout is inflated once and
            // its views are cached in a ViewHolder kept as the tag. Reused rows get the holder
            // back from the tag and skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_topic, null);
                holder = new ViewHolder();
                holder.tv_topic_title = (TextView) convertView.findViewById(R.id.tv_topic_title);
                holder.tv_topic_replies = (TextView) convertView.findViewById(R.id.tv_topic_replies);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TopicListResult.Topic topic = list.get(position);
            holder.tv_topic_title.setText(topic.getTitle());
            // replies is an int, and TextView.setText(int) would treat it as a string resource id,
            // so it is converted to text first.
            holder.tv_topic_replies.setText(String.valueOf(topic.getReplies()));
            return convertView;
        }

        class ViewHolder {
            TextView tv_topic_title;
            TextView tv_topic_replies;
        }
    }
}
