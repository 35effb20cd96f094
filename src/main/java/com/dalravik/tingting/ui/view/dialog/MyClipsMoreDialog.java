/*
 * Bottom menu for a saved clip that offers share, edit and delete. Each choice posts one BaseEvent
 * on the default EventBus and then closes the dialog, while close only dismisses. The event
 * carries the chosen action in arg1 and the Bundle given at construction as its data.
 */
package com.dalravik.tingting.ui.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dalravik.tingting.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tt.common.eventbus.BaseEvent;
import com.tt.common.eventbus.ReflectEventFactory;

import org.greenrobot.eventbus.EventBus;

//收藏更多
public class MyClipsMoreDialog extends  BaseDialog {
    private RelativeLayout shareLayout ; //转发
    private RelativeLayout editLayout ; //编辑
    private RelativeLayout deleteLayout ; //删除
    private Button closeButton ;
    /**
     * Must be non-null, because every menu event reads "audio_id" from it and attaches the whole
     * bundle.
     */
    private Bundle args;
    public  MyClipsMoreDialog(Activity activity,Bundle args) {
        super(activity);
        this.args=args;
    }

    private void bindClickListeners(){
        shareLayout.setOnClickListener( v -> {
            // The action codes are 1 for share, 2 for edit and 3 for delete. They travel in arg1
            // of the posted event.
            postMenuEvent(1);
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        editLayout.setOnClickListener( v -> {
            postMenuEvent(2);
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        deleteLayout.setOnClickListener( v -> {
            postMenuEvent(3);
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        closeButton.setOnClickListener( v -> {
            // Close posts no event, so subscribers are not told the menu was dismissed.
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void postMenuEvent(int what){
        ReflectEventFactory factory=new ReflectEventFactory();
        BaseEvent event = factory.createEvent(BaseEvent.class);
        event.what= 4121; //收藏菜单事件
        event.arg1=what;
        // The audio id is copied into obj so that subscribers can read it without unpacking the
        // bundle.
        event.obj=args.getString("audio_id");
        event.setData(args);
        EventBus.getDefault().post(event);
    }

    @Override
    public void fillContent(View view) {
        shareLayout =  view.findViewById(R.id.rl_my_clips_more_share);
        editLayout =  view.findViewById(R.id.rl_my_clips_more_edit);
        deleteLayout =   view.findViewById(R.id.rl_my_clips_more_delete);
        closeButton =  view.findViewById(R.id.btn_my_clips_close);
        bindClickListeners();
    }

    @Override
    public View createBottomView() {
        return LayoutInflater.from(activity).inflate(R.layout.dialog_my_clips_more, null);
    }
}
