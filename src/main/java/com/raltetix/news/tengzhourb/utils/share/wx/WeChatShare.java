/*
 * Shares a web link, with a title, a description and a thumbnail, to a WeChat chat or to Moments,
 * and starts a WeChat login, through the WeChat SDK. getInstantce builds one instance from the
 * first Context it receives, which creates the static api and registers the app id. Every later
 * request goes through that api. Before each share, the bitmap is scaled to 150x150, encoded as
 * PNG, and shrunk if the result is over 32 KB. A flag then picks the chat or Moments scene.
 */
package com.raltetix.news.tengzhourb.utils.share.wx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;

import com.raltetix.news.tengzhourb.utils.share.config.ShareKeys;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WeChatShare {

	/**
	 * Set only by initWxConfig and used by every send, so getInstantce must run before any share
	 * or login.
	 */
	private static IWXAPI api;

	private static WeChatShare instance = null;

	private Context context;

	public static final int THUMB_SIZE = 150;

	private WeChatShare(Context context) {
		this.context = context;
	}

	/**
	 * Unlike QzoneShareUtil, later calls do not replace context, so the first Context stays in
	 * use.
	 */
	public static WeChatShare getInstantce(Context context) {
		if (instance == null) {
			synchronized (WeChatShare.class) {
				if (instance == null) {
					instance = new WeChatShare(context);
					instance.initWxConfig();
				}
			}
		}
		return instance;
	}

	@SuppressLint("SimpleDateFormat")
	public static String getFormatCurrentTime() {
		// Gives the login request its state value; note the two spaces between date and time.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd  HH:mm:ss");
		String date = sDateFormat.format(new Date());
		return date;
	}

	public void initWxConfig() {
		api = WXAPIFactory.createWXAPI(context, ShareKeys.WXAPP_ID, true);
		api.registerApp(ShareKeys.WXAPP_ID);
	}

	/**
	 * 分享给微信朋友圈
	 * 
	 * @param url
	 * @param title
	 * @param desc
	 * @param bitmap
	 */
	public void shareFriendCircle(String url, String title, String desc,
			Bitmap bitmap) {
		shareToWx(url, title, desc, bitmap, false);
	}

	/**
	 * 分享给微信好友
	 * 
	 * @param url
	 * @param title
	 * @param desc
	 * @param bitmap
	 */
	public void shareToWeChat(String url, String title, String desc,
			Bitmap bitmap) {
		shareToWx(url, title, desc, bitmap, true);
	}

	private void shareToWx(String url, String title, String desc,
			Bitmap bitmap, boolean target) {

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = desc;
		byte[] byteArray;
		try {
			// The scaling ignores aspect ratio. If bitmap is null this throws, the catch swallows
			// it, and the message is sent without thumbData.
			bitmap = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE,
					true);

			// Recycles the scaled copy once it has been encoded as a PNG at quality 100.
			byteArray = compressImageDisplay(bmpToByteArray(bitmap, true));

			msg.thumbData = byteArray;
		} catch (Exception e) {
			e.printStackTrace();
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Builds "web" followed by the current milliseconds.
		req.transaction = buildTransaction("web");
		req.message = msg;
		// true selects a chat (WXSceneSession); false selects Moments (WXSceneTimeline).
		if (target) {

			// 标识发送给朋友
			req.scene = SendMessageToWX.Req.WXSceneSession;

		} else {

			// 标识发送到朋友圈

			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}

		api.sendReq(req);

	}

	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	public static final long SIZE_32K = 32 * 1024;
	private static final int SIZE_RATIO_DEFAULT = 75;

	/**
	 * Returns the input unchanged when it is null or at most 32768 bytes. Otherwise it decodes the
	 * bounds, sets the sample size to the longest side divided by 75 (at least 1), decodes again
	 * and re-encodes as PNG. It returns null when the bounds are unreadable or memory runs out.
	 */
	public byte[] compressImageDisplay(byte[] bmpBytes) {
		try {
			if (null == bmpBytes || SIZE_32K >= bmpBytes.length) {
				return bmpBytes;
			}

			final int sizeRatio = SIZE_RATIO_DEFAULT;
			// PNG is lossless, so this quality of 0 is ignored.
			final int quality = 0;
			final CompressFormat compressFormat = Bitmap.CompressFormat.PNG;

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bmpBytes, 0, bmpBytes.length, options);
			if (options.outWidth > 0 && options.outHeight > 0) {
				options.inJustDecodeBounds = false;
				int sizeOut = Math.max(options.outWidth, options.outHeight);
				// For example, a 150x150 image gives 150/75 = 2, so it decodes at about 75x75; 74
				// pixels or fewer gives 0, which is raised to 1.
				options.inSampleSize = (int) ((float) sizeOut / (float) sizeRatio);
				if (options.inSampleSize <= 0) {
					options.inSampleSize = 1;
				}
				Bitmap bitmap = BitmapFactory.decodeByteArray(bmpBytes, 0,
						bmpBytes.length, options);
				bmpBytes = null;
				return bitmapToBytes(bitmap, compressFormat, quality);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns null for a null bitmap or a failed compress. The finally block closes the stream
	 * only when the normal path did not already close it and set it to null.
	 */
	private byte[] bitmapToBytes(Bitmap bitmap, CompressFormat compressFormat,
			int quality) {
		byte[] bytesThumb = null;
		if (null != bitmap) {
			ByteArrayOutputStream baosThumb = null;
			try {
				baosThumb = new ByteArrayOutputStream();
				bitmap.compress(compressFormat, quality, baosThumb);
				baosThumb.flush();
				bytesThumb = baosThumb.toByteArray();
				baosThumb.close();
				baosThumb = null;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != baosThumb) {
					try {
						baosThumb.close();
						baosThumb = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bytesThumb;
	}

	/**
	 * Recycles only after compress and before the bytes are read, so a caller must not use bmp
	 * again when needRecycle is true.
	 */
	public byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);

		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 微信登录
	 */
	public void wechatLogin() {
		SendAuth.Req req = new SendAuth.Req();
		// The openId field is set to this app's WeChat app id.
		req.openId = ShareKeys.WXAPP_ID;
		req.scope = "snsapi_userinfo";
		req.state = getFormatCurrentTime();
		api.sendReq(req);

	}
}
