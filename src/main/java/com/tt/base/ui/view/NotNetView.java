/*
 * Builds and drives the no-network placeholder. createView inflates it and keeps its icon through
 * a static weak reference. A tap on the layout becomes a MESSAGE_RETRY message on the caller's
 * Handler plus an analytics click event. startRotate and stopRotate spin and halt whichever icon
 * is currently tracked, and setView lets callers swap in a different icon. The weak reference lets
 * the icon be collected once its layout is gone, after which icon() yields null.
 */
package com.tt.base.ui.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tt.base.R;

public class NotNetView {

    public static final int MESSAGE_RETRY = 0x22201;
    private static WeakReference<View> view;
    /**
     * Loaded once and then shared by every icon this class tracks, including icons set later
     * through setView or createView.
     */
    private static Animation rotateAnimation;

    private static View icon() {
        return view != null ? view.get() : null;
    }

    public static View createView(Context context, final Handler handler) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.not_net,
                null);
        LinearLayout layout = (LinearLayout) rootView
                .findViewById(R.id.not_net_layout);
        view = new WeakReference<>(rootView.findViewById(R.id.not_net_imageView));
        layout.setOnClickListener(v -> {
            handler.sendEmptyMessage(MESSAGE_RETRY);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return rootView;
    }

    public static void setView(View view) {
        NotNetView.view = new WeakReference<>(view);
    }

    /**
     * 开始旋转
     */
    public static void startRotate(Context context) {
        View view = icon();

        // The animation is built only when an icon exists at the first call; later calls reuse the
        // cached instance.
        if (rotateAnimation == null) {
            if (view != null) {
                rotateAnimation = AnimationUtils
                        .loadAnimation(context, R.anim.rotate);
                LinearInterpolator lin = new LinearInterpolator();
                rotateAnimation.setInterpolator(lin);
                view.setAnimation(rotateAnimation);
            }
        }
        view.startAnimation(rotateAnimation);
    }

    /**
     * 停止旋转
     */
    public static void stopRotate() {
        View view = icon();
        if (view != null) {
            view.clearAnimation();
        }
    }
}
