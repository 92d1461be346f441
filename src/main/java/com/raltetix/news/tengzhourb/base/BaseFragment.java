/*
 * Base fragment with a shared title bar, a cached root view and a red-point indicator driven by a
 * heartbeat broadcast. onCreate registers heartbeatReceiver on the application context for
 * "broadcast_heartbeat_msg" and onDestroy unregisters it, so the two must stay paired.
 * onCreateView builds the view once and on later calls detaches the cached view from its old
 * parent before returning it, so initViews runs once per fragment instance. The avatar and red
 * point are read from PreferenceHelper ("userheadimg", "comment_msg_count", "system_msg_count")
 * when the title is built, on each resume and on each heartbeat.
 */
package com.raltetix.news.tengzhourb.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.utils.ImageLoaderUtil;
import com.raltetix.news.tengzhourb.utils.PreferenceHelper;
import com.raltetix.news.tengzhourb.views.CircleImageView;
import com.lidroid.xutils.ViewUtils;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected RelativeLayout public_title;
    protected RelativeLayout public_title_left;
    protected CircleImageView iv_public_title_left;
    protected TextView tv_public_title_middle;
    protected ImageView iv_public_title_right;
    protected ImageView iv_public_title_scan;
    protected FrameLayout fl_content;
    /**
     * Root view kept across onCreateView calls; null until the first call.
     */
    protected View mView;
    protected ImageView iv_public_title_left_point;
    protected ImageView iv_public_title_middle;
    /**
     * Created with the fragment; each broadcast just re-reads the stored counts through
     * disposeHeartbeatMsg.
     */
    protected BroadcastReceiver heartbeatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            disposeHeartbeatMsg();
        }
    };

    /**
     * 是否使用默认的title layout
     *
     * @return true 默认 false 自定义
     */
    protected boolean isUseDefaultTitleLayout() {
        return true;
    }

    /**
     * 当前fragment要显示的内容布局
     *
     * @return
     */
    protected abstract int getChildInflateLayout();

    /**
     * 初始化所有view
     */
    protected abstract void initViews();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBeforeSetContentView(savedInstanceState);
        IntentFilter filter = new IntentFilter("broadcast_heartbeat_msg");
        // Registered on the application context, so it does not depend on the host activity; it
        // stays active until onDestroy unregisters it.
        App.getContext().registerReceiver(heartbeatReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView != null) {
            // A view can have only one parent, and the container would reject the cached view
            // while it is still attached to the old one.
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        } else {
            // Title fields exist only with the default layout; the title methods rely on them.
            if (isUseDefaultTitleLayout()) {
                // Inflated with no root; the container attaches the returned view afterwards.
                mView = inflater.inflate(R.layout.layout_public_frg_with_title, null);
                initTitleView();
            } else {
                mView = inflater.inflate(getChildInflateLayout(), null);
            }
            ViewUtils.inject(this, mView);
            // Runs only on first creation; later calls reuse the cached views and the state they
            // hold.
            initViews();
        }

        return mView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected void initBeforeSetContentView(Bundle savedInstanceState) {
    }

    private void initTitleView() {
        public_title = (RelativeLayout) mView.findViewById(R.id.public_title);
        public_title_left = (RelativeLayout) mView.findViewById(R.id.public_title_left);
        iv_public_title_left = (CircleImageView) mView.findViewById(R.id.iv_public_title_left);
        iv_public_title_left_point = (ImageView) mView.findViewById(R.id.iv_public_title_left_point);
        tv_public_title_middle = (TextView) mView.findViewById(R.id.tv_public_title_middle);
        iv_public_title_middle = (ImageView) mView.findViewById(R.id.iv_public_title_middle);
        iv_public_title_right = (ImageView) mView.findViewById(R.id.iv_public_title_right);
        iv_public_title_scan = (ImageView) mView.findViewById(R.id.iv_public_title_scan);
        fl_content = (FrameLayout) mView.findViewById(R.id.fl_content);
        // getActivity is non-null here because onCreateView runs while the fragment is attached.
        fl_content.addView(View.inflate(getActivity(), getChildInflateLayout(), null));

        // 默认不显示 可以指定.
        public_title_left.setVisibility(View.GONE);
        iv_public_title_left_point.setVisibility(View.GONE);
        iv_public_title_middle.setVisibility(View.GONE);
        iv_public_title_right.setVisibility(View.GONE);
        iv_public_title_scan.setVisibility(View.GONE);
        iv_public_title_scan.setOnClickListener(this);
        // An empty stored string means no avatar URL, so the bundled default_head image is shown.
        if (!PreferenceHelper.getString("userheadimg", "").equals("")) {
            ImageLoaderUtil.getImageLoader().displayImage(PreferenceHelper.getString("userheadimg", ""), iv_public_title_left);
        } else {
            iv_public_title_left.setImageResource(R.mipmap.default_head);
        }
    }

    protected void showTitleLeftBtn() {
        public_title_left.setVisibility(View.VISIBLE);
        public_title_left.setOnClickListener(this);
    }

    protected void showTitleLeftRedPoint(boolean isHas) {
        iv_public_title_left_point.setVisibility(isHas ? View.VISIBLE : View.GONE);
    }

    protected void showTitleRightBtn() {
        iv_public_title_right.setVisibility(View.VISIBLE);
        iv_public_title_right.setOnClickListener(this);
        // The right and scan icons are shown together; setTitleRightBtn is the way to hide the
        // scan icon.
        iv_public_title_scan.setVisibility(View.VISIBLE);
        iv_public_title_scan.setOnClickListener(this);
    }

    protected void setTitleRightBtn(int icon) {
        // The scan icon is always hidden here; icon 0 also hides the right icon, any other value
        // shows it with that background.
        iv_public_title_scan.setVisibility(View.GONE);
        if (icon == 0) {
            iv_public_title_right.setVisibility(View.GONE);
        } else {
            iv_public_title_right.setVisibility(View.VISIBLE);
            iv_public_title_right.setBackgroundResource(icon);
            iv_public_title_right.setOnClickListener(this);
        }
    }

    protected void setTitleMiddleText(String text) {
        // The middle text and middle icon are mutually exclusive; each setter hides the other.
        iv_public_title_middle.setVisibility(View.GONE);
        tv_public_title_middle.setVisibility(View.VISIBLE);
        tv_public_title_middle.setText(text);
    }

    protected void setTitleMiddleIcon(int resId) {
        // With resId 0 the current background is kept, but the icon view still replaces the text.
        if (resId != 0) {
            iv_public_title_middle.setBackgroundResource(resId);
        }
        tv_public_title_middle.setVisibility(View.GONE);
        iv_public_title_middle.setVisibility(View.VISIBLE);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);

    }

    /**
     * 不做动画处理
     *
     * @param intent
     */
    public void defaultStartActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.public_title_left) {
            // Pops the fragment back stack at once; with an empty stack nothing changes.
            getFragmentManager().popBackStackImmediate();
        } else if (v.getId() == R.id.iv_public_title_scan) {
            Intent intent = new Intent(getActivity(), ScanActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume so a changed avatar shows after returning from another screen.
        // Only the default title has the avatar.
        if (isUseDefaultTitleLayout()) {
            // Repeats the title setup's avatar choice so a changed avatar appears when the
            // fragment is shown again.
            if (!PreferenceHelper.getString("userheadimg", "").equals("")) {
                ImageLoaderUtil.getImageLoader().displayImage(PreferenceHelper.getString("userheadimg", ""), iv_public_title_left);
            } else {
                iv_public_title_left.setImageResource(R.mipmap.default_head);
            }
        }
        // 改变红点标记 显示
        disposeHeartbeatMsg();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must match the registration in onCreate; a fragment that skipped this would keep
        // receiving broadcasts.
        App.getContext().unregisterReceiver(heartbeatReceiver);
    }

    /**
     * 处理心跳消息 来显示红点
     */
    protected void disposeHeartbeatMsg() {
        // Only the default title has the red point.
        if (!isUseDefaultTitleLayout()) {
            return;
        }
        int commentCount = PreferenceHelper.getInt("comment_msg_count", 0);
        int systemCount = PreferenceHelper.getInt("system_msg_count", 0);
        // Example: counts 2 and 0 sum to 2, so the point shows; both 0 hide it.
        iv_public_title_left_point.setVisibility((commentCount + systemCount) > 0 ? View.VISIBLE : View.GONE);
    }
}
