/*
 * Shows one news article, fetched by the id in the launching intent, with the article in a list
 * header and its comments as list rows, plus actions to collect, share and reply. initViews wires
 * the listeners and starts the detail request; on success fillData keeps the share fields, builds
 * the header once and binds the comments, while the collection icon and islike follow the server's
 * flag. A reply targets parentcomtid and position, which setComtParam sets from the adapter and
 * reSet clears once CommentUtils reports completion. Share-sheet clicks reach onClick, may fetch a
 * thumbnail off the main thread, and are then sent to a share target; onActivityResult merges
 * comment updates and answers the header's file-upload callbacks.
 */
package com.raltetix.news.tengzhourb.module.home.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.base.BaseActivity;
import com.raltetix.news.tengzhourb.module.home.adapter.NewsCommentAdapter;
import com.raltetix.news.tengzhourb.module.home.adapter.NewsDetailsContent;
import com.raltetix.news.tengzhourb.module.home.domain.NewsComment;
import com.raltetix.news.tengzhourb.module.home.domain.NewsDetails;
import com.raltetix.news.tengzhourb.module.home.factory.HomeDataTool;
import com.raltetix.news.tengzhourb.module.home.interfaces.CommentReplyListener;
import com.raltetix.news.tengzhourb.module.self.activity.LoginActivity;
import com.raltetix.news.tengzhourb.module.self.factory.SelfDataTool;
import com.raltetix.news.tengzhourb.module.serve.domain.ServiceResult;
import com.raltetix.news.tengzhourb.net.VolleyCallBack;
import com.raltetix.news.tengzhourb.utils.CommentUtils;
import com.raltetix.news.tengzhourb.utils.LogHelper;
import com.raltetix.news.tengzhourb.utils.PreferenceHelper;
import com.raltetix.news.tengzhourb.utils.Tips;
import com.raltetix.news.tengzhourb.utils.UIUtil;
import com.raltetix.news.tengzhourb.utils.share.qq.QzoneShareUtil;
import com.raltetix.news.tengzhourb.utils.share.sina.SinaShare;
import com.raltetix.news.tengzhourb.utils.share.wx.WeChatShare;
import com.raltetix.news.tengzhourb.views.ActionSheet;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * 新闻详情页
 *
 */
