/*
 * Tests of how the app handles links that are not a plain page load: a phone link in the web
 * screen, a custom-scheme payment link, push-notification clicks routed through the splash and
 * main screens or straight to a news item, and QR codes read from the scan screen's camera
 * preview. page() builds the web screen for an address and returns its web view. assertOpens
 * checks an intent's target class and one extra. frame() builds camera frames for the preview
 * callback.
 */
package com.raltetix.news.tengzhourb.views;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.raltetix.news.tengzhourb.Harness;
import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.SplashAct;
import com.raltetix.news.tengzhourb.base.App;
import com.raltetix.news.tengzhourb.base.ScanActivity;
import com.raltetix.news.tengzhourb.module.MainTabAct;
import com.raltetix.news.tengzhourb.module.home.activity.NewsDetailsAct;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import newsserver.ServerData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WebLinksTest {

    private ServerData data;

    @Before
    public void server() throws Exception {
        data = Harness.server();
    }

    private static WebView page(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewAct.class).putExtra(WebViewAct.URL, url);
        return (WebView) Robolectric.buildActivity(WebViewAct.class, intent).setup().get().findViewById(R.id.wv_discuz);
    }

    private static void assertOpens(Intent intent, Class<?> screen, String extra, Object value) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Extras are compared with equals, so the type counts: an id must arrive as an Integer,
        // not as text.
        assertEquals(value, intent.getExtras().get(extra));
    }

    @Test
    public void telLinkOpensTheDialer() {
        WebView web = page("app.news.example/m/service.html");
        assertEquals("http://app.news.example/m/service.html", shadowOf(web).getLastLoadedUrl());
        // Returning true means the app takes the link itself, and it starts the dialer from the
        // application context.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:06325512345"));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:06325512345", dial.getDataString());
    }

    @Test
    public void paymentLinkAsksTheOrderAndEndsUnpaid() throws Exception {
        Harness.logIn(data, "zhangsan");
        WebView web = page("http://app.news.example/m/order.php?id=20240520001");
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The app handles the custom-scheme link and asks the server about the order before
        // reporting failure.
        assertTrue(client.shouldOverrideUrlLoading(web, "tengzhou://pay?id=20240520001"));
        Harness.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // unpaid: the order's return page is not loaded
        assertEquals("http://app.news.example/m/order.php?id=20240520001", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void notificationLinkWithoutAndWithTheMainScreen() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        String link = "http://app.news.example/m/notice.html";
        // The notification click starts the splash screen, with the link under key_notify.
        PushAgent.getInstance(app).handleNotificationClick(app, new UMessage(link));
        Intent start = shadowOf(app).getNextStartedActivity();
        assertOpens(start, SplashAct.class, "key_notify", link);

        SplashAct splash = Robolectric.buildActivity(SplashAct.class, start).setup().get();
        Harness.waitFor(() -> {
            // Each poll moves the main looper on by 500 ms until the splash screen starts
            // something; peeking leaves the intent in place for the next line.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertOpens(main, MainTabAct.class, "key_notify", link);
        MainTabAct tabs = Robolectric.buildActivity(MainTabAct.class, main).setup().get();
        // The main screen passes the link on to the web screen.
        assertOpens(shadowOf(tabs).getNextStartedActivity(), WebViewAct.class, WebViewAct.URL, link);

        PushAgent.getInstance(app).handleNotificationClick(app, new UMessage("tengzhou://news?id=1023"));
        Intent news = shadowOf(app).getNextStartedActivity();
        assertOpens(news, NewsDetailsAct.class, NewsDetailsAct.NEWS_ID, 1023);
        // Starting a screen from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((news.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** An NV21 frame whose Y plane holds a QR code of the text (blank for null). */
    private static byte[] frame(String text, Camera.Size size) throws Exception {
        // NV21 holds a full Y plane followed by interleaved chroma at a quarter size each, so the
        // length is width times height times 3/2; 640 x 480 gives 460800 bytes. A value of 128
        // means neutral chroma.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        // The code is scaled to fill the whole frame; null text leaves every pixel white.
        BitMatrix qr = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules get luma 0 and the rest 255.
                nv21[y * size.width + x] = qr != null && qr.get(x, y) ? 0 : (byte) 255;
            }
        }
        return nv21;
    }

    @Test
    public void qrFrameFromTheScanButtonOpensItsLink() throws Exception {
        MainTabAct main = Robolectric.buildActivity(MainTabAct.class).setup().get();
        // FragmentPagerAdapter tags its fragments "android:switcher:" plus the pager id and
        // position, so this finds the first page.
        main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main + ":0")
                .getView().findViewById(R.id.iv_public_title_scan).performClick();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        SurfaceView surface = (SurfaceView) scan.findViewById(R.id.surface_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The callbacks are called by hand to start the preview. Iterating over a copy avoids a
        // ConcurrentModificationException if a callback adds or removes one.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // The private camera field is read through reflection, so its shadow can feed it frames.
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        ShadowCamera device = shadowOf(camera);
        assertTrue(device.isPreviewing());
        // The frames are built at the preview size the camera was given.
        Camera.Size size = camera.getParameters().getPreviewSize();

        // no code, then a code that is no link: scanning goes on
        device.invokePreviewCallback(frame(null, size));
        device.invokePreviewCallback(frame("tzrb2024", size));
        // Neither frame starts a screen or closes the scanner.
        assertNull(shadowOf(scan).getNextStartedActivity());
        assertFalse(scan.isFinishing());

        // A link code opens its news item, closes the scanner and releases the camera.
        device.invokePreviewCallback(frame("tengzhou://news?id=1025", size));
        assertOpens(shadowOf(scan).getNextStartedActivity(), NewsDetailsAct.class, NewsDetailsAct.NEWS_ID, 1025);
        assertTrue(scan.isFinishing());
        assertTrue(device.isReleased());
    }
}
