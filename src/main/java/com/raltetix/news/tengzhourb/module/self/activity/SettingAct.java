/*
 * Runs the settings screen: image-cache cleanup, two toggles, feedback and about links, logout,
 * sharing and an update check that can end in downloading and installing a new APK. The share flow
 * fetches its fields from the server, fills the share fields and opens an ActionSheet whose items
 * report back to onClick. The update flow runs checkVersion, then showForcedUpdateDialog, then
 * either intallApk on an APK already on disk or showUpdatingDialog. showUpdatingDialog starts a
 * download thread whose UpdateCallBack methods post messages to mHandler. Install is tried only
 * after isSignedLikeThisApp accepts the file, and every failure path finishes the activity.
 */
package com.raltetix.news.tengzhourb.module.self.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.base.App;
import com.raltetix.news.tengzhourb.base.BaseActivity;
import com.raltetix.news.tengzhourb.config.GlobalVariable;
import com.raltetix.news.tengzhourb.module.Util.AccountTools;
import com.raltetix.news.tengzhourb.module.self.domain.ShareFsResult;
import com.raltetix.news.tengzhourb.module.self.domain.VersionInfoResult;
import com.raltetix.news.tengzhourb.module.self.factory.SelfDataTool;
import com.raltetix.news.tengzhourb.net.VolleyCallBack;
import com.raltetix.news.tengzhourb.utils.DimensUtil;
import com.raltetix.news.tengzhourb.utils.FileUtils;
import com.raltetix.news.tengzhourb.utils.HttpClientUtil;
import com.raltetix.news.tengzhourb.utils.ImageLoaderUtil;
import com.raltetix.news.tengzhourb.utils.NetConnectUtil;
import com.raltetix.news.tengzhourb.utils.PathUtils;
import com.raltetix.news.tengzhourb.utils.PreferenceHelper;
import com.raltetix.news.tengzhourb.utils.SystemUtil;
import com.raltetix.news.tengzhourb.utils.Tips;
import com.raltetix.news.tengzhourb.utils.share.qq.QzoneShareUtil;
import com.raltetix.news.tengzhourb.utils.share.sina.SinaShare;
import com.raltetix.news.tengzhourb.utils.share.wx.WeChatShare;
import com.raltetix.news.tengzhourb.views.ActionSheet;
import com.raltetix.news.tengzhourb.views.NumberProgressBar;
import com.raltetix.news.tengzhourb.views.PSSwitch;
import com.android.volley.VolleyError;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.Arrays;

/**
 * 设置界面
 *
 */
@SuppressLint("NewApi")
public class SettingAct extends BaseActivity implements HttpClientUtil.UpdateCallBack {

    @ViewInject(R.id.setting_clean)
    private RelativeLayout setting_clean;
    @ViewInject(R.id.setting_update)
    private RelativeLayout setting_update;
    @ViewInject(R.id.switch_wifi)
    private PSSwitch switch_wifi;
    @ViewInject(R.id.switch_message)
    private PSSwitch switch_message;
    @ViewInject(R.id.tv_cache)
    private TextView tv_cache;
    @ViewInject(R.id.tv_exit)
    private TextView tv_exit;
    @ViewInject(R.id.setting_feedback)
    private RelativeLayout setting_feedback;
    @ViewInject(R.id.setting_share)
    private RelativeLayout setting_share;
    @ViewInject(R.id.setting_about)
    private RelativeLayout setting_about;
    @ViewInject(R.id.tv_version_number)
    private TextView tv_version_number;
    @ViewInject(R.id.tv_new)
    private TextView tv_new;

    //分享内容
    private String shareUrl;
    /**
     * Set only in the setting_share success callback, right before the sheet opens, and read by
     * shareDialogItemClick, so they are null until a share fetch succeeds.
     */
    private String title;
    private String sharesubtitle;
    private String shareimg;

    //下载对话框所需控件等
    private NumberProgressBar npb;
    /**
     * Both are created in showUpdatingDialog and read by mHandler, so they must exist before any
     * download message arrives.
     */
    private AlertDialog updatingDialog;
    //下载handler变量start

    private static final int UPDATEPROGRESS = 111;

