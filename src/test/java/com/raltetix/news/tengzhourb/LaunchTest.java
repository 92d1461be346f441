/*
 * Robolectric tests of the app's start-up. They cover the splash screen paging through ads served
 * by the test news server, ad pictures loading, the update dialog with download and install, the
 * heartbeat's unread counters, the main screen's tabs, and the publish button for a logged-out
 * user. Before each test the server data is reset to its data file; tests that need other content
 * edit it under its lock. Each test then drives time on the paused main looper and reads the
 * activities Robolectric recorded as started.
 */
package com.raltetix.news.tengzhourb;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raltetix.news.tengzhourb.module.MainTabAct;
import com.raltetix.news.tengzhourb.module.bbs.fragment.BBSFrg;
import com.raltetix.news.tengzhourb.module.free.fragment.FreeFrg;
import com.raltetix.news.tengzhourb.module.home.activity.NewsDetailsAct;
import com.raltetix.news.tengzhourb.module.home.fragment.HomeFrg;
import com.raltetix.news.tengzhourb.module.publish.activity.SendPosts;
import com.raltetix.news.tengzhourb.module.self.activity.LoginActivity;
import com.raltetix.news.tengzhourb.module.serve.fragment.ServiceFrg;
import com.raltetix.news.tengzhourb.utils.PathUtils;
import com.raltetix.news.tengzhourb.utils.PreferenceHelper;

