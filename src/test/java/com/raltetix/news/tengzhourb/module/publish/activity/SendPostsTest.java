/*
 * Robolectric tests of the forum posting screen and its photo pickers. Before each test, the
 * Harness server starts and zhangsan is logged in. The tests read and edit the server's ServerData
 * under its lock. The open helper waits for the board radio buttons, send fills in the title and
 * content and presses the title bar's right button, and tap clicks a grid cell and then an item of
 * the dialog it shows. Activities are chained by hand: each started intent or result is passed
 * through a Parcel and handed to the next activity. The tests cover input checks, a server
 * refusal, the double-sent post, the eight-photo limit, shrinking to 960 × 720, a camera shot via
 * MediaScan, and main-thread delivery of AsyncTask results.
 */
package com.raltetix.news.tengzhourb.module.publish.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.raltetix.news.tengzhourb.Harness;
import com.raltetix.news.tengzhourb.R;

import newsserver.ServerData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Posting to the forum. */
@RunWith(RobolectricTestRunner.class)
public class SendPostsTest {

    /**
     * Reassigned when a test restarts the server, so later reads see the new data.
     */
    private ServerData data;

    @Before
    public void logIn() throws Exception {
        data = Harness.server();
        Harness.logIn(data, "zhangsan");
    }

    private SendPosts open() throws Exception {
        SendPosts act = Robolectric.buildActivity(SendPosts.class).setup().get();
        RadioGroup boards = act.findViewById(R.id.gv_forum_view);
        // Boards arrive from the server asynchronously, so the screen is not ready until the group
        // has children.
        Harness.waitFor(() -> boards.getChildCount() > 0);
        return act;
    }

    private static void send(SendPosts act, String title, String content) {
        ((EditText) act.findViewById(R.id.et_title)).setText(title);
        ((EditText) act.findViewById(R.id.et_content)).setText(content);
        act.findViewById(R.id.public_title_right).performClick();
    }

