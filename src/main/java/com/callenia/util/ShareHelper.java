/*
 * Shares an item through a social SDK. Each public method fixes a platform, turns its picture
 * argument into a UMImage (a local file, the bitmap shown in an ImageView, or a web address) and
 * its link through buildUrl, then calls share. share registers the app id that QQ or WeChat
 * platforms need, fills in the content, posts straight to the platform and toasts the outcome.
 * shareWithImage first lets the user pick the platform in a dialog.
 */
package com.callenia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.Toast;

import com.callenia.global.ServerConfig;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 分享（友盟社会化组件）：新浪微博、QQ、QQ空间、微信、微信朋友圈、腾讯微博。
 * 各 shareToXxx 的参数依次为：标题、内容、图片（网址或本地文件）、内容类型、内容id、链接；
 * 链接为空时由类型和id拼出分享页地址。
 */
public class ShareHelper {

	private static final String DESCRIPTOR = "com.umeng.share";
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

	/* 选择平台对话框的各项，与 CHOICE_MEDIA 一一对应 */
	private static final String[] CHOICE_NAMES = { "新浪微博", "QQ好友", "QQ空间",
			"微信好友", "微信朋友圈", "腾讯微博" };
	/**
	 * The dialog's chosen index picks from this array, so it must keep the same order and length
	 * as CHOICE_NAMES.
	 */
	private static final SHARE_MEDIA[] CHOICE_MEDIA = { SHARE_MEDIA.SINA,
			SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
			SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.TENCENT };

	private static ShareHelper instance;

	public static ShareHelper getInstance() {
		if (instance == null) {
			instance = new ShareHelper();
		}
		return instance;
	}

