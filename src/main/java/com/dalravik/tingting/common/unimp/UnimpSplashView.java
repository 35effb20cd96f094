package com.dalravik.tingting.common.unimp;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view the mini-program runtime shows while it opens a mini program at a page
 * (CommunityHelper.openApp hands it the class).
 */
public class UnimpSplashView extends FrameLayout {
    public UnimpSplashView(Context context) {
        super(context);
    }
}
