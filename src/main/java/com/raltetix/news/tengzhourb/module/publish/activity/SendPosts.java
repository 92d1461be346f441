/*
 * Runs the screen for writing a new forum post: the user picks a board, enters a title and body,
 * and attaches images taken with the camera or chosen from a gallery screen. Every attached image
 * is first compressed into a "tengzhou_temp_" JPEG, and the images list holds those copies' paths
 * for the grid adapter, the upload task and cleanup. When sending, the post is validated, the
 * images are uploaded if there are any, and the returned attachment URLs plus the text are packed
 * into one JSON parameter for publishing. The enableClick flag, the fid board id and the images
 * list are the state shared across these asynchronous steps, and onDestroy deletes the temp files
 * left in the list.
 */
package com.raltetix.news.tengzhourb.module.publish.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.base.BaseActivity;
import com.raltetix.news.tengzhourb.base.BaseResponse;
import com.raltetix.news.tengzhourb.module.publish.adapter.ForumAdapter;
import com.raltetix.news.tengzhourb.module.publish.domain.Attachment;
import com.raltetix.news.tengzhourb.module.publish.domain.Body;
import com.raltetix.news.tengzhourb.module.publish.domain.BodyContent;
import com.raltetix.news.tengzhourb.module.publish.domain.BodyJson;
import com.raltetix.news.tengzhourb.module.publish.domain.ForumBean;
import com.raltetix.news.tengzhourb.module.publish.domain.NEWPostBody;
import com.raltetix.news.tengzhourb.module.publish.factory.PublishDataTool;
import com.raltetix.news.tengzhourb.module.publish.listener.UpLoadImagesTask;
import com.raltetix.news.tengzhourb.module.serve.adapter.PostNewTopicImageAdapter;
import com.raltetix.news.tengzhourb.module.serve.domain.ServiceResult;
import com.raltetix.news.tengzhourb.net.VolleyCallBack;
import com.raltetix.news.tengzhourb.task.AsyncTaskHandler;
import com.raltetix.news.tengzhourb.utils.BitmapHelper;
import com.raltetix.news.tengzhourb.utils.ChoosePicUtil;
import com.raltetix.news.tengzhourb.utils.DialogUtil;
import com.raltetix.news.tengzhourb.utils.GsonMapper;
import com.raltetix.news.tengzhourb.utils.LogHelper;
import com.raltetix.news.tengzhourb.utils.PathUtils;
import com.raltetix.news.tengzhourb.utils.PreferenceHelper;
import com.raltetix.news.tengzhourb.utils.Tips;
import com.raltetix.news.tengzhourb.views.ActionSheet;
import com.raltetix.news.tengzhourb.views.FlowRadioGroup;
import com.raltetix.news.tengzhourb.views.ReviewsGridView;
import com.android.volley.VolleyError;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendPosts extends BaseActivity {

    /**
     * The %s is filled with System.currentTimeMillis() when the camera is opened, so a shot taken
     * at millisecond 123 is named tengzhou_photo_123.jpg and successive shots get different names.
     */
    private static final String IMAGE_PHOTO_NAME_TEMPLATE = "tengzhou_photo_%s.jpg";

    /**
     * Request codes passed to startActivityForResult and openCamera; onActivityResult tells the
     * two results apart by them, so they must stay distinct.
     */
    private static final int PHOTO_GALLERY_DATA = 17; // 相册

    private static final int PHOTO_CAMERA_FIRST_DATA = 18; // 相机照相

    @ViewInject(R.id.et_title)
    private EditText et_title;

    @ViewInject(R.id.et_content)
    private EditText et_content;

    @ViewInject(R.id.gv_post_new_topic_image)
    private ReviewsGridView gv_image;

    @ViewInject(R.id.gv_forum_view)
    private FlowRadioGroup gv_forum_view;

    private Dialog imageDialog;

    private Dialog deleteImageDialog;

    /**
     * Absolute paths of the compressed images, in grid order. The same list object is handed to
     * the adapter, so each change here is followed by notifyDataSetChanged.
     */
    private List<String> images = new ArrayList<>();

    private Dialog upLoadingDialog;

    private PostNewTopicImageAdapter imageAdapter;

    private ForumAdapter forumAdapter;

    /**
     * Set just before the camera opens and read back in onActivityResult to find the file the
     * camera wrote.
     */
    private String takePhotoName = null;

    /**
     * While false, isValidPost returns false without any tip, so a second tap on the send button
     * does nothing.
     */
    private boolean enableClick = true; // 控制按钮只能点击一次，防止多次点击发帖（帖子发布完成或者接口调用完成后才能再次点击）

    private List<ForumBean> forumList = new ArrayList<>();

    /**
     * -1 means no board is chosen and makes isValidPost refuse. The radio group listener replaces
     * it with the checked board's id.
     */
    private int fid = -1;

    private static final int MIN_INPUT_WORD_FOR_TITLE = 8;

    private static final int MAX_INPUT_WORD_FOR_TITLE = 100;

    private static final int MAX_INPUT_WORD_FOR_COTENT = 2000;

    /**
     * Grid position of the image the user tapped. It is kept here until the delete sheet's confirm
     * button uses it as the index to remove.
     */
    private int deleteIndex;

    @Override
    protected boolean isJumpToLogin() {
        return true;
    }

    @Override
    protected int getChildInflateLayout() {
        return R.layout.act_send_posts;
    }

    /**
     * The adapter is bound before the listener goes on. The board list loads asynchronously, so
     * fid stays -1 until that request succeeds.
     */
    @Override
    protected void initViews() {
        showTitleLeftBtn();
        setTitleMiddleText("发表帖子");
        tv_public_title_right.setTextColor(Color.WHITE);
        showTitleRightBtn("发帖", 0);
        setSwipeBackEnable(true);
        imageAdapter = new PostNewTopicImageAdapter(this, images);
        gv_image.setAdapter(imageAdapter);
        initListener();
        requestForumList();
    }

    private void initListener() {
        // The send button shares this activity's onClick with the buttons of both action sheets.
        public_title_right.setOnClickListener(this);
        gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's extra tile sits at position images.size() and is handled as "add"
                // only while fewer than eight images are attached. With three images, positions 0
                // to 2 pick an image to delete and position 3 opens the picker; with eight, every
                // position leads to the delete sheet.
                if (images.size() < 8 && position == images.size()) {
                    showImageDialog();
                } else {
                    deleteIndex = position;
                    showDeleteImageDialog();
                }
            }
        });
    }

    /**
     * On error_code 0 the server message, or a default success tip if it is empty, is shown and
     * the activity finishes, which lets onDestroy delete the temp images. A non-zero code only
     * shows the message and keeps the screen. Every path, including a null result, re-enables
     * sending.
     */
    private void publish(Map<String, String> params) {
        PublishDataTool.getInstance().publishNewTopic(null, params, new VolleyCallBack<BaseResponse>() {
            @Override
            public void loadSucceed(BaseResponse result) {
                dismissDialog(upLoadingDialog);
                if (result != null) {
                    if (result.getError_code() == 0) {
                        if (TextUtils.isEmpty(result.getError_msg())) {
                            Tips.instance.tipLong("发帖成功");
                        } else {
                            Tips.instance.tipShort(result.getError_msg());
                        }
                        finish();
                    } else {
                        Tips.instance.tipShort(result.getError_msg());
                    }
                }
                enableClick = true;
            }

            @Override
            public void loadFailed(VolleyError error) {
                dismissDialog(upLoadingDialog);
                enableClick = true;
            }
        });
    }

    /**
     * The loading dialog shown in onTaskStart stays up through publishing and is dismissed by
     * publish's callbacks. An empty or null attachment list counts as failure, so a post with
     * images is never sent without them.
     */
    private void uploadImages() {
        UpLoadImagesTask task = new UpLoadImagesTask(images);
        task.execute(new AsyncTaskHandler<Void, Void, List<Attachment>>() {
            @Override
            public void onTaskFailed(List<Attachment> result, Exception exception) {
                dismissDialog(upLoadingDialog);
                enableClick = true;
                Tips.instance.tipShort("发布失败，请检查图片是否存在");
            }

            @Override
            public void onTaskFinish(List<Attachment> result) {
                if (result != null && result.size() > 0) {
                    Map<String, String> params = makeParams(result);
                    publish(params);
                } else {
                    dismissDialog(upLoadingDialog);
                    Tips.instance.tipShort("发布失败");
                    enableClick = true;
                }
            }

            @Override
            public void onTaskProgress(Void... value) {

            }

            @Override
            public void onTaskStart() {
                if (upLoadingDialog == null) {
                    upLoadingDialog = DialogUtil.createLoading(SendPosts.this);
                }
                upLoadingDialog.show();
            }
        });
    }

    /**
     * enableClick is cleared before the request starts and every completion path sets it back to
     * true.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.public_title_right:
                if (isValidPost()) {
                    enableClick = false;
                    if (images.size() > 0) {
                        uploadImages();
                    } else {
                        publish(makeParams(null));
                    }
                }
                break;
            default:
                // Both sheets send their button clicks here, so the sheet that is showing decides
                // which handler runs. A click with neither sheet open is ignored.
                if (imageDialog != null && imageDialog.isShowing()) {
                    imageDialogItemClick(v);
                } else if (deleteImageDialog != null && deleteImageDialog.isShowing()) {
                    deleteImageDialogItemClick(v);
                }
                break;
        }
    }

    /**
     * Builds NEWPostBody → Body → BodyJson, whose content list holds one type 1 entry per
     * attachment URL, in upload order, followed by the text as a single type 0 entry. With two
     * attachments it is [url1 (1), url2 (1), text (0)]; with none (null) it is only the text
     * entry.
     */
    private Map<String, String> makeParams(List<Attachment> attachments) {
        Map<String, String> params = new HashMap<>();

        String content = et_content.getText().toString();//长帖内容

        String title = et_title.getText().toString();//长帖名称

        NEWPostBody newPostBody = new NEWPostBody();
        Body body = new Body();
        BodyJson bodyJson = new BodyJson();
        bodyJson.title = title;
        bodyJson.fid = fid;
        ArrayList<BodyContent> bodyContents = new ArrayList<>();
        BodyContent bodyContent = new BodyContent();//帖子内容
        bodyContent.infor = content;
        bodyContent.type = 0;

        if (attachments != null) {
            for (Attachment attachment : attachments) {
                BodyContent mBodyContent = new BodyContent();
                mBodyContent.infor = attachment.urlName;
                mBodyContent.type = 1;
                bodyContents.add(mBodyContent);
            }
        }
        bodyContents.add(bodyContent);
        bodyJson.content = bodyContents;
        body.json = bodyJson;
        newPostBody.body = body;

        String json = GsonMapper.getInstance().toJson(newPostBody);

        LogHelper.i("SendPosts", json);
        params.put("apphash", "YOUR_APP_HASH");
        params.put("forumKey", "YOUR_FORUM_KEY");
        // Credentials come from stored preferences and default to null when they are missing.
        params.put("accessToken", PreferenceHelper.getString("token", null));
        params.put("accessSecret", PreferenceHelper.getString("secret", null));
        params.put("json", json);
        return params;
    }

    /**
     * Returns false while a send is in progress. Otherwise it checks the board, then the trimmed
     * title, then the trimmed content, and shows a tip only for the first check that fails.
     */
    private boolean isValidPost() {
        boolean enable = false;
        if (enableClick) {
            if (fid == -1) {
                Tips.instance.tipShort("请选择版块");
            } else if (TextUtils.isEmpty(et_title.getText().toString().trim())) {
                Tips.instance.tipShort("标题不能为空");
            } else if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
                Tips.instance.tipShort("帖子内容不能为空");
            } else {
                enable = true;
            }
        }
        return enable;
    }

    /**
     * The sheet is built once and kept; later calls only show it again. Its buttons are routed
     * through onClick by deleteImageDialogItemClick.
     */
    private void showDeleteImageDialog() {
        if (deleteImageDialog == null) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_action_delete_image, null);
            layout.findViewById(R.id.tv_delete_image).setOnClickListener(this);
            layout.findViewById(R.id.tv_cancle).setOnClickListener(this);
            deleteImageDialog = ActionSheet.showSheet(this, layout);
        } else {
            deleteImageDialog.show();
        }
    }

    /**
     * Every button, including cancel, which matches neither case, closes the sheet afterwards. The
     * gallery screen receives the current selection, and its result replaces that selection in
     * onActivityResult.
     */
    private void imageDialogItemClick(View v) {
        switch (v.getId()) {
            case R.id.tv_take_photo:
                // A fresh name is made for each shot so a later one does not overwrite an image
                // still waiting to be compressed.
                takePhotoName = String.format(IMAGE_PHOTO_NAME_TEMPLATE, System.currentTimeMillis());
                new ChoosePicUtil(this).openCamera(takePhotoName, PHOTO_CAMERA_FIRST_DATA);
                break;
            case R.id.tv_take_gallery:
                // 从相册选取
                Intent intent = new Intent(this, GalleryListAct.class);
                intent.putExtra("selected_images", (Serializable) images);
                startActivityForResult(intent, PHOTO_GALLERY_DATA);
                break;
        }
        dismissDialog(imageDialog);
    }

    /**
     * Only the delete button changes anything. The path is taken out of the list and the grid
     * refreshed before the file is removed from disk.
     */
    private void deleteImageDialogItemClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete_image:
                String path = images.remove(deleteIndex);
                imageAdapter.notifyDataSetChanged();
                deletePhotoFile(path);
                break;
        }
        dismissDialog(deleteImageDialog);
    }

    private void deletePhotoFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Called from onDestroy, so every compressed copy still attached when the screen closes is
     * removed.
     */
    private void deleteAllPhotoFile() {
        if (images != null && images.size() > 0) {
            int size = images.size();
            for (int i = 0; i < size; i++) {
                deletePhotoFile(images.get(i));
            }
        }
    }

    /**
     * Null-checked and isShowing-checked so it can be called for dialogs that were never created
     * or are already hidden.
     */
    private void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void showImageDialog() {
        if (imageDialog == null) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_action_sheet, null);
            layout.findViewById(R.id.tv_take_photo).setOnClickListener(this);
            layout.findViewById(R.id.tv_take_gallery).setOnClickListener(this);
            layout.findViewById(R.id.tv_take_cancle).setOnClickListener(this);
            imageDialog = ActionSheet.showSheet(this, layout);
        } else {
            imageDialog.show();
        }
    }

    /**
     * Results other than RESULT_OK, such as a cancelled camera or gallery, are ignored and leave
     * the images unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_GALLERY_DATA:
                    List<String> stringList = (List<String>) data.getSerializableExtra("selected_images");
                    if (stringList != null) {
                        compressImg(stringList, false);
                    }
                    break;
                case PHOTO_CAMERA_FIRST_DATA:
                    ChoosePicUtil choosePicUtil = new ChoosePicUtil(this);
                    // The path is rebuilt from the same name that was passed to openCamera. The
                    // camera may return without saving, which the exists check catches.
                    String imagePath = choosePicUtil.getUri(takePhotoName).getPath();
                    if (new File(imagePath).exists()) {
                        compressImg(imagePath, true);
                    } else {
                        Tips.instance.tipLong("获取照片失败");
                    }
                    break;
            }
        }
    }

    /**
     * obj is a single path String when isPhoto is true and a List of paths otherwise. The camera
     * branch compresses on the calling thread and appends one image. The gallery branch runs in
     * the background and replaces the whole list.
     */
    private void compressImg(Object obj, boolean isPhoto) {
        if (isPhoto) {
            String imgPath = (String) obj;
            File file = new File(imgPath);
            // The copy goes next to the original shot, and its "tengzhou_temp_" prefix marks it as
            // already compressed for the gallery branch.
            File newFile = new File(file.getParentFile(), "tengzhou_temp_" + System.currentTimeMillis() + ".jpg");
            boolean compress = BitmapHelper.compress(imgPath, 960, 300, newFile);
            if (compress) {
                images.add(newFile.getAbsolutePath());
                imageAdapter.notifyDataSetChanged();
            }
            // The original camera file is deleted even if compression failed, in which case
            // nothing is added.
            file.delete();
        } else {
            final List<String> imgPaths = (List<String>) obj;
            AsyncTask<Void, Void, List<String>> asyncTask = new AsyncTask<Void, Void, List<String>>() {
                @Override
                protected List<String> doInBackground(Void... params) {
                    List<String> listTemps = new ArrayList<>();
                    int size = imgPaths.size();
                    for (int i = 0; i < size; i++) {
                        File file = new File(imgPaths.get(i));
                        if (file.exists()) {
                            // Files with the temp prefix are copies from an earlier compression
                            // and are kept without being compressed again. Others are compressed
                            // into the app directory. Missing files and failed compressions are
                            // dropped, so the result can be shorter than the selection.
                            if (file.getName().startsWith("tengzhou_temp_")) {
                                listTemps.add(imgPaths.get(i));
                            } else {
                                File newFile = new File(PathUtils.getAppDir(), "tengzhou_temp_" + System.currentTimeMillis() + ".jpg");
                                boolean compress = BitmapHelper.compress(imgPaths.get(i), 960, 300, newFile);
                                if (compress) {
                                    listTemps.add(newFile.getAbsolutePath());
                                }
                            }
                        }
                    }
                    return listTemps;
                }

                @Override
                protected void onPostExecute(List<String> listTemps) {
                    // The gallery result becomes the complete selection, on the main thread that
                    // the grid reads it from.
                    images.clear();
                    images.addAll(listTemps);
                    dismissDialog(upLoadingDialog);
                    if (imageAdapter != null) {
                        imageAdapter.notifyDataSetChanged();
                    }
                }

                // Shows the same loading dialog that sending uses, creating it once if needed.
                // onPostExecute dismisses it.
                @Override
                protected void onPreExecute() {
                    if (upLoadingDialog == null) {
                        upLoadingDialog = DialogUtil.createLoading(SendPosts.this);
                    }
                    upLoadingDialog.show();
                    super.onPreExecute();
                }
            };
            asyncTask.execute();
        }
    }

    /**
     * The board list is copied into forumList, replacing anything loaded before.
     */
    private void fillForumListData(List<ForumBean> lists) {
        forumList.clear();
        forumList.addAll(lists);
    }

    /**
     * On success one RadioButton is added per board, tagged with its index in the board list. The
     * checked-change listener uses that tag to look up the board and store its id in fid.
     */
    private void requestForumList() {
        PublishDataTool.getInstance().getForumList(this, new VolleyCallBack<ServiceResult>() {

            @Override
            public void loadSucceed(final ServiceResult result) {

                if (result != null) {
                    if (result.getError_code() == 0) {
                        fillForumListData(result.getBoard_list());
                        int size = result.getBoard_list().size();
                        for (int i = 0; i < size; i++) {
                            RadioButton radio = (RadioButton) View.inflate(SendPosts.this, R.layout.item_sku, null);
                            radio.setText(result.getBoard_list().get(i).getBoard_name());
                            radio.setTextSize(12);
                            radio.setTag(i);
                            gv_forum_view.addView(radio);
                        }
                        gv_forum_view.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                RadioButton rb = (RadioButton) findViewById(checkedId);
                                if(rb.isChecked()){
                                    int position = (Integer) rb.getTag();
                                    fid = result.getBoard_list().get(position).getBoard_id();
                                    LogHelper.i("tengzhou", "fid == "+fid);
                                }
                            }
                        });
                        // The listener is already attached, so checking the first button sets fid
                        // to the first board's id at once. With boards [A id 5, B id 9], fid is 5
                        // until the user taps B. An empty list leaves fid at -1 and sending stays
                        // blocked.
                        if (size > 0) {
                            ((RadioButton)gv_forum_view.getChildAt(0)).setChecked(true);
                        }
                    } else {
                        Tips.instance.tipShort(result.getError_msg());
                    }
                }
            }

            @Override
            public void loadFailed(VolleyError error) {
                Tips.instance.tipLong("获取版块列表失败，请检测网络");
            }
        });
    }

    /**
     * Dialogs are dismissed before the window goes away. The temp images are then deleted, whether
     * the screen closed after a successful post or was left.
     */
    @Override
    protected void onDestroy() {
        dismissDialog(imageDialog);
        dismissDialog(deleteImageDialog);
        dismissDialog(upLoadingDialog);
        imageDialog = null;
        deleteImageDialog = null;
        deleteAllPhotoFile();
        super.onDestroy();
    }
}
