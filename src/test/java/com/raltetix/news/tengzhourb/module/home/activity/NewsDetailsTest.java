/*
 * Opens the news details screen for a news id against the Harness test server and checks the
 * article, its comments, top-level and child replies, praising, collecting, sharing, and what
 * logged-out taps do. setUp starts a new server before each test. loaded() waits until every list
 * entry has a laid-out row, which the tall h2000dp screen allows, so row() can find any comment
 * among the list's children by id. Reads of the shared ServerData go through locked(), which
 * synchronizes on it. Intents between NewsDetailsAct and CommentDetailsAct go through a Parcel, as
 * between real activities.
 */
package com.raltetix.news.tengzhourb.module.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltetix.news.tengzhourb.Harness;
import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.module.home.domain.NewsComment;
import com.raltetix.news.tengzhourb.module.self.activity.LoginActivity;
import com.raltetix.news.tengzhourb.utils.share.config.ShareKeys;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import newsserver.ServerData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class NewsDetailsTest {

    private static final String TITLE = "滕州市召开2024年重点项目推进会";
    /**
     * Replaced by setUp before each test.
     */
    private ServerData data;

    @Before
    public void setUp() throws Exception {
        data = Harness.server();
    }

    /**
     * Builds the screen without waiting; the details may still be loading.
     */
    private static NewsDetailsAct open(int newsId) {
        return Robolectric.buildActivity(NewsDetailsAct.class, new Intent(RuntimeEnvironment.getApplication(),
                NewsDetailsAct.class).putExtra(NewsDetailsAct.NEWS_ID, newsId)).setup().get();
    }

    /** Details in, every row laid out (the screen is tall). */
    private static NewsDetailsAct loaded(int newsId) throws InterruptedException {
        NewsDetailsAct act = open(newsId);
        // The adapter exists and each of its entries, headers included, has a child view, so every
        // row is laid out.
        Harness.waitFor(() -> list(act).getAdapter() != null
                && list(act).getChildCount() == list(act).getAdapter().getCount());
        return act;
    }

    private static ListView list(Activity act) {
        return ((PullToRefreshListView) act.findViewById(R.id.lv_comment)).getRefreshableView();
    }

    /**
     * Maps child i to adapter position firstVisible + i. Returns null when no comment with that id
     * is laid out, which tests poll on.
     */
    private static View row(Activity act, int comtid) {
        ListView list = list(act);
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (item instanceof NewsComment && ((NewsComment) item).getComtid() == comtid) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** As the system hands intents between activities. */
    private static Intent parceled(Intent intent) {
        // Writing, rewinding to position 0 and reading back gives an intent that went through a
        // Parcel.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    private static TextView praise(View row) {
        return (TextView) row.findViewById(R.id.tv_comment_praise);
    }

    private static int children(View row) {
        return ((ViewGroup) row.findViewById(R.id.pv_child_comment)).getChildCount();
    }

    /**
     * Resource id of the ImageView's drawable, or of a TextView's left compound drawable.
     */
    private static int icon(View view) {
        return shadowOf(view instanceof ImageView ? ((ImageView) view).getDrawable()
                : ((TextView) view).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    private static void send(Activity act, String content) {
        ((EditText) act.findViewById(R.id.et_content)).setText(content);
        act.findViewById(R.id.bt_reply).performClick();
    }

    /**
     * Synchronizes on data for the read.
     */
    private <T> T locked(Supplier<T> read) {
        synchronized (data) {
            return read.get();
        }
    }

    private ServerData.Comment stored(int comtid) {
        return locked(() -> data.comment(comtid));
    }

    private static void assertLogin(Activity act) {
        // Consumes the next started intent, so repeated calls each check a fresh start.
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void detailsAndCommentsFromTheServer() throws Exception {
        Harness.logIn(data, "zhangsan");
        NewsDetailsAct act = loaded(1025);
        String texts = Harness.texts(list(act));
        assertTrue(texts, texts.startsWith(TITLE + " | 2024-05-20 16:30 | 滕州日报 | "));
        WebView html = (WebView) act.findViewById(R.id.wv_news);
        assertEquals(data.newsItem(1025).newscontent, shadowOf(html).getLastLoadDataWithBaseURL().data);
        // Comment 3: five replies, three shown and "more"; praised by this user.
        View three = row(act, 3);
        assertTrue(Harness.texts(three).startsWith("2 | lisi | 2024-05-20 17:02 | 这个项目推进得真快，点赞！ | "));
        assertEquals(R.mipmap.news_details_praise_pre, icon(praise(three)));
        assertEquals(3, children(three));
        assertEquals(View.VISIBLE, three.findViewById(R.id.tv_open_more_comment).getVisibility());
        View nine = row(act, 9);
        assertEquals(2, children(nine));
        assertEquals(View.GONE, nine.findViewById(R.id.tv_open_more_comment).getVisibility());
        assertEquals("wangwu | 2024-05-20 20:10 | 支持！ | ", Harness.texts(row(act, 12)));
    }

    @Test
    public void topLevelAndChildRepliesAreStoredAndShown() throws Exception {
        Harness.logIn(data, "zhangsan");
        NewsDetailsAct act = loaded(1025);
        send(act, "  项目早日建成  ");
        // The server gives the new comment id 13, after the twelve stored ones.
        Harness.waitFor(() -> row(act, 13) != null);
        // The surrounding spaces in the sent text are trimmed.
        assertEquals("zhangsan | 刚刚 | 项目早日建成 | ", Harness.texts(row(act, 13)));
        ServerData.Comment top = stored(13);
        // Parent 0 marks a top-level comment; 1 is the logged-in user's id.
        assertEquals("0 1 项目早日建成", top.parentcomtid + " " + top.userid + " " + top.comtcontent);

        // Tapping the reply icon on comment 12 makes the next send a child reply to it.
        row(act, 12).findViewById(R.id.iv_comment_reply).performClick();
        send(act, "说得对");
        Harness.waitFor(() -> children(row(act, 12)) == 1);
        assertEquals("zhangsan：说得对  刚刚 | ", Harness.texts(row(act, 12).findViewById(R.id.pv_child_comment)));
        assertEquals(12, stored(14).parentcomtid);
        EditText input = (EditText) act.findViewById(R.id.et_content);
        // Both text and hint are empty once the reply is sent.
        assertEquals("", input.getText().toString() + input.getHint());
    }

    @Test
    public void emptyReplyTipAndLoggedOutActionsOpenLogin() throws Exception {
        NewsDetailsAct act = loaded(1025);
        // Whitespace-only text gets the tip and does not open login.
        send(act, "   ");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        send(act, "你好");
        assertLogin(act);
        praise(row(act, 12)).performClick();
        assertLogin(act);
        act.findViewById(R.id.iv_news_details_collection).performClick();
        assertLogin(act);
        // Still the twelve stored comments, and comment 12 has no praise.
        assertEquals(12, (int) locked(() -> data.comments.size()));
        assertTrue(stored(12).praisedby.isEmpty());
    }

    @Test
    public void praiseOnceThenTheServerRefusesASecond() throws Exception {
        Harness.logIn(data, "zhangsan");
        NewsDetailsAct first = loaded(1025);
        // A second screen of the same news, loaded before the first one praises.
        NewsDetailsAct second = loaded(1025);
        TextView praise = praise(row(first, 12));
        praise.performClick();
        // The count goes from empty to "1" once the server accepts.
        Harness.waitFor(() -> "1".equals(praise.getText().toString()));
        assertEquals(R.mipmap.news_details_praise_pre, icon(praise));

        // Still unpraised on the other screen: the server refuses.
        TextView stale = praise(row(second, 12));
        stale.performClick();
        Harness.waitFor(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        // The refused praise leaves the count empty and the view tappable; the server holds only
        // user 1.
        assertEquals("", stale.getText().toString());
        assertTrue(stale.isEnabled());
        assertEquals("[1]", stored(12).praisedby.toString());
    }

    @Test
    public void collectAndUncollect() throws Exception {
        Harness.logIn(data, "zhangsan");
        NewsDetailsAct act = loaded(1020);
        // Kept (iscollection 1): the first click removes it.
        ImageView collect = (ImageView) act.findViewById(R.id.iv_news_details_collection);
        collect.performClick();
        Harness.waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.news_details_collection, icon(collect));
        assertFalse(locked(() -> data.user(1).collections.contains(1020)));
        collect.performClick();
        Harness.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.news_details_collectioned, icon(collect));
        // Collecting again puts the news first in the user's list.
        assertEquals(1020, (int) locked(() -> data.user(1).collections.get(0)));
    }

    @Test
    public void threadReplyAndPraiseComeBackToTheList() throws Exception {
        // Logged in as user 2.
        Harness.logIn(data, "lisi");
        NewsDetailsAct act = loaded(1025);
        row(act, 3).findViewById(R.id.tv_open_more_comment).performClick();
        // The thread screen is started for a result under COMMENT_CALLBACK.
        ShadowActivity.IntentForResult more = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(NewsDetailsAct.COMMENT_CALLBACK, more.requestCode);
        CommentDetailsAct thread = Robolectric.buildActivity(CommentDetailsAct.class, parceled(more.intent))
                .setup().get();
        View comment = thread.getWindow().getDecorView();
        // The thread shows all five replies, not the three in the list.
        assertEquals(5, children(comment));
        praise(comment).performClick();
        Harness.waitFor(() -> "3".equals(praise(comment).getText().toString()));
        send(thread, "谢谢大家");
        Harness.waitFor(() -> children(comment) == 6);
        // The new reply gets id 13 and is a child of comment 3.
        assertEquals(3, stored(13).parentcomtid);
        assertTrue(stored(3).praisedby.contains(2));

        thread.finish();
        // Finishes the thread and hands its parceled result back to the details screen, as the
        // system would.
        shadowOf(act).receiveResult(more.intent, shadowOf(thread).getResultCode(),
                parceled(shadowOf(thread).getResultIntent()));
        Harness.waitFor(() -> "3".equals(praise(row(act, 3)).getText().toString()));
        assertEquals(R.mipmap.news_details_praise_pre, icon(praise(row(act, 3))));
        NewsComment three = (NewsComment) list(act).getItemAtPosition(list(act).getPositionForView(row(act, 3)));
        // Index 5 is the sixth child, the reply just sent.
        assertEquals("谢谢大家", three.getChildcomtlist().get(5).getComtcontent());
    }

    @Test
    public void shareReachesWeChatAndSms() throws Exception {
        // News 9999 is not waited for, so there is nothing to share yet.
        open(9999).findViewById(R.id.iv_news_details_share).performClick();
        assertEquals("数据加载中或无可分享的内容", ShadowToast.getTextOfLatestToast());

        NewsDetailsAct act = loaded(1025);
        IWXAPI wx = WXAPIFactory.createWXAPI(act, ShareKeys.WXAPP_ID, true);
        // Requests already sent, so only the one from this share is read.
        int sent = wx.getSentRequests().size();
        act.findViewById(R.id.iv_news_details_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_share_wechat).performClick();
        Harness.waitFor(() -> wx.getSentRequests().size() > sent);
        SendMessageToWX.Req req = (SendMessageToWX.Req) wx.getSentRequests().get(sent);
        String link = "http://app.newsportal.example/tzdaily/share.php?id=1025";
        assertEquals(SendMessageToWX.Req.WXSceneSession + TITLE + link,
                req.scene + req.message.title + ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertNotNull(req.message.thumbData);
        // The share dialog closes once a target is picked.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        act.findViewById(R.id.iv_news_details_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_share_sms).performClick();
        // The SMS choice starts its screen after a delay, so it is polled.
        Harness.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent sms = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND + " " + TITLE + " " + link + " 掌上滕州",
                sms.getAction() + " " + sms.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void loggedOutPraiseOpensLoginAndStaysTappable() throws Exception {
        NewsDetailsAct act = loaded(1025);
        TextView praise = praise(row(act, 12));
        praise.performClick();
        assertLogin(act);
        // Opening login leaves the praise view enabled, so it can be tapped after logging in.
        assertTrue(praise.isEnabled());

        row(act, 3).findViewById(R.id.tv_open_more_comment).performClick();
        CommentDetailsAct thread = Robolectric.buildActivity(CommentDetailsAct.class,
                parceled(shadowOf(act).getNextStartedActivityForResult().intent)).setup().get();
        TextView threadPraise = praise(thread.getWindow().getDecorView());
        threadPraise.performClick();
        assertLogin(thread);
        assertTrue(threadPraise.isEnabled());
    }
}
