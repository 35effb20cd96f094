/*
 * Bottom sheet for choosing a picture source: take a photo, pick from the album, optionally pick a
 * video, or cancel. Each choice posts its own event code on the default EventBus, calls the
 * matching listener method if one is set, and then dismisses. Cancelling the dialog through
 * onCancelled reports the same event and callback as the cancel button.
 */
package com.dalravik.tingting.ui.view.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tt.common.eventbus.BaseEvent;
import com.tt.common.eventbus.ReflectEventFactory;

import org.greenrobot.eventbus.EventBus;

public class HeadPortraitDialog extends BaseDialog {

    private TextView photographView;
    private TextView photoAlbumView;
    private TextView photoVideoView;
    private TextView cancelView;
    private LinearLayout videoLayout;
    /**
     * Optional. When it is null, the choices still post their events and close the sheet.
     */
    private HeadPortraitListener listener;
    /**
     * Read only in fillContent, so it must be set before the views are filled; changing it
     * afterwards does not update the visible layout.
     */
    private boolean showVideo = false;  // 是否显示视频选项

    public HeadPortraitDialog(Activity activity) {
        super(activity);
    }

    private void bindListeners() {
        // Each row follows the same order: post its code, notify the listener, then dismiss. The
        // codes are 4116 for photo, 4117 for album and 4165 for video.
        photographView.setOnClickListener(v -> {
            BaseEvent event = new ReflectEventFactory().createEvent(BaseEvent.class);
            event.what = 4116;
            EventBus.getDefault().post(event);
            if (listener != null)
                listener.tvPhotograph();
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        photoAlbumView.setOnClickListener(v -> {
            BaseEvent event = new ReflectEventFactory().createEvent(BaseEvent.class);
            event.what = 4117;
            EventBus.getDefault().post(event);
            if (listener != null)
                listener.tvPhotoAlbum();
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        photoVideoView.setOnClickListener(v -> {
            BaseEvent event = new ReflectEventFactory().createEvent(BaseEvent.class);
            event.what = 4165;
            EventBus.getDefault().post(event);
            if (listener != null)
                listener.tvPhotoVideo();
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        cancelView.setOnClickListener(v -> {
            BaseEvent event = new ReflectEventFactory().createEvent(BaseEvent.class);
            // Cancel posts the same code as onCancelled, so subscribers see every cancel path the
            // same way.
            event.what = 4119;
            EventBus.getDefault().post(event);
            if (listener != null)
                listener.tvCancle();
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void onCancelled() {
        BaseEvent event = new ReflectEventFactory().createEvent(BaseEvent.class);
        event.what = 4119;
        EventBus.getDefault().post(event);
        if (listener != null)
            listener.tvCancle();
    }

    @Override
    public void fillContent(View downView) {
        photographView = (TextView) downView.findViewById(R.id.tv_photograph);
        photoAlbumView = (TextView) downView.findViewById(R.id.tv_photo_album);
        photoVideoView = (TextView) downView.findViewById(R.id.tv_photo_video);
        videoLayout = (LinearLayout) downView.findViewById(R.id.ll_photo_video_layout);
        // GONE rather than INVISIBLE, so the video row takes no space when showVideo is false.
        videoLayout.setVisibility(showVideo ? View.VISIBLE : View.GONE);
        cancelView = (TextView) downView.findViewById(R.id.tv_cancle);
        bindListeners();
    }

    @Override
    public View createBottomView() {
        return LayoutInflater.from(activity).inflate(R.layout.view_head_portrait_layout, null);
    }

    public void setListener(HeadPortraitListener aListener) {
        listener = aListener;
    }

    public void setShowVideo(boolean showVideo) {
        this.showVideo = showVideo;
    }

    public interface HeadPortraitListener {
        /**
         * 点击拍照
         */
        void tvPhotograph();

        /**
         * 点击相册
         */
        void tvPhotoAlbum();

        /**
         * 点击视频
         */
        void tvPhotoVideo();

        /**
         * 点击取消
         */
        void tvCancle();
    }
}
