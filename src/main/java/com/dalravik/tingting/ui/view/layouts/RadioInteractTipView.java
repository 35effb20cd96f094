/*
 * Shows a guide animation in stages. showTip scales an image in with an overshoot. A delayed post
 * then starts a circle expansion, and the circle's end callback widens and expands a text view.
 * hideTip undoes each stage and drops any pending post. The end callback is registered at init and
 * again on each attach, and it is removed on detach.
 */
package com.dalravik.tingting.ui.view.layouts;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import com.dalravik.tingting.R;
import com.dalravik.tingting.ui.view.CircleScaleView;
import com.dalravik.tingting.ui.view.CustomExpandTextView;

/**
 * 操作指引View
 */

public class RadioInteractTipView extends LinearLayout {
    private CircleScaleView circleScaleView;
    private CustomExpandTextView expandTextView;
    private View chatRoomImage;
    private LinearLayout.LayoutParams layoutParams;
    private Animation animation;
    /**
     * Created on the constructing thread, normally the UI thread, so posted work runs there.
     */
    private Handler handler = new Handler();

    private void initViews(View rootView) {
        circleScaleView = (CircleScaleView) rootView.findViewById(R.id.main_act_circle_anim_scale_view);
        // The circle's end listener can only be set after circleScaleView has been found, hence
        // this order.
        expandWhenCircleEnds();
        chatRoomImage = rootView.findViewById(R.id.main_img_chat_room);
        expandTextView = (CustomExpandTextView) rootView.findViewById(R.id.main_act_expand_text_view);
    }

    private void init() {
        // With this view as root, inflate returns this view, so lookups search its children.
        View rootView = inflate(getContext(), R.layout.custom_layout_radio_interact, this);
        initViews(rootView);
        // Called by hand because this view is built in code, not inflated from XML.
        onFinishInflate();
    }

    public RadioInteractTipView(Context context) {
        super(context);
        init();
    }

    public RadioInteractTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public RadioInteractTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void showTip() {
        // A new animation is loaded on each call, so the duration and interpolator changes never
        // touch a shared instance.
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_small_to_large);
        animation.setDuration(400);
        animation.setInterpolator(new OvershootInterpolator(2.4f));
        // 播放动画的时候才显示
        chatRoomImage.setVisibility(VISIBLE);
        // The 260 ms delay starts the circle partway through the 400 ms scale-in.
        handler.postDelayed(() -> {
            circleScaleView.startExpandAnimation();
        }, 260);
        chatRoomImage.startAnimation(animation);
    }

    public void hideTip() {
        expandTextView.collapse();
        chatRoomImage.setVisibility(INVISIBLE);
        chatRoomImage.clearAnimation();
        circleScaleView.cancelAnimations();
        animation = null;
        // Removes a pending circle start, so hiding within 260 ms of showing never starts it.
        handler.removeCallbacksAndMessages(null);
    }

    private void expandWhenCircleEnds() {
        // Each call replaces the previous end listener on the circle.
        circleScaleView.setOnAnimatorEndListener(() -> {
            ViewGroup.LayoutParams params = expandTextView.getLayoutParams();
            // The width is switched to wrap_content before expanding, so the text view can grow to
            // fit its full content.
            params.width = LayoutParams.WRAP_CONTENT;
            expandTextView.setLayoutParams(params);
            expandTextView.expand();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow clears the listener, so a view attached again sets it anew.
        expandWhenCircleEnds();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops animations and pending posts, so nothing runs against a detached view.
        hideTip();
        circleScaleView.clearEndListener();
    }

}
