/*
 * Shows one album's images in a grid and lets the user mark up to eight of them. The album and any
 * earlier selection arrive as intent extras. initData copies the images into the adapter's list
 * and marks those whose paths are already selected, in the background for large albums. Each tap
 * toggles an image and adds or removes its path in selectedImages. finish() always returns that
 * list with RESULT_OK, plus a flag that is true only when the title's right button ended the
 * screen.
 */
package com.raltetix.news.tengzhourb.module.publish.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.base.BaseActivity;
import com.raltetix.news.tengzhourb.module.publish.adapter.GalleryShowAdapter;
import com.raltetix.news.tengzhourb.module.publish.adapter.view.GalleryShowAdapterView;
import com.raltetix.news.tengzhourb.module.publish.domain.ImageStatus;
import com.raltetix.news.tengzhourb.module.publish.domain.PhotoAlbum;
import com.raltetix.news.tengzhourb.utils.Tips;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GalleryShowAct extends BaseActivity {

    /**
     * These keys match the literal extra names GalleryListAct uses when starting this screen and
     * reading its result.
     */
    public static final String PHOTO_ALBUM = "photo_album";
    public static final String SELECTED_IMAGES = "selected_images";
    public static final String SELECTED_IMAGES_COMPLETED = "selected_images_completed";

    /* 展示相片集合 */
    @ViewInject(R.id.gv_gallery_show)
    private GridView gv_gallery_show;

    private GalleryShowAdapter showAdapter;

    /**
     * Backing list shared with showAdapter; selection flags set on its entries are what the grid
     * draws.
     */
    private List<ImageStatus> images = new ArrayList<>();

    private String chatImgPath;

    /* 选中的照片集合 */
    private List<String> selectedImages;

    /* 是否选择完成 */
    private boolean isCompleted;

    @Override
    protected int getChildInflateLayout() {
        return R.layout.act_gallery_show;
    }

    @Override
    protected void initViews() {
        super.showTitleLeftBtn();
        super.showTitleRightBtn(getString(R.string.string_photo_album_show_completed), 0);

        showAdapter = new GalleryShowAdapter(this, images);
        gv_gallery_show.setAdapter(showAdapter);

        // Runs after the adapter is attached, because initSelectedTask notifies showAdapter.
        initData();

        gv_gallery_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageStatus imageStatus = images.get(position);
                Object viewTag = view.getTag();

                // A selected image can always be deselected, even at the limit; its path is
                // removed by value.
                if (imageStatus.isSelected()) {
                    imageStatus.setSelected(false);
                    selectedImages.remove(imageStatus.getImageUrl());
                } else {
                    // At eight selected paths a new pick is refused and only a tip is shown, so
                    // the item stays unselected.
                    if (isMax()) {  /* 最多选择8张图片 */
                        Tips.instance.tipShort("你最多只能选8张");
                    } else {
                        imageStatus.setSelected(true);
                        selectedImages.add(imageStatus.getImageUrl());
                    }
                }

                // When the row's ViewHolder is available, only its check mark is toggled;
                // otherwise the whole grid is redrawn.
                if (viewTag instanceof GalleryShowAdapterView.ViewHolder) {
                    GalleryShowAdapterView.ViewHolder holder = (GalleryShowAdapterView.ViewHolder) viewTag;
                    holder.iv_item_gallery_img_selected.setVisibility(imageStatus.isSelected() ? View.VISIBLE : View.GONE);
                } else {
                    showAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private boolean isMax() {
        // True once exactly eight paths are selected; the click handler adds only while this is
        // false.
        return selectedImages.size() == 8;
    }

    private void initData() {
        Intent intent = getIntent();
        // The same list object is changed by clicks and returned in finish(), so edits flow back
        // to the caller.
        selectedImages = (List<String>) intent.getSerializableExtra(SELECTED_IMAGES);
        // A caller without a selection starts with an empty one.
        if (selectedImages == null) {
            selectedImages = new ArrayList<>();
        }
        PhotoAlbum photoAlbum = (PhotoAlbum) intent.getSerializableExtra(PHOTO_ALBUM);
        super.setTitleMiddleText(photoAlbum.getPhotoAlbumName());
        images.addAll(photoAlbum.getImages());
        initSelectedTask();
    }

    private void initSelectedTask() {
        // Matching runs in the background only for albums of more than 300 images with something
        // already selected. For example, 500 images with 2 selected go to the background, while
        // 500 images with none selected run inline, where initSelected does nothing.
        if (images.size() > 300 && selectedImages.size() > 0) {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... voids) {
                    // Sets flags on the shared ImageStatus objects off the main thread; the grid
                    // is refreshed only in onPostExecute.
                    initSelected();
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    if (showAdapter != null)
                        showAdapter.notifyDataSetChanged();
                }
            }.execute();
        } else {
            initSelected();
            showAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化选中的
     */
    private void initSelected() {
        // Counts the selected paths found so far, so the scan can stop once all have been marked.
        // With 3 selected paths found at positions 0, 5 and 9, the loop stops when i reaches 10.
        // If any selected path belongs to another album, matched never reaches the size, and every
        // image is checked.
        int matched = 0;
        if (selectedImages.size() > 0) {
            int size = images.size();
            for (int i = 0; i < size; i++) {
                if (matched == selectedImages.size()) {
                    break;
                }
                int j = 0;
                for (int selectedCount = selectedImages.size(); j < selectedCount; j++) {
                    // Breaking after the first equal path means each image raises matched by at
                    // most one.
                    if (images.get(i).getImageUrl().equals(selectedImages.get(j))) {
                        images.get(i).setSelected(true);
                        matched++;
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the title's right button counts as completion; any other exit returns the selection
        // with the flag false.
        if (v.getId() == R.id.public_title_right) {
            isCompleted = true;
            finish();
        }
    }

    @Override
    public void finish() {
        // The result is set on every exit, so selection edits made before a back press still reach
        // GalleryListAct, which adopts them but does not finish itself.
        Intent data = new Intent();
        data.putExtra(SELECTED_IMAGES, (Serializable) selectedImages);
        data.putExtra(SELECTED_IMAGES_COMPLETED, isCompleted);
        setResult(RESULT_OK, data);
        super.finish();
    }
}
