/*
 * Builds the header of a news details screen: a title bar, title, time and source text, and a
 * WebView that renders the article HTML. Create it with a Context that is an Activity, because the
 * file-chooser paths cast it to start activities for results. Then call setData to fill it,
 * getView to attach it, and forward onResume and onPause to the WebView. Pending file-chooser
 * callbacks are kept in the public fields so that the hosting activity can pass back the results
 * it receives under FILECHOOSER_RESULTCODE or REQUEST_SELECT_FILE.
 */
package com.raltetix.news.tengzhourb.module.home.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.base.App;
import com.raltetix.news.tengzhourb.module.home.activity.NewsDetailsAct;
import com.raltetix.news.tengzhourb.utils.LogHelper;
import com.raltetix.news.tengzhourb.utils.SystemUtil;
import com.raltetix.news.tengzhourb.views.WebViewAct;

public class NewsDetailsContent {
    /**
     * Callback from the openFileChooser overloads, which return a single Uri.
     */
    public ValueCallback<Uri> mUploadMessage;
    /**
     * Callback from onShowFileChooser, which returns an array of Uris.
     */
    public ValueCallback<Uri[]> uploadMessage;
    private Context context;
    private View mView;
    private RelativeLayout rl_news_title_bar;
    private TextView tv_news_details_title, tv_news_details_time, tv_news_details_from;
    private WebView wv_news;

    public NewsDetailsContent(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        // Inflated with no parent, so the caller decides where the header view goes, for example
        // as a list header.
        mView = LayoutInflater.from(context).inflate(R.layout.layout_news_detail_header, null);
        rl_news_title_bar = (RelativeLayout) mView.findViewById(R.id.rl_news_title_bar);
        tv_news_details_title = (TextView) mView.findViewById(R.id.tv_news_details_title);
        tv_news_details_time = (TextView) mView.findViewById(R.id.tv_news_details_time);
        tv_news_details_from = (TextView) mView.findViewById(R.id.tv_news_details_from);
        wv_news = (WebView) mView.findViewById(R.id.wv_news);
        wv_news.getSettings().setBuiltInZoomControls(false);

        wv_news.setWebViewClient(new WebViewClient() {
            // Returning true keeps the header WebView on the article. When SystemUtil reports 19,
            // links go to an external ACTION_VIEW (a link no app opens does nothing); otherwise
            // they open in WebViewAct.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 逻辑处理，确认是否已app的形式打开
                if (SystemUtil.getSystemVersionCode() == Build.VERSION_CODES.KITKAT) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                } else {
                    Intent intent = new Intent(context, WebViewAct.class);
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                }

                return true;
            }
        });

        WebChromeClient wvcc = new WebChromeClient() {
            // These openFileChooser overloads carry no @Override; older WebView versions look them
            // up by signature when a page asks for a file.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                LogHelper.e("tengzhou", "11111 uploadMsg = " + uploadMsg);
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                ((Activity) context).startActivityForResult(Intent.createChooser(i, "File Chooser"), NewsDetailsAct.FILECHOOSER_RESULTCODE);
            }

            // Unlike the other two overloads, this one ignores acceptType and lets the user pick a
            // file of any MIME type.
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                LogHelper.e("tengzhou", "22222 uploadMsg = " + uploadMsg);
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                ((Activity) context).startActivityForResult(Intent.createChooser(i, "File Browser"), NewsDetailsAct.FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                LogHelper.e("tengzhou", "33333 uploadMsg = " + uploadMsg);
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                ((Activity) context).startActivityForResult(Intent.createChooser(i, "File Chooser"), NewsDetailsAct.FILECHOOSER_RESULTCODE);
            }

            //Android 5.0
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // If an earlier request is still pending, it is answered with null so that WebView
                // is not left waiting before the new callback replaces it.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                LogHelper.e("tengzhou", "============================================================ ");
                uploadMessage = filePathCallback;
                // The intent is built from the page's file input, such as its accepted types.
                Intent intent = fileChooserParams.createIntent();
                try {
                    ((Activity) context).startActivityForResult(intent, NewsDetailsAct.REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    // Returning false tells WebView no chooser was shown, so the stored callback
                    // is cleared and is never invoked.
                    uploadMessage = null;
                    Toast.makeText(App.getContext(), "Cannot open file chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;
            }
        };

        wv_news.setWebChromeClient(wvcc);
    }

    private void fillData(String title, String time, String from, String content) {
        // If the title or the content is empty, nothing is set: the texts keep their old values
        // and the WebView is not made visible.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            return;
        }

        tv_news_details_title.setText(title);
        tv_news_details_time.setText(time);
        tv_news_details_from.setText(from);
        // JavaScript and the other page settings are applied only here, just before content is
        // loaded.
        wv_news.getSettings().setJavaScriptEnabled(true);
        wv_news.getSettings().setPluginState(WebSettings.PluginState.ON);
        wv_news.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_news.getSettings().setAllowFileAccess(false);
        wv_news.getSettings().setDefaultTextEncodingName("UTF-8");

        wv_news.getSettings().setLoadWithOverviewMode(true);
        wv_news.getSettings().setUseWideViewPort(true);
        wv_news.setVisibility(View.VISIBLE);

        // The base URL is used to resolve relative links and resources in the HTML; the null
        // history URL leaves no history entry for it.
        wv_news.loadDataWithBaseURL("http://app.news.example/", content, "text/html", "utf-8", null);
    }

    public void setData(String title, String time, String from, String content) {
        fillData(title, time, from, content);
    }

    public View getView() {
        return mView;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onResume() {
        // The null check guards against a WebView that was not found in the layout.
        if (wv_news != null) {
            wv_news.onResume();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onPause() {
        if (wv_news != null) {
            wv_news.onPause();
        }
    }
}
