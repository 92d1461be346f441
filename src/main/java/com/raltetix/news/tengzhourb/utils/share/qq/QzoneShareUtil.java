/*
 * Shares a link, with a title, summary and image, to QQ or Qzone through the Tencent SDK, and logs
 * the result. Only one instance exists per process. It holds a Tencent object, created once with
 * the QQ app id, and the Activity from the most recent getInstantce call. Each share builds a
 * Bundle of parameters and passes it to the SDK on a new thread, and the listener only logs a
 * cancel, an error or a success.
 */
package com.raltetix.news.tengzhourb.utils.share.qq;

import android.app.Activity;
import android.os.Bundle;

import com.raltetix.news.tengzhourb.utils.LogHelper;
import com.raltetix.news.tengzhourb.utils.share.config.ShareKeys;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Process-wide singleton around the QQ SDK's Tencent object; each call hands it the Activity that
 * the next share runs against.
 */
public class QzoneShareUtil {

	private static QzoneShareUtil instance = null;

	public Tencent mTencent;

	/**
	 * Replaced on every getInstantce call, so each share runs against the latest caller's
	 * Activity, while mTencent was created with the first caller's Activity.
	 */
	private Activity context;

	private QzoneShareUtil(Activity context) {
		this.context = context;
	}

	/**
	 * The same instance is returned, now holding the calling Activity. initTencent runs once,
	 * inside the lock.
	 */
	public static QzoneShareUtil getInstantce(Activity context) {
		if (instance == null) {
			synchronized (QzoneShareUtil.class) {
				if (instance == null) {
					instance = new QzoneShareUtil(context);
					instance.initTencent();
				}
			}
		}
		// Runs even when the instance already existed, so a new Activity replaces the one stored
		// earlier.
		instance.context = context;
		return instance;
	}

	public void initTencent() {
		// Called from getInstantce after the constructor has set context; calling it again
		// replaces mTencent.
		mTencent = Tencent.createInstance(ShareKeys.QQ_APP_ID, context);
	}

	/**
	 * 分享到QQ空间
	 * 
	 * @param params
	 */
	private void doShareToQzone(final Bundle params) {
		// A fresh thread starts for each share; nothing waits for it.
		new Thread(new Runnable() {

			@Override
			public void run() {
				mTencent.shareToQzone(context, params,
						new IUiListener() {
							@Override
							public void onCancel() {
								LogHelper.i("QzoneShareUtil", "取消分享");
							}

							@Override
							public void onError(UiError e) {

								LogHelper.i("QzoneShareUtil", "分享失败" + e.errorCode
										+ "  " + e.errorMessage);
							}

							@Override
							public void onComplete(Object response) {
								// The response is cast to JSONObject, so a response of any other
								// type would throw ClassCastException here.
								LogHelper.i("QzoneShareUtil", "分享成功"
										+ ((JSONObject) response).toString());
							}

						});
			}
		}).start();

	}
	
	/**
	 * 分享到QQ空间
	 * @param title
	 * @param summary
	 * @param targetUrl
	 * @param imgUrl
	 */

	public void share2Qzone(String title, String summary, String targetUrl,
			String imgUrl) {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("targetUrl", targetUrl);
		// Qzone receives the image as a one-element list under "imageUrl", while share2QQ puts the
		// same key as a single string.
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(imgUrl);
		params.putStringArrayList("imageUrl", imageUrls);
		doShareToQzone(params);
	}

	/**
	 * 分享给QQ
	 * @param title
	 * @param summary
	 * @param targetUrl
	 * @param imgUrl
	 */
	public void share2QQ(String title, String summary, String targetUrl,
			String imgUrl) {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("targetUrl", targetUrl);
		params.putString("imageUrl", imgUrl);
		doShareToQQ(params);
	}

	private void doShareToQQ(final Bundle params) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				mTencent.shareToQQ(context, params, new IUiListener() {

					@Override
					public void onCancel() {
						LogHelper.i("QzoneShareUtil", "取消分享");
					}

					@Override
					public void onError(UiError e) {
						LogHelper.i("QzoneShareUtil", "分享失败" + e.errorCode + "  "
								+ e.errorMessage);
					}

					@Override
					public void onComplete(Object response) {
						LogHelper.i("QzoneShareUtil",
								"分享成功" + ((JSONObject) response).toString());
					}
				});
			}
		}).start();
	}
}
