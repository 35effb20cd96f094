package com.dalravik.tingting.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * The "now playing" mark of the older screens: its picture moves while audio plays and stands
 * still while playback is paused. A frame animation as the picture runs frame by frame; any
 * other picture pulses.
 */
public class GifView extends ImageView {

	private boolean paused = true;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
		Drawable drawable = getDrawable();
		if (drawable instanceof AnimationDrawable) {
			if (paused) {
				((AnimationDrawable) drawable).stop();
			} else {
				((AnimationDrawable) drawable).start();
			}
			return;
		}
		if (paused) {
			clearAnimation();
		} else if (getAnimation() == null) {
			Animation pulse = new AlphaAnimation(1f, 0.3f);
			pulse.setDuration(600);
			pulse.setRepeatMode(Animation.REVERSE);
			pulse.setRepeatCount(Animation.INFINITE);
			startAnimation(pulse);
		}
	}
}
