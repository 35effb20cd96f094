package com.dalravik.tingting.common;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.tt.base.utils.image.ImageShowUtils;

/**
 * The older screens' image loader: each kind of picture (cover, avatar, full picture) goes to the
 * app's own loader, ImageShowUtils. A null or empty url leaves the view as it is, except an avatar,
 * which falls back to the default head.
 */
public class ImageLoader {

	private static final ImageLoader INSTANCE = new ImageLoader();

	public static ImageLoader getInstance() {
		return INSTANCE;
	}

	private static String path(String url) {
		return url == null ? "" : url;
	}

	public void displayImage(String url, ImageView view) {
		ImageShowUtils.INSTANCE.loadImage(path(url), view);
	}

	/** cover: a small rounded cover picture rather than a large one. */
	public void displayImage(String url, ImageView view, boolean cover) {
		if (cover) {
			displayCover(url, view);
		} else {
			displayImage(url, view);
		}
	}

	public void display(String url, ImageView view) {
		displayImage(url, view);
	}

	public void displayCover(String url, ImageView view) {
		ImageShowUtils.INSTANCE.loadCover(path(url), view);
	}

	public void displayCover(String url, ImageView view, boolean cover) {
		displayImage(url, view, cover);
	}

	public void displayCoverImage(String url, ImageView view, boolean cover) {
		displayImage(url, view, cover);
	}

	public void displayPrivateImage(String url, ImageView view, boolean cover) {
		displayImage(url, view, cover);
	}

	public void displayAnchorImage(String url, ImageView view) {
		displayCover(url, view);
	}

	/** A face: round, the default head where there is none. */
	public void loadImage(String url, ImageView view) {
		ImageShowUtils.INSTANCE.loadAvatar(path(url), view);
	}

	/** An audio's cover (a forwarded voice or private radio). */
	public void displayAudioImage(String url, ImageView view) {
		displayImage(url, view, true);
	}

	/** A cover (cover: the cover placeholder while it loads). */
	public void loadImage(String url, ImageView view, boolean cover) {
		displayImage(url, view, cover);
	}

	public void displayAvatar(String url, ImageView view) {
		loadImage(url, view);
	}

	public void displayUserImage(String url, ImageView view) {
		loadImage(url, view);
	}

	public void displayCircle(String url, ImageView view) {
		loadImage(url, view);
	}

	/** The picture as it is, not cut or rounded (banners). */
	public void displayFullImage(String url, ImageView view) {
		if (url != null && url.length() > 0) {
			ImageShowUtils.INSTANCE.loadPlain(url, view);
		}
	}

	/**
	 * Shows the picture like displayImage(url, view, cover) and also hands it, once loaded, to
	 * listener (for a screen that draws a background from it). cache is left to the app's loader.
	 */
	public void displayImage(String url, ImageView view, boolean cover, boolean cache, ImageLoadingListener listener) {
		displayImage(url, view, cover);
		if (listener == null || url == null || url.isEmpty()) {
			return;
		}
		listener.onLoadingStarted(url, view);
		Glide.with(view).asBitmap().load(url).into(new BitmapListenerTarget(url, view, listener));
	}

	/** As displayImage with a listener, telling processor the picture (or that it failed). */
	public void displayImage(String url, ImageView view, boolean cover, boolean cache,
			final com.dalravik.tingting.util.Processor processor) {
		if (url == null || url.isEmpty()) {
			displayImage(url, view, cover);
			if (processor != null) {
				processor.onFailed();
			}
			return;
		}
		displayImage(url, view, cover, cache, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, android.view.View v) {
			}

			@Override
			public void onLoadingFailed(String imageUri, android.view.View v, FailReason failReason) {
				processor.onFailed();
			}

			@Override
			public void onLoadingComplete(String imageUri, android.view.View v, Bitmap loadedImage) {
				processor.onLoaded(loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, android.view.View v) {
			}
		});
	}

	/** Passes the loaded picture, or the failure, to an ImageLoadingListener. */
	static class BitmapListenerTarget extends SimpleTarget<Bitmap> {
		private final String url;
		private final ImageView view;
		private final ImageLoadingListener listener;

		BitmapListenerTarget(String url, ImageView view, ImageLoadingListener listener) {
			this.url = url;
			this.view = view;
			this.listener = listener;
		}

		@Override
		public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
			listener.onLoadingComplete(url, view, resource);
		}

		@Override
		public void onLoadFailed(Drawable errorDrawable) {
			listener.onLoadingFailed(url, view, new FailReason(FailReason.FailType.UNKNOWN, null));
		}
	}
}
