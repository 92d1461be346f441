/*
 * Robolectric tests of the settings screen and the feedback screen it opens. They cover cache size
 * and clearing, the picture-loading switch, the update check and download, the share sheet,
 * feedback checks, logout, and a tap while the switch is still moving. Each test gets fresh server
 * data, and setUp copies the server's download address into GlobalVariable before any screen
 * opens. Tests drive views by clicks or raw touch events, then observe the result through toasts,
 * dialogs, stored preferences and the server data, which is read under synchronized (data).
 */
package com.raltetix.news.tengzhourb.module.self.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltetix.news.tengzhourb.Harness;
import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.base.App;
import com.raltetix.news.tengzhourb.config.GlobalVariable;
import com.raltetix.news.tengzhourb.utils.ImageLoaderUtil;
import com.raltetix.news.tengzhourb.utils.PathUtils;
import com.raltetix.news.tengzhourb.utils.PreferenceHelper;
import com.raltetix.news.tengzhourb.utils.share.config.ShareKeys;
import com.raltetix.news.tengzhourb.views.NumberProgressBar;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Server state for the current test; some tests change it before opening a screen.
     */
    private ServerData data;

    @Before
    public void setUp() throws Exception {
        data = Harness.server();
        // SplashAct stores the download address from the server's site/ads reply
        GlobalVariable.appDownUrl = data.version.appDownUrl;
    }

    private SettingAct setting() {
        // Each call builds a new screen through resume, so it reads the stored preferences again.
        return Robolectric.buildActivity(SettingAct.class).setup().get();
    }

    private static void tap(View view) {
        // Only an up event is sent, at the origin and with zero times and no down event before it;
        // the switch tests below show this is enough to flip a switch.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static boolean toast(String text) {
        // A null latest toast gives false here.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cacheSizeShownAndCleared() throws Exception {
        // a picture from the server, cached on disk by the image loader (logo.png: 1371 bytes)
        ImageLoaderUtil.getImageLoader().loadImageSync("http://app.newsportal.example/img/logo.png");
        // The directory is kept so its contents can be checked after clearing.
        File cacheDir = PathUtils.getImageCacheDir();
        SettingAct act = setting();
        TextView cache = (TextView) act.findViewById(R.id.tv_cache);
        // 1371 bytes divided by 1024 is about 1.34, which shows as "1.3 KB".
        assertEquals("1.3 KB", cache.getText().toString());

        act.findViewById(R.id.setting_clean).performClick();
        assertTrue(toast("清除成功"));
        // After clearing, the size text takes a different form from the one shown on opening.
        assertEquals("0kb", cache.getText().toString());
        // listFiles returns null if the directory is gone, so this also requires the directory
        // itself to remain.
        assertEquals(0, cacheDir.listFiles().length);
    }

    @Test
    public void wifiSwitchStoresSettingAndFlag() throws Exception {
        // off when nothing is stored: a tap stores the setting and stops the pictures
        SettingAct act = setting();
        // The stored value and the App flag are opposites: storing true stops the pictures.
        tap(act.findViewById(R.id.switch_wifi));
        assertTrue(PreferenceHelper.getBoolean("sp_enable_load_pic", false));
        assertFalse(App.isCanLoadPic());
        // the stored setting turns it on when the screen opens again: a tap turns it off
        tap(setting().findViewById(R.id.switch_wifi));
        // The default of true makes this fail if the key was removed instead of set to false.
        assertFalse(PreferenceHelper.getBoolean("sp_enable_load_pic", true));
        assertTrue(App.isCanLoadPic());
        // the message switch starts on and tells its change
        tap(act.findViewById(R.id.switch_message));
        assertTrue(toast("关闭了"));
    }

    @Test
    public void updateDownloadedWithProgressThenRefusedByInstallCheck() throws Exception {
        synchronized (data) {
            // The server now offers a higher version than the one installed, which makes an update
            // available.
            data.version.versionName = "3.06";
        }
        SettingAct act = setting();
        View mark = act.findViewById(R.id.tv_new);
        // The version check replies later, so the new-version mark is awaited.
        Harness.waitFor(() -> mark.getVisibility() == View.VISIBLE);
        assertEquals("3.05", ((TextView) act.findViewById(R.id.tv_version_number)).getText().toString());

        act.findViewById(R.id.setting_update).performClick();
        Harness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("立即更新", ask.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Confirming starts the download; the idle runs the posted work that shows the progress
        // dialog.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The bar is taken before the download ends, so its final value can be read afterwards.
        NumberProgressBar bar = (NumberProgressBar) ShadowDialog.getLatestDialog().findViewById(R.id.npb_updating_progress);
        Harness.waitFor(() -> toast("安装程序出错，请重试"));
        // The bar reaches 100, and the saved file has exactly as many bytes as the server sent.
        assertEquals(100, bar.getProgress());
        assertEquals(data.updatefile.length, new File(PathUtils.getAppDir(), "tengzhou_3.05.apk").length());
        assertTrue(act.isFinishing());
        // The install step fails, with a toast, and starts no installer.
        assertEquals(null, shadowOf(act).getNextStartedActivity());

        // the file is there now: the next screen offers to install it at once, and refuses it again
        SettingAct again = setting();
        // The earlier dialog is remembered so the wait below can tell when a new one appears.
        AlertDialog updating = ShadowAlertDialog.getLatestAlertDialog();
        again.findViewById(R.id.setting_update).performClick();
        Harness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != updating);
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("直接安装", install.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Clearing the toasts makes sure the error checked next comes from this click and not the
        // earlier failure.
        ShadowToast.reset();
        install.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(toast("安装程序出错，请重试"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void updateRowWithoutUpdateAndFailedDownload() throws Exception {
        SettingAct act = setting();
        act.findViewById(R.id.setting_update).performClick();
        // With the server version unchanged, the check finds nothing new, and the mark stays
        // hidden.
        Harness.waitFor(() -> toast("已是最新版本"));
        assertEquals(View.GONE, act.findViewById(R.id.tv_new).getVisibility());

        synchronized (data) {
            data.version.versionName = "3.06";
        }
        // Pointing the download address at a file the server does not have makes the download
        // fail.
        GlobalVariable.appDownUrl = "http://app.newsportal.example/download/missing.apk";
        act.findViewById(R.id.setting_update).performClick();
        Harness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Harness.waitFor(() -> toast("下载程序出错！请检查网络或SD是否正常！"));
        assertTrue(act.isFinishing());
    }

    /** A target picked as soon as the share sheet shows gets the server's share text and link. */
    @Test
    public void shareSheetCarriesTheServersText() throws Exception {
        SettingAct act = setting();
        IWXAPI wx = WXAPIFactory.createWXAPI(act, ShareKeys.WXAPP_ID, true);
        // The count before sharing is kept, so only requests sent by this share are looked at.
        int sent = wx.getSentRequests().size();
        act.findViewById(R.id.setting_share).performClick();
        Harness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_share_wechat).performClick();
        Harness.waitFor(() -> wx.getSentRequests().size() > sent);
        // The first request added after that count is the one the share sent.
        SendMessageToWX.Req req = (SendMessageToWX.Req) wx.getSentRequests().get(sent);
        // Title and link are compared as one string, so a failure shows both.
        assertEquals(data.share.title + " " + data.share.link,
                req.message.title + " " + ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    @Test
    public void feedbackCheckedThenStored() throws Exception {
        SettingAct setting = setting();
        setting.findViewById(R.id.setting_feedback).performClick();
        Intent intent = shadowOf(setting).getNextStartedActivity();
        FeedBackAct act = Robolectric.buildActivity(FeedBackAct.class, intent).setup().get();
        EditText content = (EditText) act.findViewById(R.id.et_feedback_content);
        EditText phone = (EditText) act.findViewById(R.id.et_phone);
        TextView prompt = (TextView) act.findViewById(R.id.tv_prompt);
        View submit = act.findViewById(R.id.tv_sumbit);

        phone.setText("13912345678");
        content.setText("   ");
        // A phone number is filled in, so only the blank content can cause this prompt.
        submit.performClick();
        assertEquals("反馈内容格式错误，请输入您的有效反馈内容。", prompt.getText().toString());
        content.setText("希望增加夜间模式");
        phone.setText("12345678901");
        // Now the content is valid, so only the phone number can cause this prompt.
        submit.performClick();
        assertEquals("联系方式格式错误，请输入您的有效联系方式。", prompt.getText().toString());

        // Surrounding spaces are accepted and removed before sending, as the stored phone shows.
        phone.setText(" 13912345678 ");
        submit.performClick();
        // Submitting replies later, so the screen closing is awaited.
        Harness.waitFor(act::isFinishing);
        assertTrue(toast("反馈内容成功！"));
        synchronized (data) {
            // Exactly one entry arrives: the two rejected submits never reached the server.
            assertEquals(1, data.feedback.size());
            assertEquals("13912345678", data.feedback.get(0).phone);
            assertEquals("希望增加夜间模式", data.feedback.get(0).content);
        }
    }

    @Test
    public void logOutAfterConfirming() throws Exception {
        Harness.logIn(data, "zhangsan");
        SettingAct act = setting();
        act.findViewById(R.id.tv_exit).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling keeps the login stored and leaves the screen open.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("zhangsan", PreferenceHelper.getString("username", null));
        assertFalse(act.isFinishing());

        act.findViewById(R.id.tv_exit).performClick();
        // Confirming removes the user id, name and password from the preferences and closes the
        // screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, PreferenceHelper.getInt("userid", -1));
        assertEquals(null, PreferenceHelper.getString("username", null));
        assertEquals(null, PreferenceHelper.getString("password", null));
        assertTrue(act.isFinishing());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void aTapWhileTheSwitchSlidesTurnsItBackWithOneSlide() throws Exception {
        SettingAct act = setting();
        View wifi = act.findViewById(R.id.switch_wifi);
        // The first tap starts turning the switch on. The loop never idles the main looper, so the
        // private fields read below change while it sleeps. It waits, for up to a second of real
        // time, until mStatus reads 2.
        tap(wifi);
        long sliding = System.currentTimeMillis() + 1000;
        while (ReflectionHelpers.<Integer>getField(wifi, "mStatus") != 2 && System.currentTimeMillis() < sliding) {
            Thread.sleep(1);
        }
        // The second tap, made while the switch is moving, leaves it off: stored false and
        // pictures allowed.
        tap(wifi);
        assertFalse(PreferenceHelper.getBoolean("sp_enable_load_pic", true));
        assertTrue(App.isCanLoadPic());
        // the thumb turns back at most once, then slides to off alone
        int turns = 0;
        int direction = 0;
        int last = ReflectionHelpers.getField(wifi, "mEndX");
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            int x = ReflectionHelpers.getField(wifi, "mEndX");
            if (x != last) {
                if (direction != 0 && Integer.signum(x - last) != direction) {
                    turns++;
                }
                direction = Integer.signum(x - last);
                last = x;
            }
            Thread.sleep(1);
        }
        assertTrue("turns: " + turns, turns <= 1);
        // The thumb ends at 0, with the status back at 0.
        assertEquals(0, last);
        assertEquals(0, (int) ReflectionHelpers.getField(wifi, "mStatus"));
    }
}
