package com.dalravik.tingting.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.dalravik.tingting.common.ShareChannel;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Shares a page of the older screens (an album, a program, a private radio) through the share
 * SDK's board, where the user picks the platform: title, text and picture lead to url. The
 * listener hears how the share ended. The service returned is the one whose sign-in results the
 * screen hands back in onActivityResult.
 */
public class ShareHelper {

	public static UMSocialService share(ShareChannel channel, Activity activity, String title, String text,
			Bitmap picture, String url, final SnsPostListener listener) {
		UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share." + channel.name());
		UMWeb web = new UMWeb(url);
		web.setTitle(title);
		web.setDescription(text);
		if (picture != null) {
			web.setThumb(new UMImage(activity, picture));
		}
		if (listener != null) {
			listener.onStart();
		}
		new ShareAction(activity).withMedia(web).setDisplayList(SHARE_MEDIA.values()).setCallback(new ShareResultListener(listener)).open();
		return service;
	}

	/** The same with the picture given by its address (imageUrl; none when empty). */
	public static UMSocialService share(ShareChannel channel, Activity activity, String title, String text,
			String imageUrl, String url, final SnsPostListener listener) {
		UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share." + channel.name());
		UMWeb web = new UMWeb(url);
		web.setTitle(title);
		web.setDescription(text);
		if (imageUrl != null && imageUrl.length() > 0) {
			web.setThumb(new UMImage(activity, imageUrl));
		}
		if (listener != null) {
			listener.onStart();
		}
		new ShareAction(activity).withMedia(web).setDisplayList(SHARE_MEDIA.values()).setCallback(new ShareResultListener(listener)).open();
		return service;
	}

	/** Tells the older listener how the share ended. */
	static class ShareResultListener implements UMShareListener {
		private final SnsPostListener listener;

		ShareResultListener(SnsPostListener listener) {
			this.listener = listener;
		}

		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			if (listener != null) {
				listener.onComplete(platform, StatusCode.ST_CODE_SUCCESSED, null);
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			if (listener != null) {
				listener.onComplete(platform, StatusCode.ST_CODE_ERROR, null);
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			if (listener != null) {
				listener.onComplete(platform, StatusCode.ST_CODE_ERROR_CANCEL, null);
			}
		}
	}
}