    /**
     * Message codes for mHandler's msg.what; they only need to differ from each other.
     */
    private static final int UPDATESUCCESS = 112;

    private static final int UPDATEFAIL = 113;
    //下载handler变量end

    //ActionSheet对话框
    private Dialog dialog;

    @Override
    protected int getChildInflateLayout() {
        return R.layout.act_setting;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initViews() {
        showTitleLeftBtn();
        setTitleMiddleText("设置");
        // Runs first so the switches hold their stored state before any listener is attached.
        initData();
        //注册点击事件
        setting_clean.setOnClickListener(this);
        setting_update.setOnClickListener(this);
        setting_feedback.setOnClickListener(this);
        setting_share.setOnClickListener(this);
        setting_about.setOnClickListener(this);
        tv_exit.setOnClickListener(this);
        setSwipeBackEnable(true);
        // This background check only reveals the "new" badge on error code 0; any other code and
        // any network failure leave the screen unchanged.
        SelfDataTool.getInstance().checkVersion(this, new VolleyCallBack<VersionInfoResult>() {
            @Override
            public void loadSucceed(VersionInfoResult result) {
                if (result != null && result.getError_code() == 0) {
                    tv_new.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void loadFailed(VolleyError error) {

            }
        });
    }

    private void initData() {
        setCacheSizeTxt();
        // The switch shows the stored boolean directly: true turns it on, and a missing key counts
        // as off.
        if (PreferenceHelper.getBoolean("sp_enable_load_pic", false)) {
            switch_wifi.setStatus(true);
        } else {
            switch_wifi.setStatus(false);
        }
        // Always starts on; its listener persists nothing, so the state is not kept across visits.
        switch_message.setStatus(true);
        // 设置APP版本号
        tv_version_number.setText(SystemUtil.getVersion(this));

        // 设置Wifi开关
        switch_wifi.setOnSwitchChangedListener(new PSSwitch.OnSwitchChangedListener() {

            @Override
            public void onSwicthChanged(PSSwitch obj, int status) {
                // The flag and the stored boolean are opposites: status 1 stores true and disables
                // picture loading, status 0 stores false and enables it, matching what initData
                // reads back.
                switch (status) {
                    case 0:
                        App.setCanLoadPic(true);
                        PreferenceHelper.putBoolean("sp_enable_load_pic", false);
                        break;
                    case 1:
                        App.setCanLoadPic(false);
                        PreferenceHelper.putBoolean("sp_enable_load_pic", true);
                        break;
                }
            }
        });

        // 设置信息开关
        switch_message.setOnSwitchChangedListener(new PSSwitch.OnSwitchChangedListener() {

            @Override
            public void onSwicthChanged(PSSwitch obj, int status) {
                // Only shows a toast; no setting changes.
                switch (status) {
                    case 0:
                        Tips.instance.tipShort("关闭了");
                        break;
                    case 1:
                        Tips.instance.tipShort("打开了");
                        break;
                }
            }
        });
    }

    /**
     * 清除缓存文件
     */
    private void clearCache() {
        // Empties the image loader's disk cache, so images are fetched again on later display.
        ImageLoaderUtil.getImageLoader().getDiskCache().clear();
        setCacheSizeTxt();
        // Also drops the preference stored under "result", so that cached response is gone too.
        PreferenceHelper.remove("result");
        // Overwrites the size just measured with a fixed "0kb" label.
        tv_cache.setText("0kb");
        Tips.instance.tipShort("清除成功");
    }

    /**
     * Measures the image loader's disk-cache directory and shows the size in human-readable form.
     */
    private void setCacheSizeTxt() {
        File file = ImageLoaderUtil.getImageLoader().getDiskCache().getDirectory();
        long size = FileUtils.getFileSize(file);
        String sizeTxt = FileUtils.prettyBytes(size);
        tv_cache.setText(sizeTxt);
    }

    private Bitmap getBitmapByDrawable(int drawable) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawable);
        return bitmap;
    }

    private void shareDialogItemClick(View v, Bitmap bitmap) {
        // The launcher icon is the thumbnail for WeChat and Weibo; the QQ targets take the
        // shareimg address instead.
        Bitmap bmap = getBitmapByDrawable(R.mipmap.ic_launcher);
        switch (v.getId()) {
            case R.id.iv_share_wechat:
                //微信好友分享
                WeChatShare.getInstantce(this).shareToWeChat(shareUrl, title, sharesubtitle, bmap);
                break;
            case R.id.iv_share_friend_circle:
                //微信朋友圈分享
                WeChatShare.getInstantce(this).shareFriendCircle(shareUrl, title, sharesubtitle, bmap);
                break;
            case R.id.iv_share_qq:
                //QQ分享
                QzoneShareUtil.getInstantce(this).share2QQ(title, sharesubtitle, shareUrl, shareimg);
                break;
            case R.id.iv_share_qzone:
                // QQ空间分享
                QzoneShareUtil.getInstantce(this).share2Qzone(title, sharesubtitle, shareUrl, shareimg);
                break;
            case R.id.iv_share_weibo:
                SinaShare sina = new SinaShare(this);
                // The text part joins title and subtitle with four spaces; the web page part
                // reuses the same strings, icon and link.
                sina.setTextObj(title + "    " + sharesubtitle).setImageObj(bmap).setWebpageObj(title, sharesubtitle, bmap, shareUrl).shareToSinaWibo();
                break;
            case R.id.iv_share_sms:
                // From API 19 a plain-text send is aimed at the default SMS app when one exists,
                // otherwise the intent resolves to any ACTION_SEND handler; older versions use an
                // smsto: view intent with the text in "sms_body".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  //判断是否是4.4
                    String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(this);  //获取默认的包名
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, title + " " + shareUrl + " 掌上滕州");
                    if (defaultSmsPackageName != null) {   //判断是否有默认的短信应用，有的话直接发送，没有的话弹出选择对话框
                        sendIntent.setPackage(defaultSmsPackageName);
                    }
                    startActivity(sendIntent);
                } else {
                    Uri smsToUri = Uri.parse("smsto:");
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
                    sendIntent.putExtra("sms_body", title + " " + shareUrl + " 掌上滕州");
                    sendIntent.setType("vnd.android-dir/mms-sms");
                    startActivity(sendIntent);
                }
                break;
            // Cancel needs no action of its own; the dismiss after the switch covers it and the
            // guard in dismissDialog makes a second call harmless.
            case R.id.tv_share_cancle:
                //取消分享
                dismissDialog();
                break;
            default:
                break;
        }
        // Every sheet click closes the sheet, whether or not a share was started.
        dismissDialog();
    }

    /**
     * 显示分享选择对话框
     */
    private void showShareDialog() {
        // Each item uses this activity as its listener, so its clicks land in the default branch
        // of onClick.
        @SuppressLint("InflateParams") LinearLayout layout = (LinearLayout) View.inflate(this, R.layout.dialog_action_share, null);
        layout.findViewById(R.id.iv_share_wechat).setOnClickListener(this);
        layout.findViewById(R.id.iv_share_friend_circle).setOnClickListener(this);
        layout.findViewById(R.id.iv_share_weibo).setOnClickListener(this);
        layout.findViewById(R.id.iv_share_qzone).setOnClickListener(this);
        layout.findViewById(R.id.tv_share_cancle).setOnClickListener(this);
        layout.findViewById(R.id.iv_share_qq).setOnClickListener(this);
        layout.findViewById(R.id.iv_share_sms).setOnClickListener(this);
        dialog = ActionSheet.showSheet(this, layout);
    }

    /**
     * 停止对话框
     */
    private void dismissDialog() {
        // Nulling the field after dismissal lets showShareDialog replace it cleanly and makes
        // repeat calls no-ops.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_clean:
                clearCache();
                break;
            case R.id.setting_update:
                checkVersion();
                break;
            case R.id.setting_feedback:
                Intent intent = new Intent(this, FeedBackAct.class);
                startActivity(intent);
                break;
            case R.id.setting_share:
                // Each tap fetches fresh share data; failures are silent.
                SelfDataTool.getInstance().shareToFriends(this, new VolleyCallBack<ShareFsResult>() {
                    @Override
                    public void loadSucceed(ShareFsResult result) {
                        // The sheet opens once the share fields are filled. A null result or a
                        // non-zero error code leaves them as they were and opens no sheet.
                        if (result != null) {
                            if (result.getError_code() == 0) {
                                shareUrl = result.getLink();
                                if (!shareUrl.startsWith("http"))
                                    shareUrl = "http://" + shareUrl;
                                title = result.getTitle();
                                sharesubtitle = result.getSubtitle();
                                shareimg = result.getImg();
                                showShareDialog();
                            }
                        }
                    }

                    @Override
                    public void loadFailed(VolleyError error) {

                    }
                });
                break;

            case R.id.setting_about:// 关于我们
                Intent about = new Intent(this, AboutUsAct.class);
                startActivity(about);
                break;

            // 退出账户操作
            case R.id.tv_exit:
                // Logout waits for confirmation; only the positive button clears the account and
                // closes the screen.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(" 确定退出? ");
                builder.setPositiveButton("确定",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AccountTools.cleanAccount();
                                finish();
                            }
                        });

                builder.setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                builder.show();
                break;
            // The title bar back button closes the screen with the reverse slide animation.
            case R.id.public_title_left:
                finish();
                overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
                break;
            default:
                // Any id not matched above is treated as a share-sheet item.
                Bitmap bmap = getBitmapByDrawable(R.mipmap.ic_launcher);
                shareDialogItemClick(v, bmap);
                break;
        }
    }

    /**
     * 检测版本号
     */
    private void checkVersion() {
        // Unlike the silent check in initViews, this one reports code 1 through its message and on
        // code 0 also opens the update dialog; other codes and failures do nothing.
        SelfDataTool.getInstance().checkVersion(this, new VolleyCallBack<VersionInfoResult>() {
            @Override
            public void loadSucceed(VersionInfoResult result) {
                if (result != null) {
                    if (result.getError_code() == 1) {
                        Tips.instance.tipShort(result.getError_msg());
                    } else if (result.getError_code() == 0) {
                        tv_new.setVisibility(View.VISIBLE);
                        showForcedUpdateDialog();
                    }
                }
            }

            @Override
            public void loadFailed(VolleyError error) {

            }
        });
    }

    /**
     * 显示是否强制更新提醒对话框
     */
    @SuppressWarnings("deprecation")
    private void showForcedUpdateDialog() {
        // The file name is the part after the last "/", so ".../files/app.apk" gives "app.apk";
        // with no "/" the index is -1 + 1 = 0 and the whole URL is the name.
        String name = GlobalVariable.appDownUrl.substring(GlobalVariable.appDownUrl.lastIndexOf("/") + 1);
        // If that file already sits in the app directory the button installs it instead of
        // downloading again.
        final boolean isDownloadAPK = SystemUtil.checkDownloadAPK(new File(PathUtils.getAppDir(), name).getAbsolutePath());
        final String apkName = name;
        String message;
        if (isDownloadAPK) {
            message = "直接安装";
        } else {
            message = "立即更新";
        }

        // There is no negative button; leaving the dialog by cancelling it finishes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingAct.this)
                .setTitle("您需要更新才可以使用！")
                .setPositiveButton(message,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (isDownloadAPK) {
                                    intallApk(apkName);
                                } else {
                                    showUpdatingDialog();
                                }

                            }
                        })
                .setOnCancelListener(
                        new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface arg0) {
                                SettingAct.this.finish();
                            }

                        });
        builder.show();
    }

    /**
     * 显示下载对话框
     */
    private void showUpdatingDialog() {
        // The dialog is shown before its window content is replaced with the custom layout.
        updatingDialog = new AlertDialog.Builder(SettingAct.this).create();
        @SuppressLint("InflateParams") View diaView = View.inflate(SettingAct.this,
                R.layout.dialog_updating, null);
        updatingDialog.show();
        // Back and outside taps cannot cancel it, so the cancel listener below runs only if
        // cancel() is called on the dialog directly.
        updatingDialog.setCancelable(false);
        updatingDialog.setCanceledOnTouchOutside(false);
        npb = (NumberProgressBar) diaView.findViewById(R.id.npb_updating_progress);
        updatingDialog.getWindow().setContentView(diaView);
        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = updatingDialog.getWindow().getAttributes();
        // Width is the screen width minus 80dp; on a 1080 px display at density 3 that is 1080 -
        // 240 = 840 px.
        lp.width = display.getWidth() - DimensUtil.dip2px(getApplicationContext(), 80);
        updatingDialog.getWindow().setAttributes(lp);
        updatingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                SettingAct.this.finish();
            }
        });

        // The download starts only when a network is connected; otherwise the dialog closes and
        // the activity finishes.
        if (NetConnectUtil.isNetworkConnected(SettingAct.this)) {
            // The download runs off the main thread, and this activity is passed as the
            // UpdateCallBack that receives progress, success and failure.
            new Thread() {
                @Override
                public void run() {
                    String name = GlobalVariable.appDownUrl.substring(GlobalVariable.appDownUrl.lastIndexOf("/") + 1);
                    new HttpClientUtil(SettingAct.this).downloadNewVersion(GlobalVariable.appDownUrl, name);
                }
            }.start();
        } else {
            Toast.makeText(getApplicationContext(), "网络异常，请检测网络", Toast.LENGTH_SHORT).show();
            updatingDialog.dismiss();
            SettingAct.this.finish();
        }
    }

    /**
     * Created in a field initializer, so it uses the looper of the thread constructing the
     * activity; the UpdateCallBack methods post here so the dialog and progress bar are changed on
     * that thread.
     */
    Handler mHandler = new Handler(new Handler.Callback() {

        @SuppressWarnings("deprecation")
        @Override
        public boolean handleMessage(Message msg) {
            String apkName;
            switch (msg.what) {
                case UPDATEPROGRESS:
                    // The progress arrives boxed as an Integer in msg.obj and is unboxed by the
                    // cast.
                    int downLoadProgress = (int) msg.obj;
                    npb.setProgress(downLoadProgress);
                    break;

                case UPDATESUCCESS:
                    // The name is derived again the same way as in showUpdatingDialog, so it
                    // matches the file the download wrote.
                    apkName = GlobalVariable.appDownUrl.substring(GlobalVariable.appDownUrl.lastIndexOf("/") + 1);
                    updatingDialog.dismiss();
                    intallApk(apkName);
                    break;

                case UPDATEFAIL:
                    updatingDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "下载程序出错！请检查网络或SD是否正常！", Toast.LENGTH_SHORT)
                            .show();
                    SettingAct.this.finish();
                    break;

                default:
                    break;
            }
            // Returning false lets Handler's own handleMessage run as well.
            return false;
        }
    });

    /**
     * 安装apk文件
     *
     * @param name APK的名字
     */
    public void intallApk(String name) {
        // Any APK that fails the signature check is not installed; the user sees an error and the
        // screen closes.
        File apkFile = new File(PathUtils.getAppDir(), name);
        if (!isSignedLikeThisApp(apkFile)) {
            Toast.makeText(getApplicationContext(), "安装程序出错，请重试", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Intent intent = new Intent();
        // Opens the package installer on the file URI with the APK MIME type, using request code 0
        // so the result comes back to onActivityResult.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        startActivityForResult(intent, 0);
    }

    @SuppressWarnings("deprecation")
    private boolean isSignedLikeThisApp(File apkFile) {
        PackageManager pm = getPackageManager();
        // The archive must parse, carry at least one signature and use this app's package name
        // before signatures are compared.
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element, so both sets must have the same length,
            // order and content; a missing installed package counts as a mismatch.
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned Intent counts as a failed install; in every case the screen then finishes.
        if (data != null) {
            Toast.makeText(getApplicationContext(), "安装程序出错，请重试", Toast.LENGTH_SHORT).show();
        }
        finish();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void updateSuccess() {
        // These callbacks do no UI work themselves; they only post to mHandler.
        mHandler.sendEmptyMessage(UPDATESUCCESS);
    }

    @Override
    public void updateFail() {
        mHandler.sendEmptyMessage(UPDATEFAIL);
    }

    @Override
    public void updateProgress(int progress) {
        // obtainMessage takes a pooled Message bound to mHandler, and the progress is boxed into
        // obj for handleMessage to read.
        Message msg = mHandler.obtainMessage();
        msg.obj = progress;
        msg.what = UPDATEPROGRESS;
        mHandler.sendMessage(msg);
    }
}
