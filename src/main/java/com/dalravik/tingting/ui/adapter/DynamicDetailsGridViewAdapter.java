/*
 * Fills a three-column grid of thumbnails for a detail page. Each cell is sized square from the
 * screen width, and the thumbnail is loaded through ImageShowUtils with a Glide RequestListener.
 * While the load runs, a cell shows a loading animation. It shows a retry view if the load fails,
 * and neither once it succeeds. The outcome is stored on the DynamicContentImgsInfo as an image
 * state, 1 for loaded and 2 for failed, and a tap on the retry view reloads only items marked
 * failed.
 */
package com.dalravik.tingting.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.DynamicContentImgsInfo;
import com.dalravik.tingting.core.TTApplication;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tt.base.utils.DensityUtils;
import com.tt.base.utils.DisplayUtils;
import com.tt.base.utils.image.ImageShowUtils;

public class DynamicDetailsGridViewAdapter extends CommonAdapter<DynamicContentImgsInfo> {

    public DynamicDetailsGridViewAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;
    }

    @Override
    public void convert(CommonViewHolder holder, final DynamicContentImgsInfo imgsInfo) {
        final ImageView imageView = (ImageView) holder.getViewById(R.id.dynamic_details_gridview_img);

        // Cell side = (screen width − 16dp padding on each side − two 5dp gaps between three
        // columns) / 3. If dip2px gives 48 and 15 on a 1080px screen, that is (1080 − 96 − 30) / 3
        // = 318px.
        int landscapePadding = DensityUtils.dip2px(TTApplication.getAppContext(), 16);
        int gridHorizontalSpace = DensityUtils.dip2px(TTApplication.getAppContext(), 5);
        int size = (DisplayUtils.getScreenWidth() - landscapePadding * 2 - gridHorizontalSpace * 2) / 3;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        imageView.setLayoutParams(layoutParams);

        // The retry view gets the same square, so it covers the image exactly.
        final TextView tryView = (TextView) holder.getViewById(R.id.dynamic_details_gridview_try);
        ViewGroup.LayoutParams tryLayoutParams = tryView.getLayoutParams();
        tryLayoutParams.width = size;
        tryLayoutParams.height = size;
        tryView.setLayoutParams(tryLayoutParams);

        final LottieAnimationView loadView = (LottieAnimationView) holder.getViewById(R.id.dynamic_details_gridview_load);

        // Every bind starts a new load, whatever the stored state, because the ImageView may be a
        // recycled cell that held another thumbnail.
        loadThumb(imgsInfo, imageView, tryView, loadView);

        tryView.setOnClickListener(v -> {
            // Only a failed item reloads on tap. In other states the tap is only tracked.
            if (imgsInfo.getImgState() == 2) {
                loadThumb(imgsInfo, imageView, tryView, loadView);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * The spinner is shown and retry hidden before the request, so the listener callbacks are the
     * only place either view changes afterwards.
     */
    private void loadThumb(DynamicContentImgsInfo imgsInfo, ImageView imageView, TextView tryView, LottieAnimationView loadView) {
        tryView.setVisibility(View.GONE);
        loadView.setVisibility(View.VISIBLE);
        ImageShowUtils.instance.loadDefaultWithListener(imageView, imgsInfo.getThumb_url(), new ThumbLoadListener(tryView, loadView, imgsInfo));
    }

    /**
     * Holds the views from one bind plus the data item, so the callbacks update that cell and
     * record state on the bean that was loading.
     */
    class ThumbLoadListener implements RequestListener<Drawable> {
        TextView tryView;
        LottieAnimationView loadView;
        DynamicContentImgsInfo imgsInfo;

        ThumbLoadListener(TextView tryView, LottieAnimationView loadView, DynamicContentImgsInfo imgsInfo) {
            this.tryView = tryView;
            this.loadView = loadView;
            this.imgsInfo = imgsInfo;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            tryView.setVisibility(View.VISIBLE);
            loadView.setVisibility(View.GONE);
            imgsInfo.setImgState(2);
            // Returning false lets Glide go on with its own failure handling on the target.
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            tryView.setVisibility(View.GONE);
            loadView.setVisibility(View.GONE);
            imgsInfo.setImgState(1);
            // Returning false lets Glide put the drawable into the ImageView as usual.
            return false;
        }
    }
}
