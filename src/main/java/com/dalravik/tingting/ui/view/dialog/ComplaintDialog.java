/*
 * Bottom sheet for reporting a post. The user picks one of six reasons, and submit sends a report
 * through the bound view model while a loading indicator is shown. selectReason stores the chosen
 * number and restyles the options, and the submit handler combines it with the view model's
 * position to build the request. showProgress and dismissProgress move their work onto the
 * activity's UI thread and share one progress dialog instance.
 */
package com.dalravik.tingting.ui.view.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.viewmodel.WriteEditDynamicViewModel;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ComplaintDialog extends BaseDialog {
    private TextView rebbishView;
    private TextView yellowView;
    private TextView harmfulView;
    private TextView infringeView;
    private TextView attackView;
    private TextView revealView;
    private TextView submitButton;
    private ImageView closeButton;
    /**
     * 0 means no reason has been chosen yet. The values 1 to 6 match the six option views in the
     * order their listeners are bound.
     */
    private int selectedReason = 0;
    private final Activity activity2;
    private WriteEditDynamicViewModel viewModel;
    /**
     * Created on the first showProgress that finds none and kept afterwards, so later calls can
     * show the same instance again.
     */
    private ProgressDialog progressDialog;

    public ComplaintDialog(Activity activity) {
        super(activity);
        activity2 = activity;
    }

    private void bindListeners() {
        rebbishView.setOnClickListener(v -> {
            selectReason(1);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        yellowView.setOnClickListener(v -> {
            selectReason(2);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        harmfulView.setOnClickListener(v -> {
            selectReason(3);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        infringeView.setOnClickListener(v -> {
            selectReason(4);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        attackView.setOnClickListener(v -> {
            selectReason(5);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        revealView.setOnClickListener(v -> {
            selectReason(6);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        closeButton.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        submitButton.setOnClickListener(v -> {
            // Nothing is sent until a reason is chosen, or while no view model has been bound
            // through bindViewModel. The click is still tracked either way.
            if (selectedReason != 0) {
                if (null != viewModel) {
                    // Maps the view model's position to the request type: positions 1 and 2 give
                    // 2, position 3 gives 3, and anything else keeps 1. For example, position 2
                    // sends type 2.
                    int type = 1;
                    if (viewModel.getDynamicPosition() == 1
                            || viewModel.getDynamicPosition() == 2)
                        type = 2;
                    else if (viewModel.getDynamicPosition() == 3)
                        type = 3;

                    // The indicator is shown before the request starts. It stays up until
                    // dismissProgress is called.
                    showLoading();
                    viewModel.requestTargetAction(type, viewModel.getCurId(), 6, selectedReason);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Resets all six options to the unselected background and text color, then restyles only the
     * chosen one, so at most one option looks selected. A number outside 1 to 6 is still stored
     * but leaves all six unselected.
     */
    private void selectReason(int type) {
        selectedReason = type;
        rebbishView.setBackgroundResource(R.drawable.dynamic_complaint_dialog_txt_bg);
        yellowView.setBackgroundResource(R.drawable.dynamic_complaint_dialog_txt_bg);
        harmfulView.setBackgroundResource(R.drawable.dynamic_complaint_dialog_txt_bg);
        infringeView.setBackgroundResource(R.drawable.dynamic_complaint_dialog_txt_bg);
        attackView.setBackgroundResource(R.drawable.dynamic_complaint_dialog_txt_bg);
        revealView.setBackgroundResource(R.drawable.dynamic_complaint_dialog_txt_bg);

        rebbishView.setTextColor(activity.getResources().getColor(R.color.color_242424));
        yellowView.setTextColor(activity.getResources().getColor(R.color.color_242424));
        harmfulView.setTextColor(activity.getResources().getColor(R.color.color_242424));
        infringeView.setTextColor(activity.getResources().getColor(R.color.color_242424));
        attackView.setTextColor(activity.getResources().getColor(R.color.color_242424));
        revealView.setTextColor(activity.getResources().getColor(R.color.color_242424));

        switch (selectedReason) {
            case 1:
                rebbishView.setBackgroundResource(R.drawable.dynamic_complaint_dialog_txt_bgb);
                rebbishView.setTextColor(activity.getResources().getColor(R.color.color_4a90e2));
                break;
            case 2:
                yellowView.setBackgroundResource(R.drawable.dynamic_complaint_dialog_txt_bgb);
                yellowView.setTextColor(activity.getResources().getColor(R.color.color_4a90e2));
                break;
            case 3:
                harmfulView.setBackgroundResource(R.drawable.dynamic_complaint_dialog_txt_bgb);
                harmfulView.setTextColor(activity.getResources().getColor(R.color.color_4a90e2));
                break;
            case 4:
                infringeView.setBackgroundResource(R.drawable.dynamic_complaint_dialog_txt_bgb);
                infringeView.setTextColor(activity.getResources().getColor(R.color.color_4a90e2));
                break;
            case 5:
                attackView.setBackgroundResource(R.drawable.dynamic_complaint_dialog_txt_bgb);
                attackView.setTextColor(activity.getResources().getColor(R.color.color_4a90e2));
                break;
            case 6:
                revealView.setBackgroundResource(R.drawable.dynamic_complaint_dialog_txt_bgb);
                revealView.setTextColor(activity.getResources().getColor(R.color.color_4a90e2));
                break;
        }
        // The submit button switches to its active style on the first choice and nothing here
        // switches it back.
        submitButton.setBackgroundResource(R.drawable.dynamic_complaint_dialog_btn_bgb);
        submitButton.setTextColor(activity.getResources().getColor(R.color.white));
    }

    @Override
    public void fillContent(View downView) {
        rebbishView = downView.findViewById(R.id.dynamic_complaint_rebbish);
        yellowView = downView.findViewById(R.id.dynamic_complaint_yellow);
        harmfulView = downView.findViewById(R.id.dynamic_complaint_harmful);
        infringeView = downView.findViewById(R.id.dynamic_complaint_infringe);
        attackView = downView.findViewById(R.id.dynamic_complaint_tattack);
        revealView = downView.findViewById(R.id.dynamic_complaint_reveal);
        submitButton = downView.findViewById(R.id.dynamic_complaint_submit);
        closeButton = downView.findViewById(R.id.dynamic_complaint_close);
        // Listeners are bound only after all eight views are looked up, because the handlers use
        // them.
        bindListeners();
    }

    @Override
    public View createBottomView() {
        return LayoutInflater.from(activity).inflate(R.layout.dynamic_complaint_layout, null);
    }

    /**
     * Skips the work if the activity is finishing. It dismisses the dialog only when it is showing
     * and keeps the instance for reuse.
     */
    public void dismissProgress() {
        activity2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity2.isFinishing())
                    return;

                if (progressDialog != null
                        && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    /**
     * Stores the view model for submit and hands this dialog to it, so the view model holds a
     * reference back to this dialog.
     */
    public void bindViewModel(WriteEditDynamicViewModel viewModel) {
        this.viewModel = viewModel;
        this.viewModel.setDialog(this);
    }

    /**
     * Does nothing once the activity is finishing, or while the held dialog is already showing. A
     * held but hidden dialog is shown again with the message it was built with, ignoring resText
     * and cancel. Only when no dialog exists is one created with the given text.
     */
    public final void showProgress(final int resText, final boolean cancel) {
        activity2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity2.isFinishing())
                    return;

                if (null != progressDialog
                        && progressDialog.isShowing())
                   return;

                if (null != progressDialog
                        && !progressDialog.isShowing()) {
                    progressDialog.show();
                    return;
                }


                progressDialog = ProgressDialog.showProgress(activity2, activity2.getString(resText), cancel);
            }
        });
    }

    /**
     * Shows the standard loading message in a dialog the user can cancel.
     */
    public void showLoading() {
        showProgress(R.string.nowisloading, true);
    }
}