    /** Taps a grid cell, then the item of the dialog that the tap shows. */
    private static void tap(GridView grid, int position, int dialogItem) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        ShadowDialog.getLatestDialog().findViewById(dialogItem).performClick();
    }

    /** The intent as the other activity gets it: the system parcels extras between activities. */
    private static Intent passed(Intent intent) {
        // Writing the intent out and reading it back forces its extras through parcelling. A value
        // that cannot survive parcelling fails here, as it would between real activities. The
        // parcel is recycled only after the copy is made.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private static BufferedImage picture() {
        // 1000 × 750 is 4:3, so a shrink to 960 wide gives the 720 high that the tests assert.
        return new BufferedImage(1000, 750, BufferedImage.TYPE_INT_RGB);
    }

    @Test
    public void boardsAsRadioButtonsWithTheFirstChecked() throws Exception {
        RadioGroup boards = open().findViewById(R.id.gv_forum_view);
        assertEquals("滕州茶馆 | 美食天地 | 二手市场 | ", Harness.texts(boards));
        assertTrue(((RadioButton) boards.getChildAt(0)).isChecked());
    }

    @Test
    public void checksBeforeSendingAFailureAndATextPostStoredOnce() throws Exception {
        // data is touched only under its lock throughout these tests.
        synchronized (data) {
            data.boards.clear();
        }
        // open would wait for a board button that never comes, so this activity is built directly.
        // With no board checked, sending gives the choose-board toast.
        send(Robolectric.buildActivity(SendPosts.class).setup().get(), "周末去哪吃", "面馆");
        assertEquals("请选择版块", ShadowToast.getTextOfLatestToast());

        // Calling Harness.server again yields data with boards, which open needs.
        data = Harness.server();
        SendPosts act = open();
        ((RadioButton) ((RadioGroup) act.findViewById(R.id.gv_forum_view)).getChildAt(1)).setChecked(true);
        // Titles and contents of only spaces are refused before anything is sent.
        send(act, "  ", "面馆");
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        send(act, "周末去哪吃", " ");
        assertEquals("帖子内容不能为空", ShadowToast.getTextOfLatestToast());

        ServerData.Board board;
        synchronized (data) {
            // Removing the board on the server while the screen still lists it makes the server
            // refuse the post. The activity stays open.
            board = data.boards.remove(1);
        }
        send(act, "周末去哪吃", "荆河路新开的面馆不错");
        Harness.waitFor(() -> "版块不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(act.isFinishing());
        synchronized (data) {
            // Putting the board back at the same index keeps it matched to the checked radio
            // button.
            data.boards.add(1, board);
        }
        int before = data.topics.size();
        send(act, "周末去哪吃", "荆河路新开的面馆不错");
        // A second press while the first send is in flight. The count rising by just one proves
        // the post is stored once.
        act.findViewById(R.id.public_title_right).performClick();
        Harness.waitFor(act::isFinishing);
        assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
        synchronized (data) {
            assertEquals(before + 1, data.topics.size());
            ServerData.Topic topic = data.topics.get(before);
            assertEquals(2, topic.fid);
            // User id 1 is the logged-in zhangsan.
            assertEquals(1, topic.userid);
            assertEquals("周末去哪吃", topic.title);
            assertEquals(1, topic.content.size());
            assertEquals("荆河路新开的面馆不错", topic.content.get(0).infor);
            // Type 0 marks a text item; in the gallery test, the picture items have type 1.
            assertEquals(0, topic.content.get(0).type);
        }
    }

    /** A picture in the media store's camera album, as "jpg" or "gif". */
    private static void storePhoto(String name, String format) throws Exception {
        // The media store row is inserted first. The picture file is then written at the DATA path
        // that the store reports for that row, with its folders created, so the row points at a
        // readable image.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name + "." + format);
        values.put(MediaStore.Images.Media.MIME_TYPE, format.equals("jpg") ? "image/jpeg" : "image/" + format);
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera/");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor row = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            File file = new File(row.getString(0));
            file.getParentFile().mkdirs();
            ImageIO.write(picture(), format, file);
        }
    }

    @Test
    public void galleryPicksUpToEightAndThePostIsStoredWithThem() throws Exception {
        for (int i = 0; i < 10; i++) {
            // Nine JPEGs and one GIF. The album later counts 9, so the GIF is left out.
            storePhoto("IMG_" + i, i < 9 ? "jpg" : "gif");
        }
        SendPosts act = open();
        GridView grid = act.findViewById(R.id.gv_post_new_topic_image);
        tap(grid, 0, R.id.tv_take_gallery);
        Intent toList = shadowOf(act).getNextStartedActivity();

        GalleryListAct list = Robolectric.buildActivity(GalleryListAct.class, passed(toList)).setup().get();
        ListView albums = list.findViewById(R.id.lv_gallery_list);
        // The album query runs in the background, so the test polls until the one Camera album
        // appears.
        Harness.waitFor(() -> albums.getAdapter().getCount() == 1);
        assertEquals("Camera | 9张 | ", Harness.texts(albums.getAdapter().getView(0, null, albums)));
        albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, 0);
        Intent toShow = shadowOf(list).getNextStartedActivity();

        GalleryShowAct show = Robolectric.buildActivity(GalleryShowAct.class, passed(toShow)).setup().get();
        GridView photos = show.findViewById(R.id.gv_gallery_show);
        for (int i = 0; i < 9; i++) {
            // Tapping nine photos makes the ninth go over the limit, and the toast reports it.
            photos.performItemClick(photos.getAdapter().getView(i, null, photos), i, i);
        }
        assertEquals("你最多只能选8张", ShadowToast.getTextOfLatestToast());
        show.findViewById(R.id.public_title_right).performClick();
        // Results between separately built activities are delivered by hand, each through passed.
        // The album list finishes once it receives the picks.
        shadowOf(list).receiveResult(toShow, shadowOf(show).getResultCode(), passed(shadowOf(show).getResultIntent()));
        assertTrue(list.isFinishing());
        shadowOf(act).receiveResult(toList, shadowOf(list).getResultCode(), passed(shadowOf(list).getResultIntent()));
        // In the camera test, one photo gives a count of 2. So reaching 8 here means the extra add
        // cell is dropped once eight are picked. The closed dialog means the shrinking has ended.
        Harness.waitFor(() -> grid.getAdapter().getCount() == 8 && !ShadowDialog.getLatestDialog().isShowing());

        int before = data.topics.size();
        send(act, "荆河公园的秋天", "随手拍了几张");
        Harness.waitFor(act::isFinishing);
        assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
        synchronized (data) {
            ServerData.Topic topic = data.topics.get(before);
            // Nine items: the eight pictures first and the text last, at index 8.
            assertEquals(9, topic.content.size());
            assertEquals("随手拍了几张", topic.content.get(8).infor);
            for (int i = 0; i < 8; i++) {
                assertEquals(1, topic.content.get(i).type);
                // A picture item's infor is the key of its upload in data.uploads.
                ServerData.Upload upload = data.uploads.get(topic.content.get(i).infor);
                assertEquals(1, upload.userid);
                BufferedImage sent = ImageIO.read(new ByteArrayInputStream(upload.bytes));
                // The 1000 × 750 picture arrives at the server shrunk to 960 × 720.
                assertEquals(960, sent.getWidth());
                assertEquals(720, sent.getHeight());
            }
        }
    }

    /**
     * The media store's scan_file call, which a camera intent's file address goes through (target SDK below 30):
     * the file is indexed under a content address. Robolectric's media store has no such call.
     */
    public static class MediaScan extends ContentProvider {
        /**
         * Static, so the test can read the scanned path after the app's call returns.
         */
        static File scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The arg of the call is the path of the file to be indexed. It is kept so the test
            // can write the shot there.
            scanned = new File(arg);
            Bundle out = new Bundle();
            // Always answers with the same content address, whatever file was scanned.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The query, type, insert, delete and update overrides do nothing; only call is
            // answered.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void cameraShotShrunkIntoTheGridAndATapDeletesIt() throws Exception {
        // Registering MediaScan under the media store's authority routes the app's scan call to
        // it.
        Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
        SendPosts act = open();
        GridView grid = act.findViewById(R.id.gv_post_new_topic_image);
        tap(grid, 0, R.id.tv_take_photo);
        Intent camera = shadowOf(act).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File shot = MediaScan.scanned;
        // The test writes the picture that the camera would have saved, at the path the app had
        // scanned.
        ImageIO.write(picture(), "jpg", shot);
        shadowOf(act).receiveResult(camera, Activity.RESULT_OK, null);
        // After the result, the original shot is gone and a shrunk copy takes its place.
        assertFalse(shot.exists());
        // Two cells: the photo and the add cell.
        assertEquals(2, grid.getAdapter().getCount());
        // Item 0 is the copy's file path as a string. Its width of 960 shows the shrink.
        File copy = new File((String) grid.getAdapter().getItem(0));
        assertEquals(960, ImageIO.read(copy).getWidth());

        // Choosing delete for the photo removes its cell and its file.
        tap(grid, 0, R.id.tv_delete_image);
        assertEquals(1, grid.getAdapter().getCount());
        assertFalse(copy.exists());
    }

    /** Runs the background work handed to AsyncTask so far, each on its own thread, to its end. */
    private static void finish(List<Runnable> background) throws InterruptedException {
        // Each queued task runs on a fresh thread and is joined before the next one starts.
        // Whatever those tasks post back to the main looper therefore waits until the looper is
        // run. Tasks queued while the loop runs are picked up too.
        while (!background.isEmpty()) {
            Thread thread = new Thread(background.remove(0));
            thread.start();
            thread.join();
        }
    }

    @Test
    public void albumsAndPicksReachTheirListsOnlyOnTheMainThread() throws Exception {
        for (int i = 0; i < 2; i++) {
            storePhoto("IMG_" + i, "jpg");
        }
        List<Runnable> background = new ArrayList<>();
        // The AsyncTask executor now only collects the work, so the test decides when it runs and
        // on which thread.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        SendPosts act = open();
        GridView grid = act.findViewById(R.id.gv_post_new_topic_image);
        tap(grid, 0, R.id.tv_take_gallery);
        Intent toList = shadowOf(act).getNextStartedActivity();

        // the album query ends while its list is on screen: the list and its adapter still agree
        GalleryListAct list = Robolectric.buildActivity(GalleryListAct.class, passed(toList)).setup().get();
        ListView albums = list.findViewById(R.id.lv_gallery_list);
        finish(background);
        // After the background work ends but before the main looper runs, the list and its adapter
        // must still agree on the count. This shows the background thread did not change the
        // adapter's data.
        assertEquals(albums.getCount(), albums.getAdapter().getCount());
        shadowOf(getMainLooper()).idle();
        // Running the looper delivers the query's result: one album.
        assertEquals(1, albums.getCount());

        albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, 0);
        Intent toShow = shadowOf(list).getNextStartedActivity();
        GalleryShowAct show = Robolectric.buildActivity(GalleryShowAct.class, passed(toShow)).setup().get();
        GridView photos = show.findViewById(R.id.gv_gallery_show);
        for (int i = 0; i < 2; i++) {
            photos.performItemClick(photos.getAdapter().getView(i, null, photos), i, i);
        }
        show.findViewById(R.id.public_title_right).performClick();
        shadowOf(list).receiveResult(toShow, shadowOf(show).getResultCode(), passed(shadowOf(show).getResultIntent()));
        shadowOf(act).receiveResult(toList, shadowOf(list).getResultCode(), passed(shadowOf(list).getResultIntent()));

        // so too the grid while the picks are being shrunk
        finish(background);
        // The same check for the picks' shrinking work.
        assertEquals(grid.getCount(), grid.getAdapter().getCount());
        shadowOf(getMainLooper()).idle();
        // Three cells: the two picks and the add cell.
        assertEquals(3, grid.getCount());
    }
}