	/**
	 * Lets the user pick a platform, then shares the item there. The picture is the one shown in
	 * img when it has loaded, else imageUrl (may be ""); the link is the share page of type/id.
	 */
	public void shareWithImage(final ImageView img, final Activity context,
			final String title, final String content, final String imageUrl,
			final String type, final String id) {
		if (context == null) {
			return;
		}
		new AlertDialog.Builder(context).setItems(CHOICE_NAMES,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The picture and link are built only after a choice, so cancelling the
						// dialog writes no cache file and shares nothing.
						share(context, CHOICE_MEDIA[which], null, title, content,
								toImage(context, img, imageUrl),
								buildUrl(type, id, ""));
					}
				}).show();
	}

	/**
	 * The same item as shareWithImage, straight to Tencent Weibo.
	 */
	public void shareToTencentWeibo(ImageView img, Activity context, String title,
			String content, String imageUrl, String type, String id) {
		share(context, SHARE_MEDIA.TENCENT, null, title, content,
				toImage(context, img, imageUrl), buildUrl(type, id, ""));
	}

	/**
	 * There is no ImageView here, so the picture can only come from imageUrl. A non-empty
	 * targetUrl replaces the type/id page.
	 */
	public void shareToTencentWeibo(Activity context, String title,
			String content, String imageUrl, String type, String id,
			String targetUrl) {
		share(context, SHARE_MEDIA.TENCENT, null, title, content,
				toImage(context, null, imageUrl), buildUrl(type, id, targetUrl));
	}

	/**
	 * The file is shared only if it exists; otherwise the post carries text alone.
	 */
	public void shareToSina(Activity context, String title, String content,
			File image, String type, String id, String targetUrl) {
		share(context, SHARE_MEDIA.SINA, null, title, content,
				toImage(context, image), buildUrl(type, id, targetUrl));
	}

	/**
	 * As shareToSina with a web picture, through the caller's own service.
	 */
	public void shareToSinaWithController(Activity context, String title,
			String content, String imageUrl, String type, String id,
			String targetUrl, UMSocialService controller) {
		// Content is set on the caller's service instance rather than on the one looked up by
		// DESCRIPTOR.
		share(context, SHARE_MEDIA.SINA, controller, title, content,
				toImage(context, null, imageUrl), buildUrl(type, id, targetUrl));
	}

	public void shareToQQ(Activity context, String title, String content,
			String imageUrl, String type, String id, String targetUrl,
			UMSocialService controller) {
		share(context, SHARE_MEDIA.QQ, controller, title, content,
				toImage(context, null, imageUrl), buildUrl(type, id, targetUrl));
	}

	public void shareToQZone(Activity context, String title, String content,
			File image, String type, String id, String targetUrl) {
		// As shareToSina, sent to QQ Zone, which first gets the QQ app id registered in share.
		share(context, SHARE_MEDIA.QZONE, null, title, content,
				toImage(context, image), buildUrl(type, id, targetUrl));
	}

	public void shareToWeixin(Activity context, String title, String content,
			String imageUrl, String type, String id, String targetUrl) {
		share(context, SHARE_MEDIA.WEIXIN, null, title, content,
				toImage(context, null, imageUrl), buildUrl(type, id, targetUrl));
	}

	public void shareToWeixinCircle(Activity context, String title,
			String content, File image, String type, String id,
			String targetUrl) {
		// As shareToWeixin, but with a local file picture and the moments feed as target.
		share(context, SHARE_MEDIA.WEIXIN_CIRCLE, null, title, content,
				toImage(context, image), buildUrl(type, id, targetUrl));
	}

	/**
	 * WeChat takes title, text, link and picture as separate parts; the other platforms take one
	 * text (title, text and the link when the text does not hold it yet) plus the picture.
	 */
	private void share(final Activity context, SHARE_MEDIA media,
			UMSocialService controller, String title, String content,
			UMImage image, String url) {
		if (context == null) {
			return;
		}
		// Everything set below goes onto this one service before directShare.
		UMSocialService service = controller != null ? controller
				: UMServiceFactory.getUMSocialService(DESCRIPTOR,
						RequestType.SOCIAL);
		// The QQ and QQ Zone platforms get the QQ app id, and both WeChat targets get the WeChat
		// id. This registration runs on every share call.
		if (media == SHARE_MEDIA.QQ || media == SHARE_MEDIA.QZONE) {
			service.getConfig().supportAppPlatform(context, media, QQ_APP_ID, true);
		} else if (media == SHARE_MEDIA.WEIXIN
				|| media == SHARE_MEDIA.WEIXIN_CIRCLE) {
			service.getConfig().supportAppPlatform(context, media, WEIXIN_APP_ID,
					true);
		}
		String text = content == null ? "" : content;
		if (media == SHARE_MEDIA.WEIXIN || media == SHARE_MEDIA.WEIXIN_CIRCLE) {
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setShareContent(text);
			weixinContent.setTitle(title);
			weixinContent.setTargetUrl(url);
			if (image != null) {
				weixinContent.setShareImage(image);
			}
			service.setShareMedia(weixinContent);
		} else {
			StringBuilder sb = new StringBuilder();
			// The title is prepended only when the text does not already start with it. Title "Big
			// carp" with content "Big carp today" stays "Big carp today".
			if (title != null && title.length() > 0 && !text.startsWith(title)) {
				sb.append(title).append('\n');
			}
			sb.append(text);
			if (url.length() > 0 && !text.contains(url)) {
				sb.append(' ').append(url);
			}
			service.setShareContent(sb.toString());
			if (image != null) {
				service.setShareMedia(image);
			}
		}
		service.directShare(context, media,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						// Code 200 counts as success and any other code as failure.
						Toast.makeText(context, eCode == 200 ? "分享成功" : "分享失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * targetUrl when given, else the share page MOBILE_URL?type=..&id=.., else MOBILE_URL.
	 */
	private String buildUrl(String type, String id, String targetUrl) {
		// targetUrl is trimmed, and a blank one counts as absent. With type "pic" and id "12" the
		// result is MOBILE_URL + "?type=pic&id=12", and a null id gives "&id=".
		if (targetUrl != null && targetUrl.trim().length() > 0) {
			return targetUrl.trim();
		}
		if (type == null || type.length() == 0) {
			return ServerConfig.MOBILE_URL;
		}
		return ServerConfig.MOBILE_URL + "?type=" + type + "&id="
				+ (id == null ? "" : id);
	}

	/**
	 * Returns null for a null or missing file, so share sends no picture.
	 */
	private UMImage toImage(Activity context, File file) {
		if (file != null && file.exists()) {
			return new UMImage(context, file);
		}
		return null;
	}

	/**
	 * The bitmap shown in img is written to the cache directory and shared from there; without
	 * one the web picture is used, and without either no picture.
	 */
	private UMImage toImage(Activity context, ImageView img, String imageUrl) {
		if (img != null) {
			Drawable drawable = img.getDrawable();
			if (drawable instanceof BitmapDrawable
					&& ((BitmapDrawable) drawable).getBitmap() != null) {
				// The file name is fixed, so each share overwrites the previous share.jpg. JPEG at
				// quality 90 drops any transparency.
				File file = new File(context.getCacheDir(), "share.jpg");
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(file);
					((BitmapDrawable) drawable).getBitmap().compress(
							Bitmap.CompressFormat.JPEG, 90, out);
					// If writing fails, the exception is printed and the code falls through to the
					// web address.
					return new UMImage(context, file);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (out != null) {
							out.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Any address starting with "http" counts, https included. "" or a local path gives no
		// picture.
		if (imageUrl != null && imageUrl.startsWith("http")) {
			return new UMImage(context, imageUrl);
		}
		return null;
	}

}
