/*
 * Shows a profile screen whose content follows values kept in PreferenceHelper. An empty stored
 * username shows a login prompt; otherwise it shows the stored name, points, avatar and an
 * unread-message dot. Clicks on every registered view go through one onClick switch, and ids it
 * does not list fall to dialogItemClick, which handles the avatar action sheet. A picked image
 * returns through onActivityResult, goes through a crop step and is sent by uploadFile. Nickname
 * editing swaps the TextView for an EditText and saves when the field loses focus, and a heartbeat
 * request adds server message counts to stored counters that drive the dot.
 */
package com.raltetix.news.tengzhourb.module.self.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.base.BaseActivity;
import com.raltetix.news.tengzhourb.module.home.domain.Heartbeat;
import com.raltetix.news.tengzhourb.module.home.factory.HomeDataTool;
import com.raltetix.news.tengzhourb.module.self.domain.RegisterUserResult;
import com.raltetix.news.tengzhourb.module.self.factory.SelfDataTool;
import com.raltetix.news.tengzhourb.module.serve.domain.ServiceResult;
import com.raltetix.news.tengzhourb.net.VolleyCallBack;
import com.raltetix.news.tengzhourb.task.AsyncTaskHandler;
import com.raltetix.news.tengzhourb.task.UploadPhotoTask;
import com.raltetix.news.tengzhourb.utils.ChoosePicUtil;
import com.raltetix.news.tengzhourb.utils.ImageLoaderUtil;
import com.raltetix.news.tengzhourb.utils.LogHelper;
import com.raltetix.news.tengzhourb.utils.PreferenceHelper;
import com.raltetix.news.tengzhourb.utils.Tips;
import com.raltetix.news.tengzhourb.views.ActionSheet;
import com.raltetix.news.tengzhourb.views.CircleImageView;
import com.android.volley.VolleyError;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;

/**
 * 个人中心
 */
public class SelfCenterAct extends BaseActivity {
    /**
     * Root layout; while a nickname is being edited, touching it pulls focus away from et_sc_name,
     * which triggers the save.
     */
    @ViewInject(R.id.ll_layout)
    private LinearLayout ll_layout;
    @ViewInject(R.id.public_title_left)
    private RelativeLayout public_title_left;//返回按钮
    @ViewInject(R.id.rl_sc_set) //设置
    private RelativeLayout rl_sc_set;
    @ViewInject(R.id.rl_sc_post)   //帖子
    private RelativeLayout rl_sc_post;
    @ViewInject(R.id.rl_sc_favorite)   //我的收藏
    private RelativeLayout rl_sc_favorite;
    @ViewInject(R.id.rl_sc_order)   ////我的订单
    private RelativeLayout rl_sc_order;
    @ViewInject(R.id.rl_sc_message)   ////我的消息
    private RelativeLayout rl_sc_message;
    @ViewInject(R.id.ll_un_login)   //未登录
    private LinearLayout ll_un_login;
    @ViewInject(R.id.civ_sc_avatar) //头像
    private CircleImageView civ_sc_avatar;
    @ViewInject(R.id.tv_sc_name)   //昵称
    private TextView tv_sc_name;
    @ViewInject(R.id.tv_sc_integral)   //积分
    private TextView tv_sc_integral;
    @ViewInject(R.id.iv_sc_set_point)
    private ImageView iv_sc_set_point;
    @ViewInject(R.id.iv_modify_nickname)   //修改昵称
    private ImageView iv_modify_nickname;
    /**
     * Hidden until modifName shows it in place of tv_sc_name.
     */
    @ViewInject(R.id.et_sc_name)
    private EditText et_sc_name;
    /*** 拍照取得原图 */
    public static final int PHOTO_CAMARE_FIRST_DATA = 18;
    /*** 使用系统裁剪功能 */
    public static final int PHOTO_CAMARE_SECEND_DATA = 19;
    /*** 相册取得原图 */
    public static final int PHOTO_GALLERY_DATA = 17;
    /*** 相册取得原图 KITKAT以下*/
    public static final int PHOTO_GALLERY_KITKAT_LESS = 20;
    /*** 相册取得原图 KITKAT及以上*/
    public static final int PHOTO_GALLERY_KITKAT_ABOVE = 21;
    @ViewInject(R.id.rl_sc_message_point)   //消息红点
    private RelativeLayout rl_sc_message_point;
    private Dialog createLoading;
    /**
     * Action sheet from showMdialog; dismissDialog sets it back to null after dismissing, so a
     * second call does nothing.
     */
    private Dialog dialog;

    @Override
    protected int getChildInflateLayout() {
        return R.layout.act_self_center;
    }