import newsserver.ServerData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Tab view ids in page order; index i is both the pager item and the position in the fragment
     * tag.
     */
    private static final int[] TABS = {R.id.nbv_main_tab_home, R.id.nbv_main_tab_bbs,
            R.id.nbv_main_tab_free, R.id.nbv_main_tab_service};

    private ServerData data;

    /**
     * Resetting the server data before every test keeps one test's edits from reaching the next.
     */
    @Before
    public void startServer() throws Exception {
        data = Harness.server();
    }

    /**
     * setup() takes the activity through create, start and resume, so the splash begins its
     * requests at once.
     */
    private static SplashAct launch(Intent intent) {
        return Robolectric.buildActivity(SplashAct.class, intent).setup().get();
    }

    /**
     * idleFor moves the paused looper's clock forward and runs each message that falls due, which
     * is how the tests step through the splash's delayed page changes.
     */
    private static void advance(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The splash's first page waits 3 s less the time the ads took: advance until the page shows. */
    private static void untilPage(ViewPager pager, int page) {
        // Steps of 100 ms, at most 40 (4 s), because the first page's wait depends on how long
        // loading the ads took.
        for (int i = 0; i < 40 && pager.getCurrentItem() != page; i++) {
            advance(100);
        }
        assertEquals(page, pager.getCurrentItem());
    }

    /** The pager's view for a page (pages lie side by side, one pager width each). */
    private static View page(ViewPager pager, int page) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages are matched by left edge rather than by child index, since the pager's child
            // order need not follow page order. Page 2 sits at twice the pager's width.
            if (pager.getChildAt(i).getLeft() == page * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + page);
    }

    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void splashPagesThroughTheAdsToTheMainScreenWhichOpensTheNotifyLink() throws Exception {
        // key_notify carries a link that the main screen later turns into the news detail for id
        // 1023.
        SplashAct splash = launch(new Intent(Intent.ACTION_MAIN).putExtra("key_notify", "tengzhou://news?id=1023"));
        ViewPager pager = splash.findViewById(R.id.vp_splash);
        RadioGroup points = splash.findViewById(R.id.rg_splash);
        // waitFor runs the looper until the ad reply is handled: three pages and two dots, with
        // the ads on pages 1 and 2.
        Harness.waitFor(() -> pager.getAdapter().getCount() == 3);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, points.getChildCount());

        untilPage(pager, 1);
        assertEquals(View.VISIBLE, points.getVisibility());
        assertTrue(((RadioButton) points.getChildAt(0)).isChecked());
        // Clicking the first ad opens its link with an ACTION_VIEW intent.
        page(pager, 1).findViewById(R.id.iv_splash).performClick();
        Intent ad = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ad.getAction());
        assertEquals("http://app.newsportal.example/special/mozi.html", ad.getDataString());
        // The page holds for 3 s: 2900 ms after reaching page 1 the pager is still there, and 200
        // ms later it is on page 2.
        advance(2900);
        assertEquals(1, pager.getCurrentItem());
        advance(200);
        assertEquals(2, pager.getCurrentItem());
        // Dot i is checked while page i + 1 shows.
        assertTrue(((RadioButton) points.getChildAt(1)).isChecked());
        page(pager, 2).findViewById(R.id.iv_splash).performClick();
        assertNull("an ad without a link opens nothing", shadowOf(splash).getNextStartedActivity());

        // the last ad stays 3 s, then the main screen
        advance(2800);
        // Page 2 was reached within the last 200 ms step, so at most 3000 ms have passed and
        // nothing has started yet; 300 ms more passes the 3 s mark.
        assertNull(shadowOf(splash).getNextStartedActivity());
        advance(300);
        // The splash starts MainTabAct and finishes itself, so going back does not return to it.
        Intent toMain = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainTabAct.class.getName(), started(toMain));
        assertTrue(splash.isFinishing());
        // The main screen is built from the exact intent the splash sent, so the notify link must
        // travel with it; the main screen then opens NewsDetailsAct with the id taken from the
        // link.
        MainTabAct main = Robolectric.buildActivity(MainTabAct.class, toMain).setup().get();
        Intent news = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailsAct.class.getName(), started(news));
        assertEquals(1023, news.getIntExtra(NewsDetailsAct.NEWS_ID, 0));
    }

    @Test
    public void anAdPhotoShowsOnItsPage() throws Exception {
        // a phone photo as the first ad: data ahead of the picture (as extended XMP puts there,
        // here comments) runs past the bytes that have come in when its decoding starts
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank 720x1280 JPEG serves as the photo's picture data.
        ImageIO.write(new BufferedImage(720, 1280, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        byte[] image = jpeg.toByteArray();
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // The first two bytes are the JPEG start-of-image marker. The comment segments go right
        // after it, and the rest of the image follows unchanged.
        photo.write(image, 0, 2);
        // The length field counts its own two bytes, so each segment carries 60000 zero bytes.
        // Eight segments put about 480 KB ahead of the picture, and each length fits the 16-bit
        // field.
        int length = 60002;
        for (int i = 0; i < 8; i++) {
            // a comment segment: its marker, its length (with the length's two bytes), its text
            photo.write(new byte[]{(byte) 0xFF, (byte) 0xFE, (byte) (length >> 8), (byte) length});
            photo.write(new byte[length - 2]);
        }
        photo.write(image, 2, image.length - 2);
        ServerData.Upload upload = new ServerData.Upload();
        upload.url = "http://app.newsportal.example/img/ad_photo.jpg";
        upload.contentType = "image/jpeg";
        upload.bytes = photo.toByteArray();
        // The upload is registered and the first ad pointed at it together, inside one lock on the
        // data.
        synchronized (data) {
            data.uploads.put(upload.url, upload);
            data.version.ads.get(0).imgUrl = upload.url;
        }
        SplashAct splash = launch(new Intent());
        ViewPager pager = splash.findViewById(R.id.vp_splash);
        Harness.waitFor(() -> pager.getAdapter().getCount() == 3);
        untilPage(pager, 1);
        ImageView ad = page(pager, 1).findViewById(R.id.iv_splash);
        // The test passes only once the photo has been decoded into a bitmap drawable on the ad's
        // page.
        Harness.waitFor(() -> ad.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void anAdWithAnHttpsPictureAddressPagesOnToTheMainScreen() throws Exception {
        // the picture is asked for at its address (no https server here, so it stays blank)
        synchronized (data) {
            // Only the scheme changes, so the same picture address is requested over https.
            ServerData.Ad ad = data.version.ads.get(0);
            ad.imgUrl = ad.imgUrl.replace("http://", "https://");
        }
        SplashAct splash = launch(new Intent());
        ViewPager pager = splash.findViewById(R.id.vp_splash);
        Harness.waitFor(() -> pager.getAdapter().getCount() == 3);
        untilPage(pager, 1);
        // From page 1, two 3 s ad pages take 6000 ms; 6100 leaves one step to spare, so a picture
        // that never loads must not stop the paging.
        advance(6100);
        assertEquals(MainTabAct.class.getName(), started(shadowOf(splash).getNextStartedActivity()));
    }

    @Test
    public void anotherServerVersionAsksToUpdateDownloadsAndInstalls() throws Exception {
        synchronized (data) {
            // A server version name different from the app's is what this test expects to bring up
            // the update dialog.
            data.version.versionName = "3.06";
            data.version.ads.clear();
        }
        // refusing goes on: no ads, so the main screen
        SplashAct splash = launch(new Intent());
        // The dialog appears only after the version reply is handled, so the looper runs until it
        // exists.
        Harness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("掌上滕州客户端版本升级啦！快去更新吧！", shadowOf(ask).getTitle().toString());
        assertEquals("立即更新", ask.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // With no ad pages, the splash waits 3 s before opening the main screen.
        advance(3000);
        assertEquals(MainTabAct.class.getName(), started(shadowOf(splash).getNextStartedActivity()));

        // accepting downloads the server's package and installs it
        splash = launch(new Intent());
        // Each launch raises a new dialog; waiting for one other than the refused dialog avoids
        // clicking the old one.
        Harness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // An effectively final copy for the lambda, since splash is reassigned.
        SplashAct downloading = splash;
        Harness.waitFor(() -> shadowOf(downloading).peekNextStartedActivity() != null);
        Intent install = shadowOf(splash).getNextStartedActivity();
        // The download is saved in the app directory under this file name, and the install intent
        // must point at that file with the package-archive MIME type.
        File apk = new File(PathUtils.getAppDir(), "tengzhou_3.05.apk");
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        // The saved file must match the server's update package byte for byte.
        assertArrayEquals(data.updatefile, Files.readAllBytes(apk.toPath()));

        // once downloaded, the dialog installs it at once
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        splash = launch(new Intent());
        Harness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        // With the file already present, the positive button offers to install directly, without
        // downloading again.
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("直接安装", again.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted before the started activity is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(install.getData(), shadowOf(splash).getNextStartedActivity().getData());
    }

    @Test
    public void heartbeatAddsTheUnreadCountsOfTheStoredUser() throws Exception {
        // the first start of this version logs a stored account out (and sends no heartbeat)
        Harness.logIn(data, "zhangsan");
        launch(new Intent());
        // -1 means no user id is stored after that logout.
        assertEquals(-1, PreferenceHelper.getInt("userid", -1));

        Harness.logIn(data, "zhangsan");
        // A stored count is added to, not replaced: 1 stored becomes 3, so the server's reply
        // carries 2 comment messages.
        PreferenceHelper.putInt("comment_msg_count", 1);
        launch(new Intent());
        // system_msg_count reaching 1 shows that the heartbeat's reply has been handled.
        Harness.waitFor(() -> PreferenceHelper.getInt("system_msg_count", 0) == 1);
        assertEquals(3, PreferenceHelper.getInt("comment_msg_count", 0));
        // This time the stored user stays logged in, with the id the data file gives it.
        assertEquals(1, PreferenceHelper.getInt("userid", -1));
    }

    @Test
    public void aTappedTabShowsItsPageAndAloneLooksSelected() {
        MainTabAct main = Robolectric.buildActivity(MainTabAct.class).setup().get();
        ViewPager pager = main.findViewById(R.id.vp_main);
        int[] icons = {R.mipmap.ic_main_tab_home_p, R.mipmap.ic_main_tab_bbs_p,
                R.mipmap.ic_main_tab_free_p, R.mipmap.ic_main_tab_service_p};
        Class<?>[] pages = {HomeFrg.class, BBSFrg.class, FreeFrg.class, ServiceFrg.class};
        int selectedColor = main.getResources().getColor(R.color.color_main_tab_text_pre);
        // Taps in mixed order, including a jump back, check that exactly one tab looks selected
        // each time.
        for (int tab : new int[] {0, 2, 3, 1}) {
            main.findViewById(TABS[tab]).performClick();
            advance(100);
            assertEquals(tab, pager.getCurrentItem());
            // FragmentPagerAdapter tags each fragment with the pager id and the position, so the
            // fragment for a tab is found by its index.
            Fragment page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main + ":" + tab);
            assertTrue(pages[tab].isInstance(page) && page.getUserVisibleHint());
            // The fragment's view sits at the pager's current scroll offset, which shows that it
            // is the page on screen.
            assertEquals(pager.getScrollX(), page.getView().getLeft());
            for (int i = 0; i < TABS.length; i++) {
                View view = main.findViewById(TABS[i]);
                assertEquals(i == tab, view.isSelected());
                ImageView icon = view.findViewById(R.id.iv_main_tab_icon);
                // getCreatedFromResId tells which resource the icon was loaded from, so only the
                // tapped tab may show its selected icon.
                assertEquals(i == tab, shadowOf(icon.getDrawable()).getCreatedFromResId() == icons[i]);
                TextView name = view.findViewById(R.id.iv_main_tab_desc);
                assertEquals(i == tab, name.getCurrentTextColor() == selectedColor);
            }
        }
        // a swipe to a page selects its tab
        pager.setCurrentItem(2);
        // A page change made without tapping must move the selection to that page's tab and clear
        // it from the previous one.
        assertTrue(main.findViewById(TABS[2]).isSelected());
        assertFalse(main.findViewById(TABS[1]).isSelected());
    }

    @Test
    public void publishSendsALoggedOutUserToLogin() {
        MainTabAct main = Robolectric.buildActivity(MainTabAct.class).setup().get();
        main.findViewById(R.id.rl_main_publish).performClick();
        Intent toSend = shadowOf(main).getNextStartedActivity();
        assertEquals(SendPosts.class.getName(), started(toSend));
        // With no logged-in account, SendPosts sends the user to LoginActivity and finishes
        // itself.
        SendPosts send = Robolectric.buildActivity(SendPosts.class, toSend).setup().get();
        assertEquals(LoginActivity.class.getName(), started(shadowOf(send).getNextStartedActivity()));
        assertTrue(send.isFinishing());
    }
}
