/*
 * Builds a "no network" view whose tap sends a retry message to a caller's Handler, and spins the
 * view's refresh image while a retry runs. All state is static: a weak reference to the image view
 * recorded last and one rotation animation that is loaded on first use. startRotateAnimation and
 * stopRotateAnimation act on whichever view createView or setImageView recorded most recently.
 */
package com.dalravik.tingting.ui.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

import com.dalravik.tingting.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class NotNetViewHelper {
	
	/**
	 * Sent as the message's what value, so the handler given to createView must check for this
	 * value to start a retry.
	 */
	public final static int RETRY_MESSAGE = 139777;

	/**
	 * Held weakly so the static field does not keep the inflated view and its context alive; reads
	 * go through imageView(), which yields null once the view is collected.
	 */
	private static WeakReference<View> imageView;

	private static View imageView() {
		return imageView != null ? imageView.get() : null;
	}

	/**
	 * 刷新图片的动画
	 */
	private static Animation rotateAnimation;

	public static View createView(Context context, final Handler handler) {
		View fatherView = LayoutInflater.from(context).inflate(R.layout.not_net, null);
		LinearLayout root = fatherView.findViewById(R.id.not_net_layout);
		imageView = new WeakReference<>(fatherView.findViewById(R.id.not_net_imageView));
		// The whole layout takes the retry tap, not just the image.
		root.setOnClickListener(v -> {
            handler.sendEmptyMessage(RETRY_MESSAGE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
		return fatherView;
	}

    public static void setImageView(View view) {
        imageView = new WeakReference<>(view);
    }

    /**
	 * 开始刷新动画
	 */
	public static void startRotateAnimation(Context context) {
		View imageView = imageView();
		// The animation is loaded once and then reused, even on an image view that was recorded
		// later.
		if (rotateAnimation == null && imageView != null) {
			rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);
			LinearInterpolator interpolator = new LinearInterpolator();
			rotateAnimation.setInterpolator(interpolator);
			imageView.setAnimation(rotateAnimation);
		}
		if (imageView != null) {
			imageView.startAnimation(rotateAnimation);
		}
	}

	/**
	 * 结束刷新图片的动画效果。
	 */
	public static void stopRotateAnimation() {
		View imageView = imageView();
		if (imageView != null) {
			imageView.clearAnimation();
		}
	}
 

}