    @Override
    protected boolean isUseDefaultTitleLayout() {
        return false;
    }

    @Override
    protected void initViews() {
        LogHelper.i("tz", " left = " + public_title_left.getId());
        public_title_left.setVisibility(View.VISIBLE);
        initListener();
        // initData also runs in onResume, so changes other screens make to the stored user values
        // show up on return.
        initData();
        setSwipeBackEnable(true);
        // Sends a request only when a userid is stored.
        heartbeat();
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // The header follows the stored username only, while access to the list screens is decided
        // separately by userid in getCanUse.
        if (PreferenceHelper.getString("username", "").equals("")) {   //未登陆
            ll_un_login.setVisibility(View.VISIBLE);
            tv_sc_name.setVisibility(View.GONE);
            tv_sc_integral.setVisibility(View.GONE);
            civ_sc_avatar.setVisibility(View.GONE);
            iv_modify_nickname.setVisibility(View.GONE);
            // The dot is hidden here because message counts are only read in the logged-in branch.
            rl_sc_message_point.setVisibility(View.GONE);
        } else {   //已登陆
            ll_un_login.setVisibility(View.GONE);
            iv_modify_nickname.setVisibility(View.VISIBLE);
            tv_sc_name.setVisibility(View.VISIBLE);
            tv_sc_integral.setVisibility(View.VISIBLE);
            civ_sc_avatar.setVisibility(View.VISIBLE);
            String userheadImage = PreferenceHelper.getString("userheadimg", "");
            // An empty stored url falls back to the bundled default head image.
            if (!userheadImage.equals("")) {
                ImageLoaderUtil.getImageLoader().displayImage(userheadImage,civ_sc_avatar);
            }else{
                civ_sc_avatar.setImageResource(R.mipmap.default_head);
            }
            tv_sc_name.setText(PreferenceHelper.getString("username", ""));
            // The stored credit string is appended as is, so a missing value leaves just the
            // label.
            tv_sc_integral.setText("我的积分： "+PreferenceHelper.getString("usercredit", ""));
            initMsgCount();
        }
    }