public class NewsDetailsAct extends BaseActivity implements View.OnTouchListener, CommentReplyListener,
        CommentUtils.ResultHandleListener, PullToRefreshBase.OnRefreshListener {
    /**
     * Intent extra key for the article id; initViews reads it with -1 as the fallback when the
     * extra is missing.
     */
    public static final String NEWS_ID = "news_id";
    /**
     * Request code whose result carries a comment index under "position" and an updated comment
     * under "main_comment", merged into the list in onActivityResult.
     */
    public static final int COMMENT_CALLBACK = 10020;
    /**
     * Request code whose result is handed as a single Uri, or null, to the header's mUploadMessage
     * callback.
     */
    public static final int FILECHOOSER_RESULTCODE = 10010;
    /**
     * Request code whose result is parsed with WebChromeClient.FileChooserParams and handed to the
     * header's uploadMessage callback.
     */
    public static final int REQUEST_SELECT_FILE = 10030;
    private static final String TAG = "NewsDetailsAct";

    @ViewInject(R.id.public_title_left)
    private RelativeLayout public_title_left;
    @ViewInject(R.id.lv_comment)
    private PullToRefreshListView pullToRefresh;
    /**
     * Inner list: the header row holds the article and the remaining rows hold comments.
     */
    private ListView lv_comment;

    @ViewInject(R.id.iv_news_details_collection)
    private ImageView iv_news_details_collection;
    @ViewInject(R.id.iv_news_details_share)
    private ImageView iv_news_details_share;
    @ViewInject(R.id.bt_reply)
    private Button bt_reply;
    @ViewInject(R.id.et_content)
    private EditText et_content;
    @ViewInject(R.id.rl_reply)
    private RelativeLayout rl_reply;

    /**
     * Created on the first successful load and null before it, which is why the lifecycle and
     * result handlers check it.
     */
    private NewsDetailsContent newsDetailsContent;
    private int newsId;
    /**
     * title, shareUrl, shareimg and sharesubtitle come from the detail response; an empty title
     * means nothing has loaded, and the share button checks for that.
     */
    private String title;
    private String shareUrl;
    private String shareimg;
    private String sharesubtitle;
    /**
     * Share sheet currently shown; dismissDialog sets it back to null.
     */
    private Dialog dialog;
    private NewsCommentAdapter commentAdapter;

    private InputMethodManager inputMethod;
    /**
     * The same list is passed to the adapter and to CommentUtils, so changes made to it in place
     * appear after notifyDataSetChanged.
     */
    private List<NewsComment> comments;
    /**
     * Mirrors the collection icon and decides whether a tap on it adds or removes the article.
     */
    private boolean islike;
    // 0表示该评论是一级评论,若parentcomtid != 0则表示该评论是二级评论
    private int parentcomtid = 0;

    // 一级评论在原列表中的位置
    private int position = -1;

    @Override
    protected boolean isUseDefaultTitleLayout() {
        return false;
    }

    @Override
    protected int getChildInflateLayout() {
        return R.layout.act_news_details;
    }

    @Override
    protected void initViews() {
        inputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Must be fetched before initChildView, which attaches a touch listener to this list.
        lv_comment = pullToRefresh.getRefreshableView();
        pullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefresh.setOnRefreshListener(this);
        initChildView();
        // When the extra is missing, -1 is passed unchanged to the detail request.
        newsId = this.getIntent().getIntExtra(NEWS_ID, -1);
        getData(this);
        this.setSwipeBackEnable(true);
    }

    /**
     * Sends the stored userid, 0 when absent, so the response can say whether this user collected
     * the article. A null result or a nonzero error_code leaves the screen empty, and load
     * failures are ignored.
     */
    private void getData(Context context) {
        HomeDataTool.getInstance().getNewsDetail(context, newsId,
                PreferenceHelper.getInt("userid", 0), new VolleyCallBack<NewsDetails>() {

            @Override
            public void loadSucceed(NewsDetails result) {
                if (result != null) {
                    if (result.getError_code() == 0) {
                        if (result.getIscollection() == 1) {
                            islike = true;
                            iv_news_details_collection.setImageResource(R.mipmap.news_details_collectioned);
                        } else {
                            islike = false;
                            iv_news_details_collection.setImageResource(R.mipmap.news_details_collection);
                        }
                        fillData(result);
                    }
                }
            }

            @Override
            public void loadFailed(VolleyError error) {

            }
        });
    }

    private void fillData(NewsDetails result) {
        title = result.getNewstitle();
        shareUrl = result.getShareurl();
        sharesubtitle = result.getSharesubtitle();
        shareimg = result.getShareimg();
        initHeader(result.getNewstitle(), result.getCreatetime(), result.getNewsfrom(), result.getNewscontent());
        initComment(result.getComtlist());
    }

    /**
     * The activity itself handles the clicks, and touching the list hides the keyboard through
     * onTouch.
     */
    private void initChildView() {
        public_title_left.setVisibility(View.VISIBLE);
        public_title_left.setOnClickListener(this);

        iv_news_details_collection.setOnClickListener(this);
        iv_news_details_share.setOnClickListener(this);
        bt_reply.setOnClickListener(this);

        lv_comment.setOnTouchListener(this);
        et_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While the input has focus the window resizes so the reply bar stays above the
                // keyboard; otherwise it pans instead.
                if (hasFocus) {
                    NewsDetailsAct.this.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                } else {
                    NewsDetailsAct.this.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                }
            }
        });
    }

    /**
     * The header is added only once, and later loads just refresh its data. fillData calls this
     * before initComment, so the header exists before the adapter is set, an order that older
     * ListView versions require.
     */
    private void initHeader(String newsTitle, String createTime, String newsFrom, String newsContent) {
        if (newsDetailsContent == null) {
            newsDetailsContent = new NewsDetailsContent(this);
            lv_comment.addHeaderView(newsDetailsContent.getView());
        }
        newsDetailsContent.setData(newsTitle, createTime, newsFrom, newsContent);
    }

    /**
     * The first call builds the adapter with this activity as its reply listener; later calls only
     * notify it of changes.
     */
    private void initComment(List<NewsComment> comtlist) {
        comments = comtlist;
        if (commentAdapter == null) {
            commentAdapter = new NewsCommentAdapter(this, comments, this);
            lv_comment.setAdapter(commentAdapter);
        } else {
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Share-sheet items also use this listener, and their ids fall through to the default branch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_title_left:
                this.finish();
                overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
                break;
            case R.id.iv_news_details_collection:
                collection();
                break;
            case R.id.iv_news_details_share:
                if(TextUtils.isEmpty(title)){
                    Tips.instance.tipShort("数据加载中或无可分享的内容");
                }else{
                    showShareDialog();
                }
                break;
            case R.id.bt_reply:
                // Text is trimmed, so input made only of spaces is treated as empty and only
                // triggers a tip.
                String content = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Tips.instance.tipShort("请输入内容");
                } else {
                    UIUtil.viewHideKeybord(et_content, inputMethod);
                    // parentcomtid 0 and position -1 send a top-level comment; values set by
                    // setComtParam send a reply to that comment.
                    CommentUtils.replyComt(this, newsId, comments, parentcomtid, et_content.getText()
                            .toString().trim(), position, this);
                }
                break;
            default:
                shareGetImgBitmap(v);
                break;
        }
    }

    /**
     * An absent userid reads as -1 and opens the login screen instead of changing the collection.
     */
    private void collection() {
        int userId = PreferenceHelper.getInt("userid", -1);
        if (userId == -1) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            if (islike) {
                SelfDataTool.getInstance().deleteCollectionItem(this, String.valueOf(newsId),
                        String.valueOf(PreferenceHelper.getInt("userid", 0)), new VolleyCallBack<ServiceResult>() {

                    @Override
                    public void loadSucceed(ServiceResult result) {
                        iv_news_details_collection.setImageResource(R.mipmap.news_details_collection);
                        islike = false;
                        Tips.instance.tipLong("取消收藏成功");
                    }

                    @Override
                    public void loadFailed(VolleyError error) {
                        Tips.instance.tipLong("取消收藏失败");
                    }
                });
            } else {
                // An add counts as successful only when the result is non-null with error_code 0;
                // the removal branch above updates the icon on any successful response.
                SelfDataTool.getInstance().addCollectionItem(this, String.valueOf(newsId),
                        String.valueOf(PreferenceHelper.getInt("userid", 0)), new VolleyCallBack<ServiceResult>() {

                    @Override
                    public void loadSucceed(ServiceResult result) {
                        if (result != null) {
                            if (result.getError_code() == 0) {
                                iv_news_details_collection.setImageResource(R.mipmap.news_details_collectioned);
                                islike = true;
                                Tips.instance.tipLong("收藏成功");
                            }
                        }
                    }

                    @Override
                    public void loadFailed(VolleyError error) {
                        Tips.instance.tipLong("收藏失败");
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle calls are passed on to the header content once it exists.
        if (newsDetailsContent != null) {
            newsDetailsContent.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (newsDetailsContent != null) {
            newsDetailsContent.onPause();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        UIUtil.viewHideKeybord(et_content, inputMethod);
        // Returning false lets the list still scroll after the keyboard is hidden.
        return false;
    }

    /**
     * Called by the comment adapter when a reply is chosen: it stores the target comment id and
     * list index, shows a hint only when one is given, and opens the input through UIUtil with
     * 200L.
     */
    @Override
    public void setComtParam(int commentId, String editTextHint, int position) {
        this.position = position;
        this.parentcomtid = commentId;
        if (!TextUtils.isEmpty(editTextHint)) {
            et_content.setHint(editTextHint);
        }
        UIUtil.changeToWriteView(et_content, 200L, inputMethod);
    }

    @Override
    public int getNewsId() {
        return newsId;
    }

    @Override
    public String getReplyComtType() {
        return null;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void doSomeThingBefore() {

    }

    @Override
    public void doSomeThingAfter() {
        // After CommentUtils finishes, the rows are redrawn and the input goes back to top-level
        // comment mode.
        commentAdapter.notifyDataSetChanged();
        reSet();
    }

    /**
     * Restores the top-level defaults: parentcomtid 0, position -1, and empty text and hint.
     */
    private void reSet() {
        parentcomtid = 0;
        et_content.setText("");
        et_content.setHint("");
        position = -1;
    }

    private Bitmap getBitmapByDrawable(int id) {
        return BitmapFactory.decodeResource(getResources(), id);
    }

    /**
     * The QQ-zone and cancel items skip the bitmap because they use shareimg as a URL or need no
     * image. Other items use the launcher icon when there is no shareimg; otherwise the image is
     * downloaded on a background thread and dispatched in onPostExecute on the main thread.
     */
    private void shareGetImgBitmap(final View v) {
        if (v.getId() == R.id.iv_share_qzone || v.getId() == R.id.tv_share_cancle) {
            shareDialogItemClick(v, null);
        } else {
            if (TextUtils.isEmpty(shareimg)) {
                Bitmap bitmap = getBitmapByDrawable(R.mipmap.ic_launcher);
                shareDialogItemClick(v, bitmap);
            } else {
                new AsyncTask<Void, Void, Bitmap>() {

                    @Override
                    protected Bitmap doInBackground(Void... params) {
                        Bitmap bitmap = null;
                        // try-with-resources closes the stream; a null decode or any exception
                        // falls back to the launcher icon, so this always returns a bitmap.
                        try (InputStream in = new URL(shareimg).openStream()) {
                            bitmap = BitmapFactory.decodeStream(in);
                            if (bitmap == null) {
                                bitmap = getBitmapByDrawable(R.mipmap.ic_launcher);
                            }
                        } catch (Exception e) {
                            bitmap = getBitmapByDrawable(R.mipmap.ic_launcher);
                            e.printStackTrace();
                        }
                        return bitmap;
                    }

                    @Override
                    protected void onPostExecute(Bitmap result) {
                        shareDialogItemClick(v, result);
                        super.onPostExecute(result);
                    }

                }.execute();
            }
        }
    }

    private void shareDialogItemClick(View v, Bitmap bitmap) {
        if (!shareUrl.startsWith("http")) {
            shareUrl = "http://" + shareUrl;
        }
        LogHelper.i(TAG, "title=" + title);
        LogHelper.i(TAG, "shareUrl=" + shareUrl);
        LogHelper.i(TAG, "shareContent=" + sharesubtitle);
        LogHelper.i(TAG, "shareimg=" + shareimg);
        switch (v.getId()) {
            case R.id.iv_share_wechat:
                WeChatShare.getInstantce(this).shareToWeChat(shareUrl, title, sharesubtitle, bitmap);
                break;
            case R.id.iv_share_friend_circle:
                WeChatShare.getInstantce(this).shareFriendCircle(shareUrl, title, sharesubtitle, bitmap);
                break;
            case R.id.iv_share_qq:
                QzoneShareUtil.getInstantce(this).share2QQ(title, sharesubtitle, shareUrl, shareimg);
                break;
            case R.id.iv_share_qzone:
                QzoneShareUtil.getInstantce(this).share2Qzone(title, sharesubtitle, shareUrl, shareimg);
                break;
            case R.id.iv_share_weibo:
                new SinaShare(this).setTextObj(title + "    " + sharesubtitle)
                        .setImageObj(bitmap)
                        .setWebpageObj(title, sharesubtitle, bitmap, shareUrl)
                        .shareToSinaWibo();
                break;
            case R.id.iv_share_sms:
                // On 4.4 and later a plain-text ACTION_SEND intent goes to the default SMS app
                // when one is reported; earlier versions open an "sms:" view intent with the body
                // in the "sms_body" extra.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 使用4.4以上系统方式发送短信
                    String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(this);
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, title + " " + shareUrl + " 掌上滕州");
                    if (defaultSmsPackageName != null) {
                        sendIntent.setPackage(defaultSmsPackageName);
                    }
                    startActivity(sendIntent);
                } else {
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.setData(Uri.parse("sms:"));
                    sendIntent.putExtra("sms_body", title + " " + shareUrl + " 掌上滕州");
                    startActivity(sendIntent);
                }
                break;
            case R.id.tv_share_cancle:
                dismissDialog();
                break;
        }

        // Runs after every branch; when cancel has already dismissed the sheet, dialog is null and
        // this call does nothing.
        dismissDialog();

    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {

    }

    /**
     * Clearing the field makes repeated calls do nothing and lets showShareDialog create a new
     * sheet.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * The sheet is inflated again on each call, and each item sends its click back to onClick.
     */
    private void showShareDialog() {
        LinearLayout root = (LinearLayout) View.inflate(this, R.layout.dialog_action_share, null);

        root.findViewById(R.id.iv_share_wechat).setOnClickListener(this);// 微信朋友
        root.findViewById(R.id.iv_share_friend_circle).setOnClickListener(this);// 朋友圈
        root.findViewById(R.id.iv_share_weibo).setOnClickListener(this);// 微博
        root.findViewById(R.id.iv_share_qzone).setOnClickListener(this);// QQ空间
        root.findViewById(R.id.tv_share_cancle).setOnClickListener(this);
        root.findViewById(R.id.iv_share_qq).setOnClickListener(this);
        root.findViewById(R.id.iv_share_sms).setOnClickListener(this);
        dialog = ActionSheet.showSheet(this, root);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == COMMENT_CALLBACK && data != null) {
            int position = data.getIntExtra("position", -1);
            if (position != -1) {
                NewsComment newsComment = (NewsComment) data.getSerializableExtra("main_comment");
                // The existing comment object is updated in place: praise state is copied and its
                // child list is cleared and refilled, so the adapter keeps the same object.
                NewsComment comment = comments.get(position);
                comment.setIspraise(newsComment.getIspraise());
                comment.setPraisecount(newsComment.getPraisecount());
                comment.getChildcomtlist().clear();
                comment.getChildcomtlist().addAll(newsComment.getChildcomtlist());
                commentAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE) { // 处理web 上传照片
            LogHelper.e("tengzhou", "data = " + data);
            if (newsDetailsContent != null && newsDetailsContent.mUploadMessage != null) {
                // A cancelled or empty result gives null, but the callback is still answered and
                // then cleared, so the next chooser request starts fresh.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                newsDetailsContent.mUploadMessage.onReceiveValue(result);
                newsDetailsContent.mUploadMessage = null;
            }
        } else if (requestCode == REQUEST_SELECT_FILE && newsDetailsContent != null) {
            wvUploadFile(newsDetailsContent, resultCode, data);
        }
    }

    /**
     * FileChooserParams exists from API 21, hence the target annotation; parseResult gives null
     * when the pick was cancelled, and the callback is cleared after it is answered.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void wvUploadFile(NewsDetailsContent newsDetailsContent, int resultCode, Intent data) {
        if (newsDetailsContent.uploadMessage != null) {
            LogHelper.e("tengzhou", "=-jfsljflsdjflsdjflsdflsflsdjflsdkjfdslkfjlsdkfjs == ");
            newsDetailsContent.uploadMessage.onReceiveValue(
                    WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            newsDetailsContent.uploadMessage = null;
        }
    }
}
