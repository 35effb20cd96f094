/*
 * Shows a short toast in the given context when a share from an older screen ends, and does
 * nothing when the share starts.
 */
package com.dalravik.tingting.util;

import android.content.Context;
import android.widget.Toast;

import com.dalravik.tingting.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

/** Tells the user how a share of an older screen ended (shared or not). */
public class ShareToastListener implements SnsPostListener {
	private final Context context;

	public ShareToastListener(Context context) {
		this.context = context;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity) {
		// Only ST_CODE_SUCCESSED counts as shared. An error, a cancel or any other status shows
		// the failure text.
		Toast.makeText(context, status == StatusCode.ST_CODE_SUCCESSED ? R.string.share_successful_content
				: R.string.live_share_fail, Toast.LENGTH_SHORT).show();
	}
}
