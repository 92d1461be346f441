/*
 * Hosts a WebView that shows a forum page and loads it once the fragment is both laid out and
 * visible. setUserVisibleHint and initViews can arrive in either order, so each records its half
 * of the condition and calls lazyLoad, which loads the URL only the first time both flags are
 * true. init configures the WebView: a loading dialog follows page starts and finishes,
 * file-picker requests from the page go to the host activity, and the back key walks page history
 * before leaving. The title buttons open the personal center and a search screen.
 */
package com.raltetix.news.tengzhourb.module.bbs.fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.base.App;
import com.raltetix.news.tengzhourb.base.BaseFragment;
import com.raltetix.news.tengzhourb.module.home.activity.SearchAct;
import com.raltetix.news.tengzhourb.module.self.activity.SelfCenterAct;
import com.raltetix.news.tengzhourb.utils.DialogUtil;
import com.raltetix.news.tengzhourb.utils.LogHelper;
import com.lidroid.xutils.view.annotation.ViewInject;

public class BBSFrg extends BaseFragment {

    @ViewInject(R.id.wv_bbs)
    private WebView wv_bbs;
    /**
     * Set at the end of initViews, once wv_bbs is injected and configured, so lazyLoad never
     * touches the WebView before that.
     */
    private boolean isPrepared;
    private boolean isVisible;
    /**
     * Counts loads; lazyLoad proceeds only while it is 0, so the page loads at most once per
     * fragment instance even if visibility toggles.
     */
    private int mHasLoadedOnce = 0;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This call can come before initViews has run, in which case lazyLoad returns early and
        // initViews triggers the load later.
        if (this.getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
        }
    }

    @Override
    protected int getChildInflateLayout() {
        return R.layout.frg_bbs;
    }

    @Override
    protected void initViews() {
        showTitleLeftBtn();
        showTitleRightBtn();
        setTitleMiddleText(getString(R.string.main_tab_bbs));
        init();
        isPrepared = true;
        lazyLoad();
    }

    protected void lazyLoad() {
        if (!isVisible || !isPrepared || mHasLoadedOnce != 0) {
            return;
        }
        mHasLoadedOnce++;
        wv_bbs.loadUrl("http://wsq.discuz.qq.com/?c=index&a=forumlist&f=wx&siteid=YOUR_SITE_ID");
    }

    private void init() {
        // One dialog is shared by every page load of this WebView; it stays null when the fragment
        // has no activity yet, and each callback below checks for that.
        final Dialog loadingDialog = getActivity() == null ? null : DialogUtil.createLoading(getActivity());
        WebSettings websetting = wv_bbs.getSettings();
        // 设置支持JavaScript
        websetting.setJavaScriptEnabled(true);
        websetting.setJavaScriptCanOpenWindowsAutomatically(true);
        websetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        websetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //DomStorage
        websetting.setDomStorageEnabled(true);
        wv_bbs.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps every navigated link inside this WebView instead of handing it to an
                // external app; returning true tells WebView the load is handled.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error stops that load.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Skips dismissing once the fragment is detached or its activity is finishing.
                if (loadingDialog != null && getActivity() != null && !getActivity().isFinishing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (loadingDialog != null)
                    loadingDialog.show();
            }
        });
        WebChromeClient wvcc = new WebChromeClient() {
            // These overloads carry no @Override because the public WebChromeClient API does not
            // declare them; each stores the single-file callback and asks the host activity for a
            // file with request code 10010.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                LogHelper.e("tengzhou","11111 uploadMsg = "+uploadMsg);
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                getActivity().startActivityForResult(Intent.createChooser(i, "File Chooser"), 10010);
            }

            public void openFileChooser(android.webkit.ValueCallback uploadMsg, String acceptType) {
                LogHelper.e("tengzhou","22222 uploadMsg = "+uploadMsg);
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                getActivity().startActivityForResult(Intent.createChooser(i, "File Browser"), 10010);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                LogHelper.e("tengzhou","33333 uploadMsg = "+uploadMsg);
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                getActivity().startActivityForResult(Intent.createChooser(i, "File Chooser"), 10010);
            }
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A callback left from an earlier request is completed with null first, so the
                // page is not left waiting on it.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                LogHelper.e("tengzhou","============================================================ ");

                uploadMessage = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                // Because the activity starts the picker, the chosen files arrive in the host
                // activity's onActivityResult under request code 10030, not in this fragment.
                getActivity().startActivityForResult(intent, 10030);
                } catch (ActivityNotFoundException e) {
                    // With no app to handle the intent the callback is dropped, and returning
                    // false tells WebView no chooser was shown.
                    uploadMessage = null;
                    Toast.makeText(App.getContext(), "Cannot open file chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;
            }

        };
        wv_bbs.setWebChromeClient(wvcc);
        wv_bbs.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Back on a page with history goes back one page and consumes the key;
                        // otherwise returning false lets the activity handle back as usual.
                        if (wv_bbs.canGoBack()) {
                            wv_bbs.goBack();// 返回前一个页面
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Filled by the openFileChooser overloads and by onShowFileChooser respectively; both are
     * public, so code outside this fragment can reach them.
     */
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> uploadMessage;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.public_title_left:
                defaultStartActivity(new Intent(getActivity(), SelfCenterAct.class));
                getActivity().overridePendingTransition(R.anim.tran_next_in_left, R.anim.tran_next_out);
                break;
            case R.id.iv_public_title_right:
                Intent intent = new Intent(getActivity(), SearchAct.class);
                intent.putExtra("discuz", 88);
                startActivity(intent);
                break;
        }
    }

}
