package com.raltetix.news.tengzhourb.utils.share.sina;

import android.app.Activity;
import android.graphics.Bitmap;

import com.raltetix.news.tengzhourb.utils.share.config.ShareKeys;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * 分享到新浪微博: 依次设置文字、图片、网页, 再由 shareToSinaWibo 交给微博客户端.
 */
public class SinaShare {

	/**
	 * The web page card's thumbnail is scaled to this size, to stay within the 32 KB limit.
	 */
	public static final int THUMB_SIZE = 150;

	private Activity activity;

	private WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

	public SinaShare(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 文字
	 */
	public SinaShare setTextObj(String text) {
		TextObject textObject = new TextObject();
		textObject.text = text;
		weiboMessage.textObject = textObject;
		return this;
	}

	/**
	 * 图片
	 */
	public SinaShare setImageObj(Bitmap bitmap) {
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(bitmap);
		weiboMessage.imageObject = imageObject;
		return this;
	}

	/**
	 * 网页
	 *
	 * @param title
	 * @param desc
	 * @param thumb 缩略图
	 * @param url   网页地址
	 */
	public SinaShare setWebpageObj(String title, String desc, Bitmap thumb, String url) {
		WebpageObject webpageObject = new WebpageObject();
		webpageObject.title = title;
		webpageObject.description = desc;
		// The source bitmap is left as it is: the same one may be the post's picture.
		webpageObject.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
		webpageObject.actionUrl = url;
		webpageObject.defaultText = title;
		weiboMessage.mediaObject = webpageObject;
		return this;
	}

	/**
	 * 把消息交给微博客户端
	 */
	public void shareToSinaWibo() {
		IWeiboShareAPI weiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, ShareKeys.SINA_APP_KEY);
		weiboShareAPI.registerApp();
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用 transaction 唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		weiboShareAPI.sendRequest(activity, request);
	}
}
