/*
 * Robolectric tests of the search screen, run against the server that Harness.server starts before
 * each test. The search helper types a keyword, clicks the button that reads as search, and polls
 * until the first result row contains the trimmed keyword. The marked helper then reads the single
 * bold span from that row. The click helper performs an item click and returns the intent the
 * screen started. The tests cover a news search leading to the details screen, a forum search from
 * the forum tab leading to the thread's web page, and the search history: the blank-keyword toast,
 * order with a repeated keyword, survival into a new activity, and clearing.
 */
package com.raltetix.news.tengzhourb.module.home.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetix.news.tengzhourb.Harness;
import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.module.MainTabAct;
import com.raltetix.news.tengzhourb.views.WebViewAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Each test's searches are answered by the server this starts.
     */
    @Before
    public void server() throws Exception {
        Harness.server();
    }

    private static SearchAct open(Intent intent) {
        // setup drives the activity through create, start and resume, so its views exist before
        // the test uses them.
        return Robolectric.buildActivity(SearchAct.class, intent).setup().get();
    }

    /** Types the keyword, presses the right button and waits for the results. */
    private static ListView search(SearchAct act, String key) throws Exception {
        ((EditText) act.findViewById(R.id.et_search)).setText(key);
        // The view's id names cancel, so its label is checked to read as search before it is
        // clicked.
        TextView button = (TextView) act.findViewById(R.id.tv_search_cancel);
        assertEquals("搜索", button.getText().toString());
        button.performClick();
        ListView results = (ListView) act.findViewById(R.id.lv_search_content);
        // The row must contain the keyword, not just exist, because a second search in the same
        // activity would otherwise pass on the previous search's rows. The keyword is trimmed
        // before matching, so one with spaces around it still matches the row.
        Harness.waitFor(() -> results.getAdapter() != null && results.getCount() > 0
                && ((TextView) results.getAdapter().getView(0, null, results)
                        .findViewById(R.id.tv_search_content)).getText().toString().contains(key.trim()));
        return results;
    }

    /** The text that the first row marks in bold. */
    private static String marked(ListView results) {
        // getView with a null convertView builds a fresh row from the adapter rather than reading
        // an on-screen child.
        Spanned spanned = (Spanned) ((TextView) results.getAdapter().getView(0, null, results)
                .findViewById(R.id.tv_search_content)).getText();
        StyleSpan[] bold = spanned.getSpans(0, spanned.length(), StyleSpan.class);
        // Exactly one bold span is required, so a row with no bold range, or with two, fails here.
        assertEquals(1, bold.length);
        return spanned.subSequence(spanned.getSpanStart(bold[0]), spanned.getSpanEnd(bold[0])).toString();
    }

    private static Intent click(SearchAct act, ListView list, int position) {
        // The position doubles as the id argument.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // started activity, or null if none was started.
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void appSearchHighlightsEachKeywordAndOpensTheNews() throws Exception {
        SearchAct act = open(new Intent());
        ListView results = search(act, "公交");
        assertEquals("公交", marked(results));
        // A second search in the same activity shows that both the results and the highlight
        // follow the new keyword.
        results = search(act, "高铁");
        assertEquals(1, results.getCount());
        TextView title = (TextView) results.getAdapter().getView(0, null, results).findViewById(R.id.tv_search_content);
        assertEquals("滕州高铁站片区规划公布", title.getText().toString());
        assertEquals("高铁", marked(results));

        Intent details = click(act, results, 0);
        assertEquals(NewsDetailsAct.class.getName(), details.getComponent().getClassName());
        NewsDetailsAct news = Robolectric.buildActivity(NewsDetailsAct.class, details).setup().get();
        // The details screen loads asynchronously, so the test polls the decor view's texts for
        // the title.
        Harness.waitFor(() -> Harness.texts(news.getWindow().getDecorView()).contains("滕州高铁站片区规划公布"));
    }

    @Test
    public void forumSearchFromTheForumTabOpensTheThread() throws Exception {
        MainTabAct main = Robolectric.buildActivity(MainTabAct.class).setup().get();
        main.findViewById(R.id.nbv_main_tab_bbs).performClick();
        // FragmentPagerAdapter tags its pages as "android:switcher:<pager id>:<position>", so
        // position 1 is the second page, the forum page the tab click above selected.
        main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main + ":1")
                .getView().findViewById(R.id.iv_public_title_right).performClick();
        // The search screen is built from the intent that the forum page's title button started,
        // so it receives whatever that page put in the intent.
        SearchAct act = open(shadowOf(main).getNextStartedActivity());
        ListView results = search(act, "高铁");
        assertEquals(1, results.getCount());
        Intent thread = click(act, results, 0);
        assertEquals(WebViewAct.class.getName(), thread.getComponent().getClassName());
        WebViewAct web = Robolectric.buildActivity(WebViewAct.class, thread).setup().get();
        assertEquals("http://bbs.forum.example/forum.php?mod=viewthread&tid=504",
                shadowOf((WebView) web.findViewById(R.id.wv_discuz)).getLastLoadedUrl());
    }

    @Test
    public void emptyKeywordTipAndHistoryOrderSurvivalAndClearing() throws Exception {
        SearchAct act = open(new Intent());
        ((EditText) act.findViewById(R.id.et_search)).setText("   ");
        act.findViewById(R.id.tv_search_cancel).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        // Searching the first keyword again after another one leaves it once in the history and at
        // the top, as the expected list below shows.
        search(act, "滕州");
        search(act, "公交");
        search(act, "滕州");
        // Clicking the delete icon brings the history list up, as the visibility check confirms.
        act.findViewById(R.id.iv_search_delete).performClick();
        ListView history = (ListView) act.findViewById(R.id.lv_search_history);
        assertEquals(View.VISIBLE, history.getVisibility());
        // Each row's text is followed by " | ". The last row is the clear-history footer.
        assertEquals("滕州 | 公交 | 清空搜索历史 | ", Harness.texts(history));

        // A new activity shows the same list, so the history is kept beyond the activity that
        // recorded it.
        SearchAct again = open(new Intent());
        ListView kept = (ListView) again.findViewById(R.id.lv_search_history);
        assertEquals(View.VISIBLE, kept.getVisibility());
        assertEquals("滕州 | 公交 | 清空搜索历史 | ", Harness.texts(kept));
        // Clicking row 1, the second keyword, fills the field with it and switches the button
        // label back to search.
        kept.performItemClick(kept.getAdapter().getView(1, null, kept), 1, 1);
        assertEquals("公交", ((EditText) again.findViewById(R.id.et_search)).getText().toString());
        assertEquals("搜索", ((TextView) again.findViewById(R.id.tv_search_cancel)).getText().toString());

        again.findViewById(R.id.tv_clear_search_history).performClick();
        assertEquals(View.INVISIBLE, kept.getVisibility());
        // Even after clearing, a fresh activity's list counts one row: the footer.
        ListView cleared = (ListView) open(new Intent()).findViewById(R.id.lv_search_history);
        assertEquals(1, cleared.getCount());
    }

    @Test
    public void historyFooterIsNoEntryAndClearingEmptiesTheList() throws Exception {
        SearchAct act = open(new Intent());
        search(act, "滕州");
        act.findViewById(R.id.iv_search_delete).performClick();
        // Running the main looper's tasks for half a second lets the list lay out its rows, which
        // getChildAt needs.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        ListView history = (ListView) act.findViewById(R.id.lv_search_history);
        assertEquals("滕州 | 清空搜索历史 | ", Harness.texts(history));
        // A finger's tap on the footer row, beside its button.
        View footer = history.getChildAt(history.getChildCount() - 1);
        // A real touch at x = 2 lets the list's own hit testing choose the footer row rather than
        // the button inside it. The field stays empty afterwards, which shows the footer is not
        // taken as a history entry.
        long t = SystemClock.uptimeMillis();
        float y = footer.getTop() + footer.getHeight() / 2f;
        history.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, y, 0));
        history.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2, y, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("", ((EditText) act.findViewById(R.id.et_search)).getText().toString());

        act.findViewById(R.id.tv_clear_search_history).performClick();
        assertEquals(View.INVISIBLE, history.getVisibility());
        // The count of one left after clearing is the footer alone.
        assertEquals(1, history.getCount());
    }
}
