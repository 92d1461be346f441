/*
 * Drives the main tab screen under Robolectric against the test server from Harness.server(),
 * checking what the four tabs show, paging and reloading by a simulated drag, falling back to
 * saved pages when the server fails, and which screen each tap opens. Each test starts the server
 * and then calls start(), which waits until the home tab lists its first ten rows. The helpers
 * below find tab views by fragment tag, tap bottom tabs, count data rows without headers or
 * footers, and turn the next started intent into a short string for assertions. The ServerData
 * from the server is changed only inside synchronized(data).
 */
package com.raltetix.news.tengzhourb.module;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltetix.news.tengzhourb.Harness;
import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.module.home.activity.CustomPageAct;
import com.raltetix.news.tengzhourb.module.home.domain.News;
import com.raltetix.news.tengzhourb.utils.PreferenceHelper;

import newsserver.ServerData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /**
     * Query that web addresses carry once a user is logged in, appended after the page path.
     */
    private static final String LOGIN = "?name=zhangsan&psw=123456";
    /**
     * Prefix opened() returns for a WebViewAct started with an address on the portal host,
     * followed by the page path.
     */
    private static final String WEB = "WebViewAct http://app.newsportal.example/";

    /**
     * A narrow screen, so the ellipsis checks in whole() test real space limits.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void eachTabShowsTheServersItems() throws Exception {
        Harness.server();
        MainTabAct act = start();
        // Harness.texts joins the labels in view order with " | ", so the assertion checks order
        // as well as content.
        String texts = Harness.texts(tab(act, 0));
        assertTrue(texts, texts.contains("| 滕州要闻 | 民生服务 | 文体旅游 | 我的票券 | 滕州论坛 | 便民查询 | "
                + "滕州市召开2024年重点项目推进会 | 2024-05-20 16:30 | 头条"));
        // The parent of the first middle banner cell holds all its cells; four labels must be laid
        // out and none shortened.
        assertEquals(4, whole((View) tab(act, 0).findViewById(R.id.ll_item_middle_banner_1).getParent()));

        WebView forum = (WebView) tab(act, 1).findViewById(R.id.wv_bbs);
        // The forum page is not loaded until its tab is first shown.
        assertNull(shadowOf(forum).getLastLoadedUrl());
        show(act, 1);
        assertEquals("http://wsq.discuz.qq.com/?c=index&a=forumlist&f=wx&siteid=YOUR_SITE_ID", shadowOf(forum).getLastLoadedUrl());

        ListView free = list(show(act, 2));
        // The free tab fetches its list only when shown, so the row count is polled instead of
        // read once.
        Harness.waitFor(() -> rows(free) == 10);
        assertTrue(Harness.texts(free).startsWith("滕州市召开2024年重点项目推进会 | "));
        View service = show(act, 3);
        Harness.waitFor(() -> Harness.texts(service).endsWith("| 医保查询 | 生活服务 | 天气预报 | 社保办理 | 生活缴费 | 家政服务 | "));
        // Lets a pending layout pass run, so every service label has a Layout before whole()
        // counts it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(11, whole(service));
    }

    /** Checks that no label under the view is cut short to fit; returns how many were laid out. */
    private static int whole(View view) {
        // A TextView with no layout yet counts as zero and passes. Otherwise the first line's
        // ellipsis count must be 0, and the label text is the failure message.
        if (view instanceof TextView) {
            Layout layout = ((TextView) view).getLayout();
            assertEquals(((TextView) view).getText().toString(), 0, layout == null ? 0 : layout.getEllipsisCount(0));
            return layout == null ? 0 : 1;
        }
        int count = 0;
        // The instanceof test in the loop condition makes a view that is neither text nor group
        // count as 0.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += whole(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    @Test
    public void pullUpAppendsTheNextPageAndPullDownReloads() throws Exception {
        Harness.server();
        MainTabAct act = start();
        PullToRefreshListView ptr = ptr(tab(act, 0));
        ListView home = ptr.getRefreshableView();
        // Recorded so the reload at the end can be checked not to add header views a second time.
        int headers = home.getHeaderViewsCount();
        pull(ptr, true);
        // One pull up appends the next page of ten; row 10 is the first item of that page.
        Harness.waitFor(() -> rows(home) == 20);
        assertEquals(1015, newsid(home, 10));
        pull(ptr, true);
        // The third page adds only five rows, 20 + 5 = 25.
        Harness.waitFor(() -> rows(home) == 25);
        pull(ptr, false);
        // Pulling down replaces the appended pages with the first page of ten.
        Harness.waitFor(() -> rows(home) == 10);
        assertEquals(headers, home.getHeaderViewsCount());

        PullToRefreshListView freePtr = ptr(show(act, 2));
        ListView free = freePtr.getRefreshableView();
        Harness.waitFor(() -> rows(free) == 10);
        pull(freePtr, true);
        Harness.waitFor(() -> rows(free) == 20);
    }

    @Test
    public void savedCopyShownWhenTheServerFails() throws Exception {
        ServerData data = Harness.server();
        // The first screen loads the free and service tabs once, so a copy of each page is kept
        // before the server starts failing.
        MainTabAct first = start();
        ListView firstFree = list(show(first, 2));
        Harness.waitFor(() -> rows(firstFree) == 10);
        View firstService = show(first, 3);
        Harness.waitFor(() -> Harness.texts(firstService).contains("家政服务"));
        synchronized (data) {
            // from now on the server answers these pages with 500
            data.news = null;
            data.services = null;
        }

        // A new screen still reaches ten home rows, so start() passes even though the server now
        // fails.
        MainTabAct act = start();
        PullToRefreshListView ptr = ptr(tab(act, 0));
        assertTrue(Harness.texts(tab(act, 0)).contains("便民查询"));
        pull(ptr, true);
        // The failed next-page request ends the refresh without adding rows.
        Harness.waitFor(() -> !ptr.isRefreshing());
        assertEquals(10, rows(ptr.getRefreshableView()));
        ListView free = list(show(act, 2));
        Harness.waitFor(() -> rows(free) == 10);
        assertTrue(Harness.texts(free).startsWith("滕州市召开2024年重点项目推进会 | "));
        View service = show(act, 3);
        Harness.waitFor(() -> Harness.texts(service).contains("医保查询 | 生活服务 | 天气预报"));
    }

    @Test
    public void middleBannerOpensTheCategoryPageOrTheWebPage() throws Exception {
        ServerData data = Harness.server();
        View home = tab(start(), 0);
        // Logged out, the button's address has no login query.
        assertEquals(WEB + "m/tickets.html", open(button(home, "我的票券")));
        Harness.logIn(data, "zhangsan");
        // After logIn, the same button gets LOGIN appended.
        assertEquals(WEB + "m/tickets.html" + LOGIN, open(button(home, "我的票券")));
        assertEquals("WebViewAct http://bbs.forum.example/forum.php", open(button(home, "滕州论坛")));

        button(home, "滕州要闻").performClick();
        // The intent is consumed here and used to build the category page directly.
        Intent intent = shadowOf((Activity) home.getContext()).getNextStartedActivity();
        CustomPageAct page = Robolectric.buildActivity(CustomPageAct.class, intent).setup().get();
        View view = page.getWindow().getDecorView();
        assertTrue(Harness.texts(view).startsWith("滕州要闻 | "));
        PullToRefreshListView ptr = ptr(view);
        ListView news = ptr.getRefreshableView();
        Harness.waitFor(() -> rows(news) == 10);
        // Index 1 is the second data row, since newsid counts from the first row after the
        // headers.
        assertEquals(1022, newsid(news, 1));
        pull(ptr, true);
        // The category's second page holds two items, 10 + 2 = 12.
        Harness.waitFor(() -> rows(news) == 12);
    }

    @Test
    public void rowsBannersAndServiceCellsOpenTheirScreens() throws Exception {
        ServerData data = Harness.server();
        Harness.logIn(data, "zhangsan");
        MainTabAct act = start();
        ListView home = list(tab(act, 0));
        // Position of the first data row, after the header views.
        int row = home.getHeaderViewsCount();
        assertEquals("NewsDetailsAct 1025", open(home, row));
        ServerData.News n = data.newsItem(1016);
        // Expected string for a web news row, built from item 1016's fields in the format opened()
        // produces.
        String link = "WebViewAct " + n.newslink + " " + n.newstitle + " " + n.newsicon;
        assertEquals(link, open(home, row + 9));
        ViewGroup banner = (ViewGroup) tab(act, 0).findViewById(R.id.vp_top_banner_banner);
        // A sorted set, so the assertion does not depend on banner page order.
        TreeSet<String> opened = new TreeSet<>();
        for (int i = 0; i < banner.getChildCount(); i++) {
            opened.add(open(banner.getChildAt(i)));
        }
        ServerData.TopBanner b = data.topbanners.get(2);
        assertEquals("[NewsDetailsAct 1023, NewsDetailsAct 1025, WebViewAct " + b.toplink + " " + b.toptitle + " " + b.topimag + "]",
                opened.toString());

        ListView free = list(show(act, 2));
        Harness.waitFor(() -> rows(free) == 10);
        // The free tab's tenth row opens the same web item as the home tab's tenth row.
        assertEquals(link, open(free, free.getHeaderViewsCount() + 9));

        View service = show(act, 3);
        AbsListView recommend = (AbsListView) service.findViewById(R.id.gv_recommend);
        AbsListView life = (AbsListView) service.findViewById(R.id.gv_life);
        // Waiting on the last grid to fill (four cells) before tapping cells in either grid.
        Harness.waitFor(() -> life.getCount() == 4);
        // Only the first recommend cell carries the login query; the second has none.
        assertEquals(WEB + "m/ticket.html" + LOGIN, open(recommend, 0));
        assertEquals(WEB + "m/weizhang.html", open(recommend, 1));
        assertEquals("NewsDetailsAct 1024", open(recommend, 2));
        assertEquals(WEB + "m/jiaofei.html", open(life, 2));
    }

    @Test
    public void titleBarButtonsAndRedPoint() throws Exception {
        ServerData data = Harness.server();
        MainTabAct act = start();
        View home = tab(act, 0);
        // The left title button opens LoginActivity when logged out and SelfCenterAct after logIn.
        assertEquals("LoginActivity", open(home.findViewById(R.id.public_title_left)));
        Harness.logIn(data, "zhangsan");
        assertEquals("SelfCenterAct", open(home.findViewById(R.id.public_title_left)));
        assertEquals("SearchAct", open(home.findViewById(R.id.iv_public_title_right)));
        assertEquals("ScanActivity", open(home.findViewById(R.id.iv_public_title_scan)));
        show(act, 1).findViewById(R.id.iv_public_title_right).performClick();
        // The forum tab's right button passes 88 under the "discuz" extra.
        assertEquals(88, shadowOf(act).getNextStartedActivity().getIntExtra("discuz", -1));

        View point = home.findViewById(R.id.iv_public_title_left_point);
        assertEquals(View.GONE, point.getVisibility());
        // The stored count of 3 makes the point visible once the heartbeat broadcast is handled;
        // idle() runs the receiver on the main looper.
        PreferenceHelper.putInt("system_msg_count", 3);
        act.sendBroadcast(new Intent("broadcast_heartbeat_msg"));
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, point.getVisibility());
    }

    /** The main screen, once the home tab shows its first page. */
    private static MainTabAct start() throws InterruptedException {
        MainTabAct act = Robolectric.buildActivity(MainTabAct.class).setup().get();
        // Ten data rows means the first page from the server is in the list.
        Harness.waitFor(() -> rows(list(tab(act, 0))) == 10);
        return act;
    }

    /** The main tab's view (by the pager adapter's fragment tag). */
    private static View tab(MainTabAct act, int position) {
        // Finds the pager's fragment by the tag "android:switcher:<pager id>:<position>" and
        // returns its view.
        return act.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main + ":" + position).getView();
    }

    /** Taps the bottom tab; returns its view. */
    private static View show(MainTabAct act, int position) {
        // Bottom tab ids in pager order, so index 0 is home and 3 is service.
        int[] ids = {R.id.nbv_main_tab_home, R.id.nbv_main_tab_bbs, R.id.nbv_main_tab_free, R.id.nbv_main_tab_service};
        act.findViewById(ids[position]).performClick();
        return tab(act, position);
    }

    private static PullToRefreshListView ptr(View root) {
        return (PullToRefreshListView) root.findViewById(R.id.lv_content);
    }

    private static ListView list(View root) {
        return ptr(root).getRefreshableView();
    }

    private static int rows(ListView list) {
        // Data rows only: e.g. 12 entries with 1 header and 1 footer give 10.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static int newsid(ListView list, int row) {
        // The row is counted from the first data row, not from the list's top.
        return ((News) list.getItemAtPosition(list.getHeaderViewsCount() + row)).getNewsid();
    }

    private static View button(View home, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches views whose text contains the given text and returns the parent of the first
        // match, the clickable cell; no match throws on get(0).
        home.findViewById(R.id.vp_middle_banner).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return (View) found.get(0).getParent();
    }

    private static String open(AbsListView list, int position) {
        // The child index is relative to the first visible position; the position is also passed
        // as the row id.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        return opened(list);
    }

    private static String open(View view) {
        view.performClick();
        return opened(view);
    }

    /** The screen started, with the news id or the address (title, picture) it opens. */
    private static String opened(View view) {
        // getNextStartedActivity removes the intent, so each call reports only the newest screen.
        // The class name is cut to the part after its last dot.
        Intent intent = shadowOf((Activity) view.getContext()).getNextStartedActivity();
        String name = intent.getComponent().getClassName().replaceAll(".*\\.", "");
        String title = intent.hasExtra("title") ? " " + intent.getStringExtra("title") + " " + intent.getStringExtra("imgUrl") : "";
        // E.g. NewsDetailsAct with news_id 1025 gives "NewsDetailsAct 1025"; WebViewAct with url
        // u, title t and imgUrl i gives "WebViewAct u t i"; other screens give the name only.
        return name.equals("NewsDetailsAct") ? name + " " + intent.getIntExtra("news_id", -1)
                : name.equals("WebViewAct") ? name + " " + intent.getStringExtra("url") + title : name;
    }

    /** A finger's drag: up at the list's end (next page), down at its start (reload). */
    private static void pull(PullToRefreshListView ptr, boolean up) {
        ListView list = ptr.getRefreshableView();
        // Puts the list at its end (count − 2) or start (position 1) so the drag acts at that
        // edge; the idle lets the selection take effect.
        list.setSelection(up ? list.getCount() - 2 : 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // Finger offsets in pixels for down, three moves and up; a pull up subtracts them from y =
        // 300, ending at y = −300.
        int[] moves = {0, 20, 30, 600, 600};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < moves.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // All events share one down time and are 10 ms apart.
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, 100, 300 + (up ? -moves[i] : moves[i]), 0));
        }
        // The drag must have started a refresh, or the caller's wait would never end.
        assertTrue(ptr.isRefreshing());
    }
}
