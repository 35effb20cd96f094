/*
 * A bottom dialog that offers three choices: take a photo, pick from the album, or cancel. It
 * reports the choice to a PortraitActionListener. fillContent looks up the three text views by id
 * in the view it is given and binds their clicks, so no click handling exists until it has run.
 * createBottomView inflates, with no parent, the layout that holds those ids. Each click calls the
 * listener if one is set, then dismisses the dialog, then records the click with the analytics
 * helper.
 */
package com.dalravik.tingting.ui.view.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class PortraitEditDialog extends BaseDialog{
    private TextView photographView;
    private TextView photoAlbumView;
    private TextView cancelView;

    /**
     * Optional, since every use checks for null. A choice made with no listener still dismisses
     * the dialog.
     */
    private PortraitActionListener listener;

    public PortraitEditDialog(Activity activity) {
        super(activity);
    }

    private void bindClickListeners() {
        photographView.setOnClickListener(v -> {
            if (listener != null) {
                listener.tvPhotograph();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        photoAlbumView.setOnClickListener(v -> {
            if (listener != null) {
                listener.tvPhotoAlbum();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        cancelView.setOnClickListener(v -> {
            if (listener != null) {
                listener.tvCancle();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void onCancelled() {
        if (listener != null) {
            listener.tvCancle();
        }
    }

    @Override
    public void fillContent(View bottom) {
        photographView = (TextView) bottom.findViewById(R.id.user_edit_photograph);
        photoAlbumView = (TextView) bottom.findViewById(R.id.user_edit_photo_album);
        cancelView = (TextView) bottom.findViewById(R.id.user_edit_cancle);
        bindClickListeners();
    }

    @Override
    public View createBottomView() {
        return LayoutInflater.from(activity).inflate(R.layout.user_edit_portrait_layout, null);
    }

    public void setListener(PortraitActionListener listener) {
        this.listener = listener;
    }

    public interface PortraitActionListener {
        void tvPhotograph();
        void tvPhotoAlbum();
        void tvCancle();
    }
}
