/*
 * Lists the device's JPEG and PNG images, grouped into albums by the name of their parent folder,
 * and passes an image selection to and from the album screen. A background task queries the media
 * store, groups the paths, turns each group into a PhotoAlbum and hands the albums to the list
 * adapter. Tapping an album starts GalleryShowAct for a result, passing that album and the current
 * selection. The returned selection replaces the one held here. When the album screen reports
 * completion, this screen finishes too and returns the selection with RESULT_OK.
 */
package com.raltetix.news.tengzhourb.module.publish.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.base.BaseActivity;
import com.raltetix.news.tengzhourb.module.publish.adapter.GalleryListAdapter;
import com.raltetix.news.tengzhourb.module.publish.domain.ImageStatus;
import com.raltetix.news.tengzhourb.module.publish.domain.PhotoAlbum;
import com.raltetix.news.tengzhourb.utils.DialogUtil;
import com.raltetix.news.tengzhourb.utils.Tips;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GalleryListAct extends BaseActivity {

    /* 请求码 */
    public static final int REQUESTCODE = 0x103;

    /* 展示相册（返回的列表数据） */
    @ViewInject(R.id.lv_gallery_list)
    private ListView lv_gallery_list;

    /**
     * Built over the photoAlbums field itself, so appending to that list and calling
     * notifyDataSetChanged is enough to show new albums.
     */
    private GalleryListAdapter listAdapter;
    /* 加载对话框 */
    private Dialog loadingDialog;

    /* 相册集合 */
    private List<PhotoAlbum> photoAlbums = new ArrayList<>();

    private String chatImgPath;

    private boolean isChat;

    /* 选中的照片集合 */
    private List<String> selectedImages;

    /* 是否选择完成 */
    private boolean isCompleted;

    @Override
    protected int getChildInflateLayout() {
        return R.layout.act_gallery_list;
    }

    @Override
    protected void initViews() {
        super.showTitleLeftBtn();
        super.setTitleMiddleText(getString(R.string.string_select_photo_album));

        // Selection supplied by the caller, possibly null; it is forwarded unchanged to
        // GalleryShowAct, which replaces null with an empty list.
        selectedImages = (List<String>) getIntent().getSerializableExtra("selected_images");

        listAdapter = new GalleryListAdapter(this, photoAlbums);
        lv_gallery_list.setAdapter(listAdapter);
        lv_gallery_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GalleryListAct.this, GalleryShowAct.class);
                // The whole album, including its list of ImageStatus entries, travels as a
                // Serializable extra, so the album screen needs no query of its own.
                intent.putExtra("photo_album", photoAlbums.get(position));
                intent.putExtra("selected_images", (Serializable) selectedImages);
                startActivityForResult(intent, GalleryListAct.REQUESTCODE);
            }
        });
        // Started only after the adapter is attached, because onPostExecute notifies listAdapter.
        getPhotoAlbums();
    }

    /**
     * 获取相册
     */
    private void getPhotoAlbums() {
        // The query runs off the main thread and only builds the albums. photoAlbums takes them
        // and the adapter is notified in onPostExecute, back on the main thread.
        new AsyncTask<Void, Void, List<PhotoAlbum>>() {
            @Override
            protected void onPreExecute() {
                // Kept in a field so onPostExecute can dismiss the same dialog.
                loadingDialog = DialogUtil.createLoading(GalleryListAct.this);
                loadingDialog.show();
            }

            @Override
            protected void onPostExecute(List<PhotoAlbum> collection) {
                if (collection != null) {
                    // Appends rather than replaces; initViews is the only place that starts this
                    // load.
                    photoAlbums.addAll(collection);
                }
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();

                if (listAdapter != null)
                    listAdapter.notifyDataSetChanged();

                if (photoAlbums.size() == 0)
                    Tips.instance.tipShort("暂无媒体文件");
            }

            @Override
            protected List<PhotoAlbum> doInBackground(Void... params) {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = getContentResolver();
                // Only JPEG and PNG rows are returned, ordered by DATE_MODIFIED with SQL's default
                // ascending order, so within each group the oldest image comes first.
                Cursor mCursor = mContentResolver.query(mImageUri, null, "mime_type=? or mime_type=?",
                        new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);

                HashMap<String, List<ImageStatus>> mGroupMap = new HashMap<>();
                while (mCursor.moveToNext()) {
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    File file = new File(path);
                    // Grouping uses the folder name alone, not its full path: /a/Camera/x.jpg and
                    // /b/Camera/y.jpg both go into one album named "Camera".
                    String parentName = file.getParentFile().getName();

                    // The first path seen for a folder creates its list; later paths append in
                    // cursor order.
                    if (!mGroupMap.containsKey(parentName)) {
                        List<ImageStatus> chileList = new ArrayList<>();
                        chileList.add(new ImageStatus(path));
                        mGroupMap.put(parentName, chileList);
                    } else {
                        mGroupMap.get(parentName).add(new ImageStatus(path));
                    }
                }
                mCursor.close();
                // Null means no images at all; photoAlbums then stays empty and the toast above
                // shows.
                return subGroupOfImage(mGroupMap);
            }
        }.execute();
    }

    /**
     * 填充成相册
     */
    private List<PhotoAlbum> subGroupOfImage(HashMap<String, List<ImageStatus>> mGroupMap) {
        List<PhotoAlbum> photoAlbums = null;
        // An empty map yields null instead of an empty list; onPostExecute then adds nothing.
        if (mGroupMap.size() == 0) {
            return null;
        }
        photoAlbums = new ArrayList<>();
        // HashMap iteration order is unspecified, so albums appear in no particular order, not
        // sorted by name or date.
        Iterator<Map.Entry<String, List<ImageStatus>>> it = mGroupMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<ImageStatus>> entry = it.next();
            String albumName = entry.getKey();
            List<ImageStatus> images = entry.getValue();
            PhotoAlbum photoAlbum = new PhotoAlbum();
            photoAlbum.setPhotoAlbumName(albumName);
            // The count is the group size, and the icon is the group's first image, which is the
            // oldest by the query's sort.
            photoAlbum.setPhotoNumber(images.size());
            photoAlbum.setPhotoAlbumIcon(images.get(0).getImageUrl());
            photoAlbum.setImages(images);
            photoAlbums.add(photoAlbum);
        }
        return photoAlbums;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the album screen started in the click handler are handled here.
        if (requestCode == REQUESTCODE) {
            List<String> stringList = (List<String>) data.getSerializableExtra("selected_images");
            // A missing extra keeps the previous selection, so it is never replaced by null.
            if (stringList != null) selectedImages = stringList;
            // The flag is kept in a field because finish() reads it to decide whether to return a
            // result.
            isCompleted = data.getBooleanExtra("selected_images_completed", false);
            if (isCompleted) {
                finish();
            }
        }
    }

    @Override
    public void finish() {
        // Leaving without completion sets no result here, so the caller sees the default
        // RESULT_CANCELED.
        if (isCompleted) {
            Intent data = new Intent();
            data.putExtra("selected_images", (Serializable) selectedImages);
            setResult(RESULT_OK, data);
        }
        super.finish();
    }
}
