package com.dalravik.tingting.common;

import android.widget.ImageView;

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
}
