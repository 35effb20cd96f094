/*
 * Shows one single-line, padded white TextView and reveals it with an animation. expand() grows
 * the text view's width from 0 to its precomputed full width while scaling the whole frame up from
 * half size, then records a statistics exposure event when the width animation ends. collapse()
 * sets the width back to 0 at once, and both methods share one layoutParams object.
 */
package com.dalravik.tingting.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalravik.tingting.ui.view.interpolator.CubicBezierInterpolator;
import com.tt.base.utils.DensityUtils;
import com.tt.base.utils.statistics.StatisticsUtil;
import com.tt.common.bean.StatisticsEventBean;

public class CustomExpandTextView extends FrameLayout {

    private TextView textView;

    private FrameLayout.LayoutParams layoutParams;

    /**
     * Full width the text needs, which is the end value of the width animation: two horizontal
     * paddings plus the measured string, e.g. 15dp at density 3 is 45px, so a 420px string gives
     * 510px.
     */
    private int textWidth;

    public CustomExpandTextView(Context context) {
        super(context);
        init();
    }

    public CustomExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        textView = new TextView(getContext());
        textView.setText("上滑试试，与主播互动");
        textView.setSingleLine();
        textView.setTextSize(14F);
        int padding = DensityUtils.dpToPx(getContext(), 15.0F);
        //内边距大于0，所以还要在此基础上加上内边距的宽度
        textView.setPadding(padding, 0, padding, 0);
        textView.setTextColor(Color.WHITE);
        addView(textView);
        //自适应的大小
        textWidth = (int) (padding * 2 + textView.getPaint().measureText("上滑试试，与主播互动"));
        // Read only after addView, since that is what gives the child its FrameLayout params; the
        // same object is then changed by expand and collapse.
        layoutParams = (LayoutParams) textView.getLayoutParams();
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(layoutParams);
    }

    public void expand(){
        // Scale is set before the view is made visible, so the first frame shown already starts at
        // half size.
        setScaleX(0.5F);
        setScaleY(0.5F);
        setVisibility(VISIBLE);
        //下面是水平扩展的动画
        ValueAnimator animator = ValueAnimator.ofInt(0, textWidth);
        animator.setDuration(500);
        animator.setInterpolator(new CubicBezierInterpolator(0.32F, 0.05F, 0.37F, 1.0F));
        animator.addUpdateListener(animation -> {
            layoutParams.width = (Integer) animation.getAnimatedValue();
            textView.setLayoutParams(layoutParams);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                StatisticsUtil.instance.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.BF005_CHAT_EXPOSURE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        animator.start();
        //下面是缩放的动画
        animate().scaleY(1).scaleX(1).setInterpolator(new CubicBezierInterpolator(0.32F, 0.05F, 0.37F, 1.0F)).setDuration(400).start();
    }

    public void collapse(){
        // No animation, visibility or scale change here; only the width drops to 0.
        layoutParams.width = 0;
        textView.setLayoutParams(layoutParams);
    }
}
