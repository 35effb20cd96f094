/*
 * Base for pickers shown as a dialog anchored to the bottom. It inflates a shared frame with a
 * title and a close button, and lets each subclass supply and wire the content placed in the
 * middle. The constructor runs createContentView and initContentView before any subclass
 * constructor body, so those hooks may use only state the superclass has set. show() builds a
 * fresh Dialog around the same content view each time and opens a statistics page for pageId;
 * onCloseClick ends that page and dismisses. Clicks on the close button go to onCloseClick, and
 * all other clicks go to onContentClick.
 */
package com.dalravik.tingting.ui.view.classifyview;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tt.base.utils.DisplayUtils;
import com.tt.base.utils.statistics.StatisticsUtil;
import com.tt.common.log.Logger;

public abstract class BaseClassifyDialog implements View.OnClickListener {
    private String tag = Logger.getTag(BaseClassifyDialog.class);
    protected Context context;
    private Dialog dialog;
    private View contentView;
    protected TextView titleView;
    protected TextView closeView;
    /**
     * Subclasses set this in their constructors, after the superclass constructor has run; show()
     * and onCloseClick report whatever value it holds at that moment.
     */
    protected String pageId = "";

    protected abstract View createContentView();
    protected abstract void initContentView(View parentView);
    protected abstract void onContentClick(View view);

    public BaseClassifyDialog(Context context) {
        this.context = context;

        initView();
    }
    private void initView(){
        contentView = LayoutInflater.from(context).inflate(R.layout.window_classify_layout, null, false);

        // A null child skips both the add and initContentView, leaving the frame empty.
        View childView = createContentView();
        if(childView != null){
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            FrameLayout layout = (FrameLayout) contentView.findViewById(R.id.fl_content_layout);
            layout.addView(childView, params);
            // Receives the FrameLayout that holds the child, not the child itself, so lookups
            // search the whole content area.
            initContentView(layout);
        }

        titleView = (TextView)contentView.findViewById(R.id.tv_window_title);

        closeView = (TextView)contentView.findViewById(R.id.tv_dialog_close);
        closeView.setOnClickListener(this);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isDialogShowing() {
        if (dialog != null) {
           return dialog.isShowing();
        }
        return false;
    }

    protected void setCloseVisibility(int visibility){
        closeView.setVisibility(visibility);
    }

    protected void setTitleVisibility(int visibility){
        titleView.setVisibility(visibility);
    }

    protected void setTitleRes(@NonNull int titleId){
        String title = context.getString(titleId);
        // An empty resource string leaves the current title unchanged; setTitle applies the same
        // rule to a plain string.
        if(TextUtils.isEmpty(title)){
            return;
        }
        titleView.setText(title);
    }

    protected void setTitle(@NonNull String title){
        if(TextUtils.isEmpty(title)){
            return;
        }
        titleView.setText(title);
    }


    public void show() {
        StatisticsUtil.instance.onPageStart(pageId);

        // The earlier dialog is dismissed and contentView is detached from its old parent, because
        // a view can have only one parent and this one is reused across shows.
        dismiss();
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        dialog = new Dialog(context, R.style.defind_dialog);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dialog.setContentView(contentView);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Height fills the window and width matches the screen width, with the content held at the
        // bottom by the gravity set above.
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.width = DisplayUtils.getScreenWidth();
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation_style);
        dialog.show();
    }

    /**
     * Only this path calls onPageEnd; calling dismiss() alone closes the dialog without ending the
     * statistics page.
     */
    protected void onCloseClick(){
        StatisticsUtil.instance.onPageEnd(pageId);
        dismiss();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if(view.getId() == R.id.tv_dialog_close){
            onCloseClick();
        } else {
            onContentClick(view);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
