package com.dalravik.tingting.common.utils;

import android.view.View;

/**
 * Shows the centred item at full size and the ones beside it smaller and fainter.
 */
public class GalleryItemTransformer implements GalleryLayoutManager.ItemTransformer {

    @Override
    public void transformItem(GalleryLayoutManager layoutManager, View item, float fraction) {
        float distance = Math.min(Math.abs(fraction), 1f);
        float scale = 1f - 0.2f * distance;
        item.setPivotX(item.getWidth() / 2f);
        item.setPivotY(item.getHeight() / 2f);
        item.setScaleX(scale);
        item.setScaleY(scale);
        item.setAlpha(1f - 0.4f * distance);
    }
}
