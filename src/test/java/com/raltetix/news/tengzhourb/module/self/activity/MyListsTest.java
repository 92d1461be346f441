/*
 * Robolectric tests of the personal-center list screens: favourites, orders, comment and system
 * messages, and forum posts. Each test logs a user into the harness server, opens the self center,
 * clicks one entry and builds whatever screen that click started from its own intent. It then
 * waits for the list to fill, checks the row texts, and checks what a row tap starts or what the
 * server holds afterwards. The server data is shared with the server while the test runs, so every
 * read or change of it happens inside synchronized (data).
 */
package com.raltetix.news.tengzhourb.module.self.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetix.news.tengzhourb.Harness;
import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.module.home.activity.NewsDetailsAct;
import com.raltetix.news.tengzhourb.views.WebViewAct;

import newsserver.ServerData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

    /**
     * Fresh server state for each test; tests change it to set up a case and read it back to check
     * the result.
     */
    private ServerData data;

    @Before
    public void setUp() throws Exception {
        data = Harness.server();
    }

    /** Opens the personal center, taps one of its entries and builds the screen it starts. */
    private Activity openFromSelfCenter(int entryId) {
        // setup() runs the activity through create, start and resume, so its views exist before
        // the click.
        SelfCenterAct center = Robolectric.buildActivity(SelfCenterAct.class).setup().get();
        center.findViewById(entryId).performClick();
        // This pops the intent the click started; if the click started nothing it is null and the
        // lookup below throws a NullPointerException.
        Intent next = shadowOf(center).getNextStartedActivity();
        // The new screen is built with the same intent, so it sees the extras the self center put
        // in it.
        return Robolectric.buildActivity(activityClass(next), next).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The cast is unchecked and erased; a class that is not an Activity only fails later,
            // inside buildActivity.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown as AssertionError, so it reports as a test failure with
            // the cause attached.
            throw new AssertionError(e);
        }
    }

    /** Taps a row of a list as a user does; the click arrives after the tap timeout. */
    private static Intent openRow(Activity activity, ListView list, int position) {
        // getChildAt takes an index among the laid-out children, so the adapter position is
        // shifted by the first visible one; for example, position 2 with first visible 1 gives
        // child 1.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        // Advancing the paused main looper by a second runs any delayed work the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state; the coordinates are in the
        // view's own space.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool once dispatched; the 50 ms idle then lets posted
        // handlers and animations move between events.
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void favouritesListedOpenedAndDeletedBySwipeMenu() throws Exception {
        Harness.logIn(data, "zhangsan");
        Activity act = openFromSelfCenter(R.id.rl_sc_favorite);
        ListView list = act.findViewById(R.id.lv_my_collection);
        // Both counts are awaited: the adapter count proves the data arrived, and the child count
        // proves the rows are laid out, which getChildAt needs.
        Harness.waitFor(() -> list.getCount() == 2 && list.getChildCount() == 2);
        String texts = Harness.texts(list);
        assertTrue(texts, texts.contains("全市麦收准备工作全面展开") && texts.contains("滕州马拉松报名今日开启"));
        // A news title outside this user's favourites must not show up.
        assertFalse(texts, texts.contains("墨子文化节"));

        Intent details = openRow(act, list, 1);
        assertEquals(NewsDetailsAct.class.getName(), details.getComponent().getClassName());
        // The default of -1 makes a missing extra fail with a clear value.
        assertEquals(1015, details.getIntExtra(NewsDetailsAct.NEWS_ID, -1));
        Activity news = Robolectric.buildActivity(NewsDetailsAct.class, details).setup().get();
        Harness.waitFor(() -> Harness.texts(news.getWindow().getDecorView()).contains("滕州马拉松报名今日开启"));

        // The swipe runs on the first row, through the vertical centre of that row.
        View row = list.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y);
        // The touch starts 10 px inside the right edge and moves left in 30 px steps; for a list
        // 480 px wide, moves go to 440, 410 and so on down to 20, which is 15 moves, then the
        // finger lifts at 10.
        for (int x = list.getWidth() - 40; x >= 10; x -= 30) {
            touch(list, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(list, MotionEvent.ACTION_UP, 10, y);
        // findText returns null if the menu label is absent, so the next line then throws.
        TextView delete = findText(row, "删除收藏");
        int[] at = new int[2];
        delete.getLocationInWindow(at);
        int[] listAt = new int[2];
        list.getLocationInWindow(listAt);
        // The label's right edge must lie inside the list's right edge, which only holds once the
        // swipe has slid the menu into view.
        assertTrue("menu not open", at[0] + delete.getWidth() <= listAt[0] + list.getWidth());
        // Window coordinates are turned back into list coordinates: the label's x minus the list's
        // x plus half the label width gives its centre, which is where touch() sends the tap.
        float tapX = at[0] - listAt[0] + delete.getWidth() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, tapX, y);
        touch(list, MotionEvent.ACTION_UP, tapX, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Once the server replies, the row is gone from both the adapter and the layout.
        Harness.waitFor(() -> list.getCount() == 1 && list.getChildCount() == 1);
        synchronized (data) {
            // Only news 1015 stays on the server.
            assertEquals(Arrays.asList(1015), data.userByName("zhangsan").collections);
        }
        // Row texts are joined with " | ", so the remaining favourite now leads the list.
        assertTrue(Harness.texts(list).startsWith("滕州马拉松报名今日开启 | "));
    }

    /** Two rows deleted before the first reply is handled: each reply takes away its own row. */
    @Test
    public void twoFavouritesDeletedBeforeTheFirstReply() throws Exception {
        synchronized (data) {
            // Adding 1023 at the front makes it the first of three rows.
            data.userByName("zhangsan").collections.add(0, 1023);
        }
        Harness.logIn(data, "zhangsan");
        Activity act = openFromSelfCenter(R.id.rl_sc_favorite);
        ListView list = act.findViewById(R.id.lv_my_collection);
        Harness.waitFor(() -> list.getCount() == 3 && list.getChildCount() == 3);
        ((View) findText(list.getChildAt(0), "删除收藏").getParent()).performClick();
        // the server has deleted the first row and its reply waits on the main thread
        long end = System.currentTimeMillis() + 10000;
        // The loop waits, for up to 10 s, until the server no longer holds 1023 and the main
        // looper has work queued. The looper is paused, so that reply stays queued while the
        // second delete is clicked.
        while ((collected(1023) || shadowOf(Looper.getMainLooper()).isIdle())
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        ((View) findText(list.getChildAt(1), "删除收藏").getParent()).performClick();
        // Each reply has to remove the row it was sent for. The end state, where only 1015 stays
        // on the server and as the first row, shows that neither reply removed the other's row.
        Harness.waitFor(() -> list.getCount() == 1 && list.getChildCount() == 1 && !collected(1020));
        synchronized (data) {
            assertEquals(Arrays.asList(1015), data.userByName("zhangsan").collections);
        }
        assertTrue(Harness.texts(list), Harness.texts(list).startsWith("滕州马拉松报名今日开启 | "));
    }

    private boolean collected(int newsid) {
        // The lock keeps this read from overlapping a change made by the server.
        synchronized (data) {
            return data.userByName("zhangsan").collections.contains(newsid);
        }
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * given string, or null if none does. contentEquals compares the characters of any
     * CharSequence, so styled text matches too.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void ordersOfTheStoredAccountOrItsError() throws Exception {
        Harness.logIn(data, "zhangsan");
        Activity act = openFromSelfCenter(R.id.rl_sc_order);
        ListView list = act.findViewById(R.id.lv_orders);
        // Only the layout is awaited; two rows are expected.
        Harness.waitFor(() -> list.getChildCount() == 2);
        String texts = Harness.texts(list);
        assertTrue(texts, texts.contains("滕州博物馆门票") && texts.contains("TZ20240512007")
                && texts.contains("836251") && texts.contains("￥60.00") && texts.contains("有效期至：2024-06-30"));
        // A ticket that does not belong to this account must not be listed.
        assertFalse(texts, texts.contains("汉画像石馆门票"));

        synchronized (data) {
            // Changing the password on the server makes the login stored on the device stop
            // matching.
            data.userByName("zhangsan").password = "changed";
        }
        Activity again = openFromSelfCenter(R.id.rl_sc_order);
        Harness.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // With the login refused, the new screen's list stays empty.
        assertEquals(0, ((ListView) again.findViewById(R.id.lv_orders)).getCount());
    }

    @Test
    public void commentAndSystemMessagesOpeningTheNews() throws Exception {
        Harness.logIn(data, "zhangsan");
        Activity act = openFromSelfCenter(R.id.rl_sc_message);
        ListView comments = act.findViewById(R.id.lv_my_message);
        ListView system = act.findViewById(R.id.lv_my_sysmessage);
        // Both lists load when the screen opens, even though only the comments tab is shown.
        Harness.waitFor(() -> comments.getCount() == 3 && system.getCount() == 2);
        String texts = "";
        for (int i = 0; i < comments.getCount(); i++) {
            // Each row is built straight from the adapter with no view to reuse, so rows that are
            // not laid out are read as well.
            texts += Harness.texts(comments.getAdapter().getView(i, null, comments));
        }
        assertTrue(texts, texts.startsWith("wangwu | 2024-05-20 19:45 | 市政府网站上有公示。 | 会上提到的项目有哪些？求详细名单。 | lisi | "));
        assertTrue(texts, texts.endsWith("周六人多，建议周日去。 | 墨子文化节周末去看看。 | "));
        // The system list stays hidden while the comments tab is shown.
        assertEquals(View.GONE, system.getVisibility());

        // Scrolling to row 2 and idling the looper lays that row out, since openRow taps a
        // laid-out child.
        comments.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        Intent news = openRow(act, comments, 2);
        assertEquals(NewsDetailsAct.class.getName(), news.getComponent().getClassName());
        assertEquals(1023, news.getIntExtra(NewsDetailsAct.NEWS_ID, -1));

        // Switching tabs swaps which of the two lists is visible.
        act.findViewById(R.id.rb_titlebar_systemmessage).performClick();
        Harness.waitFor(() -> system.getChildCount() == 2);
        assertEquals(View.GONE, comments.getVisibility());
        texts = Harness.texts(system);
        assertTrue(texts, texts.contains("积分到账提醒") && texts.contains("欢迎使用掌上滕州"));
        assertFalse(texts, texts.contains("票券即将到期"));
    }

    @Test
    public void forumPostsOpenTheirTopicPage() throws Exception {
        Harness.logIn(data, "zhangsan");
        Activity act = openFromSelfCenter(R.id.rl_sc_post);
        ListView list = act.findViewById(R.id.lv_topiclist);
        Harness.waitFor(() -> list.getChildCount() == 2);
        // The exact text of both rows is checked, in order.
        assertEquals("出一辆九成新自行车 | 2 | 周末去哪儿玩？求推荐 | 6 | ", Harness.texts(list));

        Intent web = openRow(act, list, 1);
        assertEquals(WebViewAct.class.getName(), web.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(WebViewAct.class, web).setup().get();
        WebView webView = page.findViewById(R.id.wv_discuz);
        // The tapped row's topic address is what the web view loaded.
        assertEquals("http://bbs.forum.example/forum.php?mod=viewthread&tid=501", shadowOf(webView).getLastLoadedUrl());
    }
}
