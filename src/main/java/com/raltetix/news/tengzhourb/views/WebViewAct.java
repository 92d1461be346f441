package com.raltetix.news.tengzhourb.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.base.App;
import com.raltetix.news.tengzhourb.base.BaseActivity;
import com.raltetix.news.tengzhourb.module.serve.domain.OrderInfo;
import com.raltetix.news.tengzhourb.module.serve.factory.ServiceDataTool;
import com.raltetix.news.tengzhourb.net.VolleyCallBack;
import com.raltetix.news.tengzhourb.utils.DialogUtil;
import com.raltetix.news.tengzhourb.utils.LogHelper;
import com.raltetix.news.tengzhourb.utils.Tips;
import com.raltetix.news.tengzhourb.utils.Utils;
import com.raltetix.news.tengzhourb.utils.alipay.AlipayUtil;
import com.raltetix.news.tengzhourb.utils.alipay.PayResult;
import com.raltetix.news.tengzhourb.utils.share.qq.QzoneShareUtil;
import com.raltetix.news.tengzhourb.utils.share.sina.SinaShare;
import com.raltetix.news.tengzhourb.utils.share.wx.WeChatShare;
import com.android.volley.VolleyError;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

/**
 * 论坛web页面
 */
public class WebViewAct extends BaseActivity implements AlipayUtil.AlipayCallback {

	@ViewInject(R.id.wv_discuz)
	private WebView wv_discuz;
	@ViewInject(R.id.ll_share)
	private LinearLayout ll_share;
	@ViewInject(R.id.ll_webviewact_back)
	private LinearLayout ll_webviewact_back;
	@ViewInject(R.id.title_middle)
	private TextView title_middle;
	/**
	 * -1 means no thread id was passed, because it is the default given to getIntExtra; any other
	 * value makes init load that forum thread.
	 */
	private int tid;

	/**
	 * Starts from the intent extra and can later be replaced by page titles in onReceivedTitle; an
	 * empty value blocks sharing in onClick.
	 */
	private String shareTitle;
	/**
	 * Address of the share image; when it is empty the launcher icon is used instead, while the QQ
	 * targets receive the address itself.
	 */
	private String shareImg;
	/**
	 * The share sheet currently on screen; dismissDialog nulls it after dismissing, so a second
	 * dismiss does nothing.
	 */
	private Dialog dialog;
	/**
	 * Set from the intent, then overwritten in shareDialogItemClick with the address the WebView
	 * currently shows.
	 */
	private String url;

	/**
	 * Intent extra keys read in initViews.
	 */
	public static final String TITLE = "title";
	public static final String IMGURL = "imgUrl";
	public static final String TID = "tid";
	public static final String URL = "url";

	public static final String TOPICURL = "topicurl";
	private String topicUrl;

	// 开始只有一次url回调，重定向不需要标题
	private int navigationCount = -1;
	/** 支付宝-支付成功之后的回调页面 */
	private String return_url;

	@Override
	protected int getChildInflateLayout() {
		return R.layout.act_webview;
	}

	@Override
	protected void initViews() {
		// Any extra may be absent; the strings then stay null, which init and onClick treat as
		// empty.
		topicUrl = getIntent().getStringExtra(TOPICURL);
		url = getIntent().getStringExtra(URL);
		shareTitle = getIntent().getStringExtra(TITLE);
		shareImg = getIntent().getStringExtra(IMGURL);
		tid = getIntent().getIntExtra(TID, -1);

		ll_share.setOnClickListener(this);
		ll_webviewact_back.setOnClickListener(this);
		// public_title_left is inherited from BaseActivity and shares the same click handler as
		// the back row.
		public_title_left.setOnClickListener(this);
		// init must run after the extras are read, because it chooses what to load from tid,
		// topicUrl and url.
		init();
	}

