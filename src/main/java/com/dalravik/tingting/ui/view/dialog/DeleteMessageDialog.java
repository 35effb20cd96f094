/*
 * Bottom sheet that confirms deleting one message. The delete row posts an event on the default
 * EventBus carrying the message id and then closes the sheet, while cancel only closes it.
 */
package com.dalravik.tingting.ui.view.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tt.common.eventbus.BaseEvent;
import com.tt.common.eventbus.ReflectEventFactory;

import org.greenrobot.eventbus.EventBus;

public class DeleteMessageDialog extends BaseDialog {

    private RelativeLayout deleteLayout;
    private TextView cancelView;
    /**
     * Passed unchanged as the event payload, and it is not checked, so a null id is posted as it
     * is.
     */
    private String messageId;

    public DeleteMessageDialog(Activity activity, String messageId) {
        super(activity);
        this.messageId = messageId;
    }

    private void bindListeners() {
        deleteLayout.setOnClickListener(v -> {
            postDeleteEvent(messageId);
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        cancelView.setOnClickListener((v) -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Creates a new event on each click, sets what to 4133 and obj to the message id, and posts it
     * before the dialog is dismissed.
     */
    private void postDeleteEvent(String messageId) {
        BaseEvent event = new ReflectEventFactory().createEvent(BaseEvent.class);
        event.what = 4133;
        event.obj = messageId;
        EventBus.getDefault().post(event);
    }

    @Override
    public void fillContent(View downView) {
        deleteLayout = downView.findViewById(R.id.rl_delete_message_layout);
        cancelView = downView.findViewById(R.id.tv_cancle);
        bindListeners();
    }

    @Override
    public View createBottomView() {
        return LayoutInflater.from(activity).inflate(R.layout.view_message_delete_dialog_layout, null);
    }
}
