/*
 * Bottom sheet for choosing a sex that marks the current value with an icon and posts each new
 * choice as a BaseEvent on the default EventBus. The current value, given at construction, sets
 * the icons once in fillContent. Picking man or woman posts the matching code and closes, and
 * cancel only closes.
 */
package com.dalravik.tingting.ui.view.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tt.common.eventbus.BaseEvent;
import com.tt.common.eventbus.ReflectEventFactory;

import org.greenrobot.eventbus.EventBus;

public class SexSelectDialog extends BaseDialog {
    private RelativeLayout manLayout; //man
    private RelativeLayout womanLayout; //wuman
    private ImageView manIcon;
    private ImageView womanIcon;

    private TextView cancelView; //取消
    /**
     * Read only once, when fillContent sets the icons, so later dialogs need a new instance to
     * show a changed value.
     */
    private int sex;
    public  SexSelectDialog(Activity activity, int sex) {
        super(activity);
        this.sex=sex;
    }

    private void bindClickListeners(){
        manLayout.setOnClickListener(v -> {
            // Man is posted as 1 and woman as 2 in arg1, the same codes updateSexIcons uses.
            postSexEvent(1);
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        womanLayout.setOnClickListener(v -> {
            postSexEvent(2);
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        cancelView.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void postSexEvent(int select){
        ReflectEventFactory factory=new ReflectEventFactory();
        BaseEvent event = factory.createEvent(BaseEvent.class);
        event.what= 4118; //性别选择事件
        event.arg1=select;
        // Posts only the code, and nothing else is attached to the event.
        EventBus.getDefault().post(event);
    }

    // 0 未设置, 1 男, 2 女
    private void updateSexIcons() {
        // A value other than 0, 1 or 2 matches no case and leaves both icons as the layout defines
        // them.
        switch (sex){
            case 0 :
                manIcon.setVisibility(View.GONE);
                womanIcon.setVisibility(View.GONE);
                break;
            case 1 :
                manIcon.setVisibility(View.VISIBLE);
                womanIcon.setVisibility(View.GONE);
                break;
            case 2 :
                manIcon.setVisibility(View.GONE);
                womanIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void fillContent(View view) {
        manLayout =  view.findViewById(R.id.rl_man_layout);
        womanLayout =  view.findViewById(R.id.rl_wuman_layout);
        manIcon =  view.findViewById(R.id.iv_man);
        womanIcon =   view.findViewById(R.id.iv_wuman);
        cancelView =  view.findViewById(R.id.tv_cancle);
        // Runs after the icon views are looked up and before any tap can post a choice.
        updateSexIcons();
        bindClickListeners();
    }

    @Override
    public View createBottomView() {
        return LayoutInflater.from(activity).inflate(R.layout.view_sex_dialog_layout, null);
    }

}