	@Override
	public void onClick(View v) {
		// Handles the title bar buttons and also the share sheet items registered in
		// showShareDialog; any id not matched here falls to default and is treated as a share
		// target.
		switch (v.getId()) {
			case R.id.ll_webviewact_back:
			case R.id.public_title_left:
				this.finish();
				// Called right after finish so the closing uses these animations.
				WebViewAct.this.overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
				break;
			case R.id.ll_share:
				// shareTitle can be filled later from the page title, so an empty one usually
				// means the page is still loading.
				if (TextUtils.isEmpty(shareTitle)) {
					Tips.instance.tipShort("数据加载中或无可分享的内容");
					break;
				}
				showShareDialog();
				break;
			default:
				shareGetImgBitmap(v);
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		WebSettings settings = wv_discuz.getSettings();

		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// Pages are always fetched from the network rather than from the cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv_discuz.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		settings.setDomStorageEnabled(true);
		settings.setBlockNetworkImage(false);

		settings.setBuiltInZoomControls(false);

		// One loading dialog per init: it is shown on every page start and dismissed on every page
		// finish.
		final Dialog loadingDialog = DialogUtil.createLoading(WebViewAct.this);

		wv_discuz.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// true means the WebView does not load the address itself.
				boolean flag = true;
				LogHelper.i("tz", url);
				// Each intercepted navigation adds one, so the first makes it 0 and the second
				// makes it 1; onReceivedTitle lets page titles replace a non-empty shareTitle only
				// once it is above 0.
				navigationCount++;
				if (url.startsWith("tengzhou://")) {
					// Everything after the first '?' is taken as the query; with no '?', indexOf
					// gives -1 and substring(0) keeps the whole address.
					String param = url.substring(url.indexOf("?") + 1);
					Map<String, String> paramMap = Utils.getUrlParam(param, "&");
					// A missing "id" gives null, and no payment is started.
					String orderId = paramMap.get("id");
					if (!TextUtils.isEmpty(orderId)) {
						// 获取支付订单并支付
						getOrderInfoAndPay(orderId);
					}
					url.replaceFirst("tengzhou://", "");
				} else if (url.startsWith("tel:") || url.startsWith("tel://")) {
					// tel: links open the dialer with the number filled in instead of loading in
					// the page; returning true stops the WebView from handling them.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					WebViewAct.this.startActivity(intent);
				} else {
					view.loadUrl(url);
					flag = super.shouldOverrideUrlLoading(view, url);
				}
				return flag;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();// 证书无效时不加载页面
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadingDialog.dismiss();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (loadingDialog != null) {
					loadingDialog.show();
				}
			}

		});

		wv_discuz.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				// Back walks back through the WebView history while there is any; returning false
				// otherwise lets the activity handle the key.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK) && wv_discuz.canGoBack()) {
					wv_discuz.goBack();
					flag = true;
				}
				return flag;
			}

		});

		// Priority is tid, then topicUrl, then url; only the third path installs the
		// WebChromeClient, so title updates and file choosers work only there.
		if (tid != -1) {
			wv_discuz.loadUrl("http://bbs.forum.example/forum.php?mod=viewthread&tid=" + tid);
			LogHelper.e("WebViewAct.init", "http://bbs.forum.example/forum.php?mod=viewthread&tid=" + tid);
		} else if (topicUrl != null && !topicUrl.equals("")) {
			wv_discuz.loadUrl(topicUrl);
			title_middle.setText("我的帖子");
		} else {
			public_title_middle.setText("");
			// Read again from the same extra as in initViews.
			url = getIntent().getStringExtra(URL);
			LogHelper.e("WebViewAct.init", "url === " + url);
			if (!TextUtils.isEmpty(url)) {
				WebChromeClient wvcc = new WebChromeClient() {
					@Override
					public void onReceivedTitle(WebView view, String title) {
						super.onReceivedTitle(view, title);
						LogHelper.i("ANDROID_LAB", "TITLE = " + title + " shareTitle = " + shareTitle + " navigationCount = " + navigationCount);
						title_middle.setText(title);
						// Example: opened without a TITLE extra, the first page title fills
						// shareTitle; opened with one, it is kept until navigationCount passes 0.
						if ((TextUtils.isEmpty(shareTitle) || navigationCount > 0)) {
							shareTitle = title;
						}
					}

					// These openFileChooser overloads carry no @Override; each stores the callback
					// in mUploadMessage and starts a picker under FILECHOOSER_RESULTCODE, which
					// onActivityResult answers.
					public void openFileChooser(ValueCallback<Uri> uploadMsg) {
						LogHelper.e("tengzhou", "11111 uploadMsg = " + uploadMsg);
						mUploadMessage = uploadMsg;
						Intent i = new Intent(Intent.ACTION_GET_CONTENT);
						i.addCategory(Intent.CATEGORY_OPENABLE);
						i.setType("image/*");
						startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
					}

					// Unlike the other two overloads, this one accepts any file type, not only
					// images.
					public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
						LogHelper.e("tengzhou", "22222 uploadMsg = " + uploadMsg);
						mUploadMessage = uploadMsg;
						Intent i = new Intent(Intent.ACTION_GET_CONTENT);
						i.addCategory(Intent.CATEGORY_OPENABLE);
						i.setType("*/*");
						startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
					}

					public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
						LogHelper.e("tengzhou", "33333 uploadMsg = " + uploadMsg);
						mUploadMessage = uploadMsg;
						Intent i = new Intent(Intent.ACTION_GET_CONTENT);
						i.addCategory(Intent.CATEGORY_OPENABLE);
						i.setType("image/*");
						startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
					}

					//Android 5.0以上图片选择方式
					@TargetApi(Build.VERSION_CODES.LOLLIPOP)
					@Override
					public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
						// A callback still pending from an earlier chooser is answered with null
						// first, so that request ends before the new one is stored.
						if (uploadMessage != null) {
							uploadMessage.onReceiveValue(null);
							uploadMessage = null;
						}
						LogHelper.e("tengzhou", "============================================================ ");
						uploadMessage = filePathCallback;
						// The picker intent is built from the page's own chooser parameters.
						Intent intent = fileChooserParams.createIntent();
						try {
							startActivityForResult(intent, WVJB_UPLOAD_FILE_CHOOSER);
						} catch (ActivityNotFoundException e) {
							// If no app can pick files, the callback is dropped and false tells
							// the WebView that no chooser was shown.
							uploadMessage = null;
							Toast.makeText(App.getContext(), "Cannot open file chooser", Toast.LENGTH_LONG).show();
							return false;
						}
						return true;
					}


				};

				wv_discuz.setWebChromeClient(wvcc);
				if (!url.startsWith("http")) {
					url = "http://" + url;
				}
				wv_discuz.loadUrl(url);
			}
		}

	}

	@SuppressWarnings("deprecation")
	private Bitmap getBitmapByDrawable(int id) {
		return BitmapFactory.decodeResource(getResources(), id);
	}

	private void shareGetImgBitmap(final View v) {
		// The Qzone target and cancel need no bitmap (Qzone gets the image address), so they skip
		// the download.
		if ((v.getId() == R.id.iv_share_qzone || v.getId() == R.id.tv_share_cancle)) {
			shareDialogItemClick(v, null);
			return;
		}
		if (TextUtils.isEmpty(shareImg)) {
			Bitmap bitmap = getBitmapByDrawable(R.mipmap.ic_launcher);
			shareDialogItemClick(v, bitmap);
		} else {
			// The image is fetched off the main thread; onPostExecute runs back on the main thread
			// to continue the share.
			new AsyncTask<Void, Void, Bitmap>() {

				@Override
				protected Bitmap doInBackground(Void... params) {
					Bitmap decodeStream = null;
					try (InputStream in = new URL(shareImg).openStream()) {
						decodeStream = BitmapFactory.decodeStream(in);
						// decodeStream gives null for data it cannot decode, so the launcher icon
						// is used, just as on a network error.
						if (decodeStream == null) {
							decodeStream = getBitmapByDrawable(R.mipmap.ic_launcher);
						}
					} catch (Exception e) {
						decodeStream = getBitmapByDrawable(R.mipmap.ic_launcher);
						e.printStackTrace();
					}
					return decodeStream;
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					shareDialogItemClick(v, result);
					super.onPostExecute(result);
				}
			}.execute();
		}

	}

	private void shareDialogItemClick(final View v, Bitmap bitmap) {
		// 分享点击事件
		// Before a page has committed, the WebView has no address yet; the one the screen loads
		// stands in.
		if (wv_discuz.getUrl() != null) {
			url = wv_discuz.getUrl();
		}
		if (!url.startsWith("http")) {
			url = "http://" + url;
		}
		LogHelper.i("WebViewAct", "title=" + shareTitle);
		LogHelper.i("WebViewAct", "shareUrl=" + url);
		LogHelper.i("WebViewAct", "shareimg=" + shareImg);
		switch (v.getId()) {
			case R.id.iv_share_wechat:
				// 微信
				WeChatShare.getInstantce(this).shareToWeChat(url, shareTitle, "", bitmap);
				break;

			case R.id.iv_share_friend_circle:
				// 朋友圈
				WeChatShare.getInstantce(this).shareFriendCircle(url, shareTitle, "", bitmap);
				break;

			case R.id.iv_share_qzone:
				// QQ空间
				QzoneShareUtil.getInstantce(WebViewAct.this).share2Qzone(shareTitle, "", url, shareImg);
				break;

			case R.id.iv_share_weibo:
				// 微博
				Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
				new SinaShare(this).setTextObj(shareTitle).setImageObj(thumb).setWebpageObj(shareTitle, "", thumb, url).shareToSinaWibo();
				break;

			case R.id.iv_share_qq:
				// QQ
				QzoneShareUtil.getInstantce(WebViewAct.this).share2QQ(shareTitle, "", url, shareImg);
				break;

			case R.id.iv_share_sms:
				// 短信
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(this);      // 取得默认的短信软件包名
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					// The message is the title, a space, the page address, and the app name.
					sendIntent.putExtra(Intent.EXTRA_TEXT, shareTitle + " " + url + " 掌上滕州");
					if (defaultSmsPackageName != null)                                   // 有些手机没有安装短信软件
					{
						sendIntent.setPackage(defaultSmsPackageName);
					}
					startActivity(sendIntent);
				} else {
					// Before KitKat, an sms: view intent carries the text in the sms_body extra.
					Intent sendIntent = new Intent(Intent.ACTION_VIEW);
					sendIntent.setData(Uri.parse("sms:"));
					sendIntent.putExtra("sms_body", shareTitle + " " + url + " 掌上滕州");
					startActivity(sendIntent);
				}

				break;

			case R.id.tv_share_cancle:
				// 取消
				dismissDialog();
				break;
		}
		// Runs after every target, so cancel dismisses twice; the second call finds dialog null
		// and does nothing.
		dismissDialog();
	}

	/** 网页选择文件上传 **/
	public ValueCallback<Uri> mUploadMessage;
	/**
	 * mUploadMessage serves the openFileChooser overloads with a single Uri; uploadMessage serves
	 * onShowFileChooser with an array.
	 */
	public ValueCallback<Uri[]> uploadMessage;
	/**
	 * The two request codes tell the two chooser paths apart in onActivityResult.
	 */
	private static final int FILECHOOSER_RESULTCODE = 10010;
	private static final int WVJB_UPLOAD_FILE_CHOOSER = 10030;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FILECHOOSER_RESULTCODE) {
			LogHelper.e("tengzhou", "data = " + data);
			// No pending callback means there is nothing to answer.
			if (null == mUploadMessage) {
				return;
			}
			Uri result = null;
			
			// A cancelled or empty result sends null, so the page's pending request still gets an
			// answer; the callback is then cleared so it is not answered twice.
			if (data != null && resultCode == Activity.RESULT_OK) {
				result = data.getData();
			}
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		} else if (requestCode == WVJB_UPLOAD_FILE_CHOOSER) {
			wvUploadFile(resultCode, data);
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void wvUploadFile(int resultCode, Intent data) {
		if (uploadMessage == null) {
			return;
		}
		// parseResult turns the picker result into a Uri array, or null when nothing was picked.
		uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
		uploadMessage = null;
	}

	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private void showShareDialog() {
		// 分享对话框
		LinearLayout ll = (LinearLayout) View.inflate(this, R.layout.dialog_action_share, null);
		ll.findViewById(R.id.iv_share_wechat).setOnClickListener(this);
		ll.findViewById(R.id.iv_share_friend_circle).setOnClickListener(this);
		ll.findViewById(R.id.iv_share_weibo).setOnClickListener(this);
		ll.findViewById(R.id.iv_share_qzone).setOnClickListener(this);
		ll.findViewById(R.id.tv_share_cancle).setOnClickListener(this);
		ll.findViewById(R.id.iv_share_qq).setOnClickListener(this);
		ll.findViewById(R.id.iv_share_sms).setOnClickListener(this);

		// Kept so that dismissDialog can close the sheet after a target is chosen.
		dialog = ActionSheet.showSheet(WebViewAct.this, ll);
	}

	/**
	 * 获取支付订单信息并调起支付宝支付
	 */
	private void getOrderInfoAndPay(String orderId) {
		// The order arrives asynchronously in loadSucceed or loadFailed.
		ServiceDataTool.getInstance().getOrderPayInfo(null, orderId, new VolleyCallBack<OrderInfo>() {
			@Override
			public void loadSucceed(OrderInfo result) {
				if (result != null) {
					// Stored so that payCallback can load it after a successful payment; a null
					// order ends the flow silently.
					return_url = result.getReturn_url();
					// The activity is passed twice; it implements AlipayUtil.AlipayCallback, so
					// payCallback here receives the result.
					AlipayUtil alipayUtil = new AlipayUtil(WebViewAct.this, WebViewAct.this);
					alipayUtil.callAlipay(result.getOut_trade_no(), result.getSubject(), result.getBody(), result.getTotal_fee(), result.getNotify_url(), result
							.getShow_url());
				}
			}

			@Override
			public void loadFailed(VolleyError volleyError) {
				Tips.instance.tipShort("获取订单失败，请检查网络");
			}

		});
	}

	/**
	 * 支付宝支付回调
	 */
	@Override
	public void payCallback(PayResult payResult) {
		String resultStatus = payResult.getResultStatus();
		// 判断resultStatus 为“9000”则代表支付成功
		if (TextUtils.equals(resultStatus, "9000")) {
			Toast.makeText(App.getInstance(), "支付成功", Toast.LENGTH_SHORT).show();
			// return_url is loaded only on success, and only when the order supplied one.
			if (!TextUtils.isEmpty(return_url)) {
				wv_discuz.loadUrl(return_url);
			}
		} else {
			// 判断resultStatus 为非"9000"则代表可能支付失败
			// "8000"代表支付结果还在等待确认
			if (TextUtils.equals(resultStatus, "8000")) {
				Toast.makeText(App.getInstance(), "支付结果确认中", Toast.LENGTH_SHORT).show();
			} else {
				// "6001"为用户取消，其他值为支付失败
				if (TextUtils.equals(resultStatus, "6001")) {
					Toast.makeText(App.getInstance(), "支付取消", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(App.getInstance(), "支付失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
		// Cleared after every outcome so that a later payment without a return address cannot
		// reload an old one.
		return_url = null;
	}
}
