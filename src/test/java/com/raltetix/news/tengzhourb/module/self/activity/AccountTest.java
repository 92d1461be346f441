/*
 * Robolectric tests of login, third-party login, registration, the personal centre's nickname and
 * avatar edits, and its logged-out state, against the Harness server. The open helper builds an
 * activity through setup with a given intent. assertOpensCentre waits for a screen to finish and
 * checks that it started SelfCenterAct. Outcomes are checked in the server's data and in
 * PreferenceHelper's stored values. The avatar tests step through the gallery and crop intents by
 * hand, answering each with receiveResult.
 */
package com.raltetix.news.tengzhourb.module.self.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetix.news.tengzhourb.Harness;
import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.utils.PreferenceHelper;

import newsserver.ServerData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private ServerData data;

    @Before
    public void setUp() throws Exception {
        // The server's data, used to check the accounts, uploads and nicknames that the tests
        // cause.
        data = Harness.server();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void assertOpensCentre(Activity activity) throws Exception {
        // The screen must finish before its start of the centre is checked. Login and registration
        // both end this way.
        Harness.waitFor(activity::isFinishing);
        assertEquals(SelfCenterAct.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The centre's login row leads to login; a wrong password is refused, the right one logs in. */
    @Test
    public void loginFromTheCentre() throws Exception {
        SelfCenterAct centre = open(SelfCenterAct.class, null);
        centre.findViewById(R.id.ll_un_login).performClick();
        LoginActivity login = open(LoginActivity.class, shadowOf(centre).getNextStartedActivity());
        type(login, R.id.et_username, "zhangsan");
        type(login, R.id.et_pwd, "000000");
        login.findViewById(R.id.tv_login).performClick();
        // The server's answer arrives asynchronously, so the test polls for the wrong-password
        // toast. No screen is started.
        Harness.waitFor(() -> "密码错误！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, R.id.et_pwd, "123456");
        login.findViewById(R.id.tv_login).performClick();
        assertOpensCentre(login);
        // The centre that opened login finishes too. A freshly opened centre then shows the
        // logged-in user.
        assertTrue(centre.isFinishing());
        // The server gives zhangsan user id 1, and the password is kept in preferences.
        assertEquals(1, PreferenceHelper.getInt("userid", -1));
        assertEquals("123456", PreferenceHelper.getString("password", ""));
        String shown = Harness.texts(open(SelfCenterAct.class, null).findViewById(R.id.ll_layout));
        assertTrue(shown, shown.contains("zhangsan | 我的积分： 120"));
    }

    /** Logs in with the button's service and returns the account the server made for it. */
    private ServerData.User thirdLogin(int button, String type) throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(button).performClick();
        assertOpensCentre(login);
        // The stored user id leads to the account that the server created for the third-party
        // login.
        ServerData.User user = data.user(PreferenceHelper.getInt("userid", -1));
        // The QQ button gives type "1" and the Weibo button gives "0", as the two tests below pass
        // them.
        assertEquals(type, user.thirdtype);
        assertEquals(user.username, PreferenceHelper.getString("username", ""));
        return user;
    }

    @Test
    public void qqLogin() throws Exception {
        ServerData.User user = thirdLogin(R.id.tv_login_qq, "1");
        assertTrue(user.username, user.username.startsWith("QQ用户"));
    }

    @Test
    public void weiboLogin() throws Exception {
        ServerData.User user = thirdLogin(R.id.tv_login_weibo, "0");
        assertTrue(user.username, user.username.startsWith("微博用户"));
    }

    private RegisterAct register(String name) {
        LoginActivity login = open(LoginActivity.class, null);
        // The title bar's right button on the login screen starts registration.
        login.findViewById(R.id.tv_public_title_right).performClick();
        RegisterAct act = open(RegisterAct.class, shadowOf(login).getNextStartedActivity());
        type(act, R.id.register_username, name);
        type(act, R.id.register_email, "a@example.com");
        type(act, R.id.et_pwd, "pw2024");
        act.findViewById(R.id.tv_register).performClick();
        return act;
    }

    @Test
    public void registerStoresTheAccount() throws Exception {
        assertOpensCentre(register("zhaoliu"));
        ServerData.User user = data.userByName("zhaoliu");
        assertEquals("a@example.com", user.email);
        assertEquals("pw2024", user.password);
        // Registration also logs the new account in, storing its id.
        assertEquals(user.userid, PreferenceHelper.getInt("userid", -1));
    }

    @Test
    public void registerRefusesATakenName() throws Exception {
        RegisterAct act = register("lisi");
        Harness.waitFor(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(act).getNextStartedActivity());
        // The server's user count stays at three, so the taken name added no account.
        assertEquals(3, data.users.size());
    }

    /** The nickname edit is sent when a tap on the screen takes the focus from the field. */
    @Test
    public void nicknameSavedWhenFocusLeaves() throws Exception {
        Harness.logIn(data, "zhangsan");
        SelfCenterAct centre = open(SelfCenterAct.class, null);
        centre.findViewById(R.id.iv_modify_nickname).performClick();
        EditText edit = (EditText) centre.findViewById(R.id.et_sc_name);
        assertEquals("zhangsan", edit.getText().toString());
        edit.requestFocus();
        edit.setText(" 张三丰 ");
        // a tap on the header's empty left edge
        int y = ((View) centre.findViewById(R.id.ll_un_login).getParent()).getTop() + 1;
        long now = SystemClock.uptimeMillis();
        centre.findViewById(R.id.ll_layout)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
        // The spaces typed around the name are trimmed before it is shown, stored on the server
        // and kept in preferences.
        Harness.waitFor(() -> "张三丰".equals(((TextView) centre.findViewById(R.id.tv_sc_name)).getText().toString()));
        assertEquals(View.GONE, edit.getVisibility());
        assertEquals("张三丰", data.user(1).username);
        assertEquals("张三丰", PreferenceHelper.getString("username", ""));
    }

    /** Writes a real JPEG (decoders read it, under legacy graphics too). */
    private static File writePicture(File file, int size) throws Exception {
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** Gallery pick, crop, and the cropped file that ChoosePicUtil holds uploaded as the avatar. */
    @Test
    public void avatarPickedCroppedAndUploaded() throws Exception {
        Harness.logIn(data, "zhangsan");
        SelfCenterAct centre = open(SelfCenterAct.class, null);
        centre.findViewById(R.id.civ_sc_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_gallery).performClick();
        IntentForResult gallery = shadowOf(centre).getNextStartedActivityForResult();
        // A 640-pixel square picture is returned as the gallery's pick.
        Uri picked = Uri.fromFile(writePicture(new File(centre.getCacheDir(), "picked.jpg"), 640));
        shadowOf(centre).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        IntentForResult crop = shadowOf(centre).getNextStartedActivityForResult();
        // The crop is started on exactly the picked address.
        assertEquals(picked, crop.intent.getData());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes a 300-pixel file where the crop intent asked for output.
        File cropped = writePicture(new File(output.getPath()), 300);
        shadowOf(centre).receiveResult(crop.intent, Activity.RESULT_OK, null);

        // The upload is asynchronous. The test polls until the stored avatar address names user
        // 1's avatar upload.
        Harness.waitFor(() -> PreferenceHelper.getString("userheadimg", "").contains("/upload/avatar/avatar_1_"));
        String address = PreferenceHelper.getString("userheadimg", "");
        synchronized (data) {
            assertEquals(address, data.user(1).userheadimg);
            // The bytes that the server received equal the cropped file's bytes exactly.
            assertTrue(Arrays.equals(Files.readAllBytes(cropped.toPath()), data.uploads.get(address).bytes));
        }
        ImageView avatar = (ImageView) centre.findViewById(R.id.civ_sc_avatar);
        // A width of 300 shows that the cropped picture, not the 640-pixel pick, is displayed.
        assertEquals(300, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
    }

    /** Gallery results with no picture, or with one that has no file path (a cloud photo). */
    @Test
    public void galleryResultWithoutAFilePath() throws Exception {
        Harness.logIn(data, "zhangsan");
        SelfCenterAct centre = open(SelfCenterAct.class, null);
        centre.findViewById(R.id.civ_sc_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_gallery).performClick();
        // A gallery result with no data starts no crop.
        shadowOf(centre).receiveResult(shadowOf(centre).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertNull(shadowOf(centre).getNextStartedActivityForResult());

        centre.findViewById(R.id.civ_sc_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_gallery).performClick();
        Uri cloud = Uri.parse("content://com.example.cloud.documents/photos/7");
        shadowOf(centre).receiveResult(shadowOf(centre).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(cloud));
        // A content address with no file path is still handed to the crop unchanged.
        assertEquals(cloud, shadowOf(centre).getNextStartedActivityForResult().intent.getData());
    }

    /** Posts, favourites, orders and messages need a stored user. */
    @Test
    public void loggedOutCentreRefusesTheEntries() {
        SelfCenterAct centre = open(SelfCenterAct.class, null);
        assertEquals(View.VISIBLE, centre.findViewById(R.id.ll_un_login).getVisibility());
        for (int id : new int[]{R.id.rl_sc_post, R.id.rl_sc_favorite, R.id.rl_sc_order, R.id.rl_sc_message}) {
            // Resetting before each click makes sure the toast read below comes from this click.
            ShadowToast.reset();
            centre.findViewById(id).performClick();
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(centre).getNextStartedActivity());
        }
    }
}
