package com.raltetix.news.tengzhourb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.raltetix.news.tengzhourb.base.App;
import com.raltetix.news.tengzhourb.base.BaseActivity;
import com.raltetix.news.tengzhourb.config.GlobalVariable;
import com.raltetix.news.tengzhourb.module.MainTabAct;
import com.raltetix.news.tengzhourb.module.Util.AccountTools;
import com.raltetix.news.tengzhourb.module.home.adapter.RecyclingPagerAdapter;
import com.raltetix.news.tengzhourb.module.home.domain.Ads;
import com.raltetix.news.tengzhourb.module.home.domain.Heartbeat;
import com.raltetix.news.tengzhourb.module.home.domain.VersionAds;
import com.raltetix.news.tengzhourb.module.home.factory.HomeDataTool;
import com.raltetix.news.tengzhourb.net.VolleyCallBack;
import com.raltetix.news.tengzhourb.utils.DimensUtil;
import com.raltetix.news.tengzhourb.utils.HttpClientUtil;
import com.raltetix.news.tengzhourb.utils.ImageLoader;
import com.raltetix.news.tengzhourb.utils.LogHelper;
import com.raltetix.news.tengzhourb.utils.NetConnectUtil;
import com.raltetix.news.tengzhourb.utils.PathUtils;
import com.raltetix.news.tengzhourb.utils.PreferenceHelper;
import com.raltetix.news.tengzhourb.utils.SystemUtil;
import com.raltetix.news.tengzhourb.views.AutoScrollViewPager;
import com.raltetix.news.tengzhourb.views.NumberProgressBar;
import com.android.volley.VolleyError;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SplashAct extends BaseActivity implements HttpClientUtil.UpdateCallBack{


    private static final int UPDATEPROGRESS = 111;
    private static final int UPDATESUCCESS = 112;
    private static final int UPDATEFAIL = 113;

    private final int WAITING_TIME = 3000;
    @ViewInject(R.id.vp_splash)
    private AutoScrollViewPager vp_splash;

    @ViewInject(R.id.rg_splash)
    private RadioGroup rg_splash;
    private NumberProgressBar npb;
    private List<Ads> imgs = new ArrayList<>();
    private SplashAdapter sAdapter;
    private boolean isJumped;
    private AlertDialog updatingDialog;
    private ImageLoader mImageLoader;
    private String notifyMsg;

    @Override
    protected boolean isUseDefaultTitleLayout() {
        return false;
    }

    @Override
    protected int getChildInflateLayout() {
        return R.layout.act_splash;
    }

    @Override
    protected void initViews() {


        MobclickAgent.openActivityDurationTrack(false);
        UmengUpdateAgent.update(this);//umeng自动更新
        setSwipeBackEnable(false);
        Intent intent = getIntent();
        if(intent != null) {
            notifyMsg = intent.getStringExtra("key_notify");
        }
        clearAcount();
        initView();
        initData();
        heartbeat();
        mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
    }

    private void initData() {
        final long startTime = System.currentTimeMillis();
        HomeDataTool.getInstance().getAds(null,PreferenceHelper.getInt("userid", -1), new VolleyCallBack<VersionAds>() {
            @Override
            public void loadSucceed(VersionAds result) {

                if(result != null  && result.getError_code() == 0) {
                    handleData(result,System.currentTimeMillis() - startTime);
                }else {
                    handleFalid(System.currentTimeMillis() - startTime);
                }
            }
            @Override
            public void loadFailed(VolleyError error) {
                handleFalid(System.currentTimeMillis() - startTime);
            }
        });
    }

    private void initView() {

        Ads ad = new Ads(String.valueOf(R.mipmap.splash), null);
        imgs.add(ad);
        sAdapter = new SplashAdapter(this, imgs);
        vp_splash.setAdapter(sAdapter);


        vp_splash.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (vp_splash.getCurrentItem() == imgs.size() - 1) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            if (vp_splash.lastDownX - event.getX() > 100) {
                                jumpToMainAct();
                            }
                            break;
                    }
                }
                return false;
            }
        });
        vp_splash.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                LogHelper.i("splash", " position = " + position);
                if (position > 0) {
                    rg_splash.setVisibility(View.VISIBLE);
                    ((RadioButton) rg_splash.getChildAt(position - 1)).setChecked(true);
                } else {
                    rg_splash.setVisibility(View.GONE);
                }
                if (position > 0 && position == imgs.size() - 1) {
                    vp_splash.stopAutoScroll();
                    vp_splash.setInterval(1024000);
                    handleFalid(0l);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
         super.onPause();
         MobclickAgent.onPause(this);
    }

    private void clearAcount() {
        String needClearAccount = PreferenceHelper.getString("sp_clear_account", null);
        if(TextUtils.isEmpty(needClearAccount)){
            String username = PreferenceHelper.getString("username", null);
            if(!TextUtils.isEmpty(username)){
                AccountTools.cleanAccount();
            }
        }
        PreferenceHelper.putString("sp_clear_account", "clear_account_tag_" + SystemUtil.getVersion(App.getContext()));
    }

    private void initPoint(int position) {
        int size = imgs.size();
        rg_splash.removeAllViews();
        if (size > 1) {
            for (int i = 1; i < size; i++) {
                RadioButton radioButton = getRadioButton();
                rg_splash.addView(radioButton);
            }
            RadioButton rb = (RadioButton) rg_splash.getChildAt(position);
            rb.setChecked(true);
        }
        rg_splash.setVisibility(View.GONE);
    }

    private RadioButton getRadioButton() {
        RadioButton radioButton = new RadioButton(this);
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(DimensUtil.dip2px(this, 8), DimensUtil.dip2px(this, 8));
        params.leftMargin = DimensUtil.dip2px(this, 3);
        radioButton.setLayoutParams(params);
        radioButton.setBackgroundResource(R.drawable.selector_top_banner_rb_bg);
        radioButton.setButtonDrawable(new BitmapDrawable((Bitmap) null));
        return radioButton;
    }


    private void handleData(VersionAds result,long costTime) {
        GlobalVariable.serverVersionName = result.getVersionName();
        GlobalVariable.appDownUrl = result.getAppDownUrl();
        if(!TextUtils.isEmpty(GlobalVariable.serverVersionName)&&!SystemUtil.getVersion(App.getContext()).equals(GlobalVariable.serverVersionName)) {
            showForcedUpdateDialog(result,costTime);
        }else {
            initAds(result, costTime);
        }
    }

    private void initAds(VersionAds result,long costTime) {
        if(result.getAds() == null || result.getAds().size() == 0) {
            handleFalid(costTime);
        }else {
            imgs.addAll(result.getAds());
            sAdapter.notifyDataSetChanged();
            int delayed = (int) (WAITING_TIME - costTime);
            vp_splash.startAutoScroll(delayed > 0 ? delayed : 0);
            vp_splash.setInterval(WAITING_TIME);
            initPoint(0);
            LogHelper.i("splash","handleData delayed = " + delayed + " imgs.size " + imgs.size());
        }
    }

    private void handleFalid(long costTime) {
        int delayed = (int) (WAITING_TIME - costTime);
        LogHelper.i("splash", "handleFalid delayed = " + delayed);
        if(vp_splash != null){
            vp_splash.postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpToMainAct();
                }
            }, delayed > 0 ? delayed : 0);
        }
    }

    private void jumpToMainAct() {
        if(!isJumped) {
            isJumped = true;
            Intent intent = new Intent(getApplicationContext(),MainTabAct.class);
            intent.putExtra("key_notify", notifyMsg);
            startActivity(intent);
            finish();
        }
    }

    class SplashAdapter extends RecyclingPagerAdapter {

        int time = 3;
        private Context context;
        private List<Ads> imgs;


        public SplashAdapter(Context context, List<Ads> imgs) {
            this.context = context;
            this.imgs = imgs;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup container) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_splash, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_splash);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Ads ad = imgs.get(position);

            if(ad.getImgUrl().startsWith("http://") || ad.getImgUrl().startsWith("https://")) {
                if (App.isCanLoadPic()) {
                    holder.imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            mImageLoader.loadImage(ad.getImgUrl(),holder.imageView,true);
                        }
                    });
                }
            }else {
                holder.imageView.setImageResource(Integer.parseInt(ad.getImgUrl()));
            }


            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String clickUrl = ad.getClickUrl();
                    if(!TextUtils.isEmpty(clickUrl)) {
                        if (!clickUrl.startsWith("http")) {
                            clickUrl = "http://" + clickUrl;
                        }
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(clickUrl);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }

        @Override
        public int getCount() {
            return imgs.size();
        }

        private class ViewHolder {

            ImageView imageView;

        }

    }

    private void showForcedUpdateDialog(final VersionAds result,final long costTime) {
        final String apkName = GlobalVariable.appDownUrl.substring(GlobalVariable.appDownUrl.lastIndexOf("/") + 1);
        final boolean isDownloadAPK = SystemUtil.checkDownloadAPK(new File(PathUtils.getAppDir(),apkName).getAbsolutePath());
        String positiveMessage = "立即更新";
        if(isDownloadAPK) {
            positiveMessage = "直接安装";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("掌上滕州客户端版本升级啦！快去更新吧！")
                .setPositiveButton(positiveMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(isDownloadAPK) {
                    intallApk(apkName);
                } else {
                    showUpdatingDialog();
                }
            }
        }).setNegativeButton("取消更新", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                initAds(result, costTime);
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        builder.show();
    }

    private void showUpdatingDialog() {

        updatingDialog=new AlertDialog.Builder(this).create();
        View diaView = View.inflate(this, R.layout.dialog_updating,null);
        updatingDialog.show();
        updatingDialog.setCancelable(false);
        updatingDialog.setCanceledOnTouchOutside(false);
        npb = (NumberProgressBar) diaView.findViewById(R.id.npb_updating_progress);
        updatingDialog.getWindow().setContentView(diaView);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = updatingDialog.getWindow().getAttributes();
        lp.width = display.getWidth() - DimensUtil.dip2px(getApplicationContext(),80);
        updatingDialog.getWindow().setAttributes(lp);
        updatingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                finish();

            }
        });

        if(NetConnectUtil.isNetworkConnected(this)) {
            new Thread() {
                @Override
                public void run() {
                    String apkName = GlobalVariable.appDownUrl.substring(GlobalVariable.appDownUrl.lastIndexOf("/") + 1);
                    new HttpClientUtil(SplashAct.this).downloadNewVersion(GlobalVariable.appDownUrl, apkName);
                }
            }.start();
        }else {
            Toast.makeText(getApplicationContext(), "网络异常，请检测网络", Toast.LENGTH_SHORT).show();
            updatingDialog.dismiss();
            finish();
        }
    }

    public void intallApk(String name) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        File file = new File(PathUtils.getAppDir(),name);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivityForResult(intent, 0);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            Toast.makeText(getApplicationContext(), "安装程序出错，请重试", Toast.LENGTH_SHORT).show();
        }
        finish();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void updateSuccess() {
        mHandler.sendEmptyMessage(UPDATESUCCESS);
    }

    @Override
    public void updateFail() {
        mHandler.sendEmptyMessage(UPDATEFAIL);
    }

    @Override
    public void updateProgress(int progress) {
        Message message = mHandler.obtainMessage();
        message.obj = progress;
        message.what = UPDATEPROGRESS;
        mHandler.sendMessage(message);
    }

    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATEPROGRESS:
                    int progress = (Integer) msg.obj;
                    npb.setProgress(progress);
                    break;
                case UPDATESUCCESS:
                    String apkName = GlobalVariable.appDownUrl.substring(GlobalVariable.appDownUrl.lastIndexOf("/")+1);
                    updatingDialog.dismiss();
                    intallApk(apkName);
                    break;
                case UPDATEFAIL:
                    updatingDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "下载程序出错！请检查网络或SD是否正常！", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
            return false;
        }
    });

    private void heartbeat(){
        LogHelper.i("tz","开始心跳");
        int uid = PreferenceHelper.getInt("userid", -1);
        if(uid != -1){
            HomeDataTool.getInstance().heartbeat(null,uid, new VolleyCallBack<Heartbeat>() {
                @Override
                public void loadSucceed(Heartbeat result) {
                    if(result != null && result.getError_code() == 0){
                        if(result.comment != 0){
                           int commentCount = PreferenceHelper.getInt("comment_msg_count",0);
                            PreferenceHelper.putInt("comment_msg_count",result.comment + commentCount);
                        }

                        if(result.system != 0){
                            int systemCount = PreferenceHelper.getInt("system_msg_count",0);
                            PreferenceHelper.putInt("system_msg_count",result.system+systemCount);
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
