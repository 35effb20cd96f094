/*
 * Builds and shows a centered, full-width dialog whose body is a shared frame layout that hosts
 * the subclass's content. show creates a fresh Dialog. createLayout then inflates the frame,
 * places the view from createContentView in the lower container, makes the upper area a cancel
 * target and passes the whole layout to bindViews. A tap on the upper area and a system cancel
 * both end in onCancelled, the hook that subclasses override.
 */
package com.dalravik.tingting.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dalravik.tingting.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public abstract class BaseDialog2 {
    /**
     * Null until the first show. Each show replaces it with a new Dialog, so dismiss and getDialog
     * act on the latest one.
     */
    private Dialog dialog;
    protected Activity activity;
    public BaseDialog2(Activity activity){
        this.activity=activity;
    }

    @NonNull
    private LinearLayout createLayout(){
        LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.view_base_dialog_layout, null);
        FrameLayout contentFrameLayout = layout.findViewById(R.id.fl_bottom_frame_layout); //内容解耦容器
        View view = createContentView();
        // A null content view is allowed and leaves the lower container empty. Otherwise the
        // content fills the width and its height wraps its content.
        if (view != null) {
            contentFrameLayout.addView(view,FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        FrameLayout topFrameLayout = layout.findViewById(R.id.fl_top_frame_layout);
        // A tap on the top area counts as a cancel: it dismisses and calls onCancelled.
        topFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击空白处
                dismiss();
                // Dialog.dismiss does not fire the cancel listener, so onCancelled runs once here
                // rather than twice.
                onCancelled();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Runs after the content view is attached, so bindViews can look up the subclass's views
        // by id inside the full layout.
        bindViews(layout);
        return  layout;
    }
    public abstract View createContentView();
    public abstract void bindViews(View view);
    public void dismiss(){
        // Does nothing before show, or when the dialog is already hidden.
        if(null!=dialog&&dialog.isShowing()){
            dialog.dismiss();
        }
    }
    /**
     * Returns null until show has been called.
     */
    public Dialog getDialog(){
        if (null!=dialog){
            return dialog;
        }
        return null;
    }
    public void show(){
        // Every call builds a new Dialog and layout, and the dialog from a previous show is not
        // dismissed here.
        dialog = new Dialog(activity,R.style.defind_dialog);
        LinearLayout layout =createLayout();
        Window window=dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        dialog.setContentView(layout);//加载自己做的布局
        WindowManager.LayoutParams params = window.getAttributes();
        params.height=WindowManager.LayoutParams.WRAP_CONTENT;
        params.width=WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        // Outside touches do not cancel, but the back key still does and reaches onCancelled through
        // the cancel listener below.
        dialog.setCanceledOnTouchOutside(false);//设置点击外部不可Dialog不消失
        dialog.show();
        // Attached after show. It fires for back-key cancels but not for dismiss calls.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onCancelled();
            }
        });
    }

    /**
     * Empty hook that both cancel paths call. Subclasses override it to react to a cancel.
     */
    public void onCancelled() {

    }
}
