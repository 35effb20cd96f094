/*
 * Bottom sheet of actions on a post: share, complain, edit, delete and cancel. The four action
 * rows only forward to the listener and leave the sheet open; only the cancel button also
 * dismisses. refreshVisibility decides which rows appear from the login state, whether the post
 * belongs to the current user, and the view model's position. It must run after fillContent, and
 * for the owner case setViewModel must come first.
 */
package com.dalravik.tingting.ui.view.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.viewmodel.WriteEditDynamicViewModel;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tt.common.user.UserSession;

public class OperationDialog extends BaseDialog {

    private LinearLayout shareView;
    private LinearLayout complainView;
    private LinearLayout compileView;
    private View compileLine;
    private LinearLayout deleteView;
    private TextView cancelView;
    private OperationListener listener;
    /**
     * Supplies the position that decides which rows are shown; it is read only by
     * refreshVisibility.
     */
    private WriteEditDynamicViewModel viewModel;

    public OperationDialog(Activity activity) {
        super(activity);
    }

    private void bindListeners() {
        shareView.setOnClickListener(v -> {
            // This row and the next three do not dismiss the sheet here.
            if (listener != null)
                listener.onShare();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        complainView.setOnClickListener(v -> {
            if (listener != null)
                listener.onComplain();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        compileView.setOnClickListener(v -> {
            if (listener != null)
                listener.onEdit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        deleteView.setOnClickListener(v -> {
            if (listener != null)
                listener.onDelete();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        cancelView.setOnClickListener(v -> {
            if (listener != null)
                listener.tvCancle();
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Treats any non-empty session key as logged in; a null or empty key counts as logged out.
     */
    private boolean isLoggedIn() {
        return !TextUtils.isEmpty(UserSession.INSTANCE.getSessionKey());
    }

    @Override
    public void onCancelled() {
        if (listener != null)
            listener.tvCancle();
    }

    @Override
    public void fillContent(View downView) {
        shareView = (LinearLayout) downView.findViewById(R.id.dynamic_operation_share_layout);
        complainView = (LinearLayout) downView.findViewById(R.id.dynamic_operation_omplain_layout);
        compileView = (LinearLayout) downView.findViewById(R.id.dynamic_operation_compile_layout);
        compileLine = downView.findViewById(R.id.dynamic_operation_compile_line);
        deleteView = (LinearLayout) downView.findViewById(R.id.dynamic_operation_delete_layout);
        cancelView = (TextView) downView.findViewById(R.id.dynamic_operation_cancle);
        bindListeners();
    }

    @Override
    public View createBottomView() {
        return LayoutInflater.from(activity).inflate(R.layout.dynamic_operation_layout, null);
    }

    public void setListener(OperationListener aListener) {
        listener = aListener;
    }

    public void setViewModel(WriteEditDynamicViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * For the owner, edit and its divider show only at positions 0 and 4, and delete is left
     * untouched. For anyone else, or when logged out, edit, divider and delete are all hidden.
     * Delete is never made visible here, so once a call hides it, it stays hidden. For example,
     * the owner at position 4 sees edit, the divider and share.
     */
    public void refreshVisibility(String userId) {
        if (isLoggedIn()) {
            // The stored user's id is the receiver of equals, so it must not be null; userId
            // itself may be null.
            if (UserSession.INSTANCE.loadUser().getH_user_id().equals(userId)) {
                if (viewModel.getDynamicPosition() == 0 || viewModel.getDynamicPosition() == 4) {
                    compileView.setVisibility(View.VISIBLE);
                    compileLine.setVisibility(View.VISIBLE);
                } else {
                    compileView.setVisibility(View.GONE);
                    compileLine.setVisibility(View.GONE);

                }
            } else {
                compileView.setVisibility(View.GONE);
                compileLine.setVisibility(View.GONE);
                deleteView.setVisibility(View.GONE);
            }
        } else {
            compileView.setVisibility(View.GONE);
            compileLine.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
        }

        // Share shows only at positions 0 and 4, and it is left unchanged when no view model is
        // set.
        if (null != viewModel) {
            if (viewModel.getDynamicPosition() == 0 || viewModel.getDynamicPosition() == 4)
                shareView.setVisibility(View.VISIBLE);
            else
                shareView.setVisibility(View.GONE);
        }
    }

    public interface OperationListener {
        /**
         * 点击删除
         */
        void onDelete();


        /**
         * 点击投诉
         */
        void onComplain();


        /**
         * 点击编辑
         */
        void onEdit();


        /**
         * 点击分享
         */
        void onShare();

        /**
         * 点击取消
         */
        void tvCancle();
    }
}