    /**
     * 初始化消息数量
     */
    private void initMsgCount() {
        int commentCount = PreferenceHelper.getInt("comment_msg_count", 0);
        int systemCount = PreferenceHelper.getInt("system_msg_count", 0);
        // Example: 2 comment messages and 0 system messages sum to 2, so the dot shows; both at 0
        // hides it.
        rl_sc_message_point.setVisibility(commentCount + systemCount > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initListener() {
        // All these views share this activity's onClick, which dispatches on the view id.
        public_title_left.setOnClickListener(this);
        rl_sc_set.setOnClickListener(this);
        rl_sc_post.setOnClickListener(this);
        rl_sc_favorite.setOnClickListener(this);
        rl_sc_order.setOnClickListener(this);
        rl_sc_message.setOnClickListener(this);
        ll_un_login.setOnClickListener(this);
        civ_sc_avatar.setOnClickListener(this);
        iv_modify_nickname.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        LogHelper.i("tz", "" + v.getId());
        switch (v.getId()) {
            case R.id.public_title_left://返回按钮
                finish();
                overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out_left);
                break;
            case R.id.rl_sc_set://设置
                Intent intent = new Intent(SelfCenterAct.this, SettingAct.class);
                startActivity(intent);
                break;
            case R.id.rl_sc_post: //帖子
                // getCanUse treats any stored userid other than -1 as logged in; otherwise only a
                // toast is shown.
                if (getCanUse()) {
                    startActivity(new Intent(SelfCenterAct.this, MyTopicListsAct.class));
                } else {
                    Tips.instance.tipShort("请先登录");
                }
                break;
            case R.id.rl_sc_favorite: //我的收藏
                if (getCanUse()) {
                    startActivity(new Intent(SelfCenterAct.this, MyCollectionAct.class));
                } else {
                    Tips.instance.tipShort("请先登录");
                }
                break;
            case R.id.rl_sc_order: //我的订单
                if (getCanUse()) {
                    startActivity(new Intent(SelfCenterAct.this, MyOrdersAct.class));
                } else {
                    Tips.instance.tipShort("请先登录");
                }
                break;
            case R.id.rl_sc_message:     //我的消息
                if (getCanUse()) {
                    startActivity(new Intent(SelfCenterAct.this, MyMessageAct.class));
                    // Only the comment counter is reset, so a nonzero system counter keeps the dot
                    // visible when onResume recomputes it.
                    PreferenceHelper.putInt("comment_msg_count",0);
                } else {
                    Tips.instance.tipShort("请先登录");
                }
                break;
            case R.id.ll_un_login://未登录整个布局
                startActivity(new Intent(SelfCenterAct.this, LoginActivity.class));
                break;
            case R.id.civ_sc_avatar://头像
                showMdialog();
                break;
            case R.id.iv_modify_nickname://修改昵称
                modifName();
                break;
            default:
                // The action sheet buttons have ids not listed above, so their clicks arrive here.
                dialogItemClick(v);
                break;
        }
    }

    /**
     * 修改昵称
     */
    private void modifName() {
        et_sc_name.setVisibility(View.VISIBLE);
        tv_sc_name.setVisibility(View.GONE);
        // Starts editing from the name currently shown, trimmed.
        et_sc_name.setText(tv_sc_name.getText().toString().trim());
        // Each call sets a new listener on the same EditText, replacing the one from the previous
        // call.
        et_sc_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs only when the field loses focus; the trimmed text is sent even when it is
                // empty or unchanged, and a missing userid is sent as "-1".
                if (!et_sc_name.hasFocus()) {
                    final String name = et_sc_name.getText().toString().trim();
                    SelfDataTool.getInstance().modifyUseName(SelfCenterAct.this,
                            String.valueOf(PreferenceHelper.getInt("userid", -1)),
                            name,
                            new VolleyCallBack<ServiceResult>() {
                                @Override
                                public void loadSucceed(ServiceResult result) {
                                    if (result != null) {
                                        // Only error_code 0 stores and shows the new name and
                                        // hides the edit field; any other code shows the server
                                        // message and leaves the edit field open.
                                        if (result.getError_code() == 0) {
                                            PreferenceHelper.putString("username", name);
                                            tv_sc_name.setVisibility(View.VISIBLE);
                                            iv_modify_nickname.setVisibility(View.VISIBLE);
                                            et_sc_name.setVisibility(View.GONE);
                                            tv_sc_name.setText(name);
                                        } else {
                                            Tips.instance.tipShort(result.getError_msg());
                                        }
                                    }
                                }

                                // A failed request is ignored and the edit field stays visible.
                                @Override
                                public void loadFailed(VolleyError error) {

                                }
                            });
                }
            }
        });
        // Making the root focusable and asking for focus takes focus from et_sc_name, which fires
        // the save above; returning false leaves the touch unconsumed for other handlers.
        ll_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ll_layout.setFocusable(true);
                ll_layout.setFocusableInTouchMode(true);
                ll_layout.requestFocus();
                return false;
            }
        });

    }

    private boolean getCanUse() {
        // -1 is the default that means no user id has been stored.
        return PreferenceHelper.getInt("userid", -1) != -1;
    }

    /**
     * 底部弹出dialog
     */
    private void showMdialog() {
        // Inflated without a parent; ActionSheet.showSheet places it in its own dialog.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.dialog_action_sheet, null);
        // The three buttons use this activity as listener, so their clicks pass through onClick
        // and its default branch to dialogItemClick.
        layout.findViewById(R.id.tv_take_photo).setOnClickListener(this);
        layout.findViewById(R.id.tv_take_gallery).setOnClickListener(this);
        layout.findViewById(R.id.tv_take_cancle).setOnClickListener(this);
        dialog = ActionSheet.showSheet(this, layout);
    }

    /**
     * 处理popdialog的按钮触发事件
     *
     * @param v
     */
    private void dialogItemClick(View v) {
        switch (v.getId()) {
            case R.id.tv_take_photo: // 相机获取
                // The photo comes back to onActivityResult with PHOTO_CAMARE_FIRST_DATA, which
                // then starts the crop.
                new ChoosePicUtil(SelfCenterAct.this).openCamera(PHOTO_CAMARE_FIRST_DATA);
                break;
            case R.id.tv_take_gallery: // 相册获取
                // No request code is passed here; onActivityResult handles the gallery codes
                // PHOTO_GALLERY_DATA, PHOTO_GALLERY_KITKAT_LESS and PHOTO_GALLERY_KITKAT_ABOVE.
                new ChoosePicUtil(SelfCenterAct.this).selectPicture();
                break;
        }
        // Reached for take photo, gallery and cancel alike, so every choice closes the sheet.
        dismissDialog();
    }

    private void dismissDialog() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, requestCode, data);
        // A cancelled or failed pick or crop stops here, so no upload is attempted.
        if (resultCode != RESULT_OK)
            return;
        Uri uri = null;
        // Camera results go to a crop, both gallery codes go to a crop of the chosen image, and
        // the crop result with PHOTO_CAMARE_SECEND_DATA or PHOTO_GALLERY_DATA goes straight to
        // upload.
        switch (requestCode) {
            // 相机获取,第一次获取
            case PHOTO_CAMARE_FIRST_DATA:
                // Crops the camera output; the cropped result returns with
                // PHOTO_CAMARE_SECEND_DATA.
                new ChoosePicUtil(SelfCenterAct.this).buildCropFromCamera(PHOTO_CAMARE_SECEND_DATA);
                break;
            // 系统裁剪功能数据获取
            case PHOTO_GALLERY_DATA:
            case PHOTO_CAMARE_SECEND_DATA:
                // Any exception from uploadFile is only printed, so the user gets no message and
                // the avatar stays as it was.
                try {
                    uploadFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case PHOTO_GALLERY_KITKAT_LESS:
                // A null intent skips the crop, and the pick then has no further effect.
                if (data != null) {
                    uri = data.getData();
                    LogHelper.d("SelfCenterAct","KITKAT_LESS uri=" + uri);
                    new ChoosePicUtil(SelfCenterAct.this).cropPicture(uri, PHOTO_CAMARE_SECEND_DATA);
                }
                break;
            case PHOTO_GALLERY_KITKAT_ABOVE:
                // A null intent or one without a uri skips the crop.
                if (data == null || data.getData() == null)
                    break;
                uri = data.getData();
                LogHelper.d("SelfCenterAct","KITKAT_ABOVE uri=" + uri);
                // On KitKat and above the uri is resolved to a file path and wrapped again with
                // Uri.fromFile before cropping. A uri with no file path (a cloud photo) goes to
                // cropping as it is.
                String imgPath = new ChoosePicUtil(SelfCenterAct.this).getPath(uri);
                LogHelper.d("SelfCenterAct","KITKAT_ABOVE imgPath=" + imgPath);
                new ChoosePicUtil(SelfCenterAct.this).cropPicture(imgPath != null ? Uri.fromFile(new File(imgPath)) : uri, PHOTO_CAMARE_SECEND_DATA);
                break;
        }
    }

    /**
     * 向后台上传图片
     *
     * @throws Exception
     */
    private void uploadFile() throws Exception {
        // A new task is built for each upload.
        UploadPhotoTask task = new UploadPhotoTask();
        File file = new ChoosePicUtil(SelfCenterAct.this).getFile();
        LogHelper.i("SelfCenterAct",file.toString());
        task.setFile(file);
        task.execute(new AsyncTaskHandler<Void, Void, RegisterUserResult>() {
            @Override
            public void onTaskStart() {
            }

            @Override
            public void onTaskProgress(Void... values) {
            }

            @Override
            public void onTaskFinish(RegisterUserResult result) {
                // On error_code 0 the avatar shows the local cropped image decoded from
                // ChoosePicUtil's uri rather than loading the new url, and the url is stored so
                // initData shows it later.
                if (result != null && result.getError_code() == 0) {
                    Bitmap bitmap = new ChoosePicUtil(SelfCenterAct.this)
                            .decodeUriToBitmap(new ChoosePicUtil(SelfCenterAct.this).getUri());
                    civ_sc_avatar.setImageBitmap(bitmap);
                    PreferenceHelper.putString("userheadimg", result.getUserheadimg());
                }
            }

            @Override
            public void onTaskFailed(RegisterUserResult result, Exception e) {

            }
        });
    }



    /* 心跳 */
    private void heartbeat() {
        LogHelper.i("tz","开始心跳");
        int uid = PreferenceHelper.getInt("userid", -1);
        if (uid != -1) {
            // The area id is always sent as null from this screen.
            String areaId = null;
            HomeDataTool.getInstance().heartbeat(areaId, uid, new VolleyCallBack<Heartbeat>() {
                @Override
                public void loadSucceed(Heartbeat heartbeat) {
                    if (heartbeat != null) {
                        // Server counts are added to the stored ones rather than replacing them: 3
                        // stored plus 2 reported gives 5.
                        if (heartbeat.getError_code() == 0) {
                            if (heartbeat.comment != 0) {
                                int commentMsgCount = PreferenceHelper.getInt("comment_msg_count", 0);
                                PreferenceHelper.putInt("comment_msg_count", (commentMsgCount + heartbeat.comment));
                            }
                            if (heartbeat.system != 0) {
                                int systemMsgCount = PreferenceHelper.getInt("system_msg_count", 0);
                                PreferenceHelper.putInt("system_msg_count", (systemMsgCount + heartbeat.system));
                            }
                            // The dot is recomputed only when the heartbeat reported new messages.
                            if (heartbeat.comment != 0 || heartbeat.system != 0) {
                                initMsgCount();
                            }
                        }
                    }
                }

                @Override
                public void loadFailed(VolleyError error) {

                }
            });
        }
    }
}
