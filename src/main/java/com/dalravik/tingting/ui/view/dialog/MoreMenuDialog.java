/*
 * Bottom menu with fans, likes, challenge and cancel entries that forward each tap to a
 * MoreMenuListener and then close the dialog. The challenge entry has a "new" badge.
 * setChallengeNewCount compares a count with the one last saved in preferences, and tapping the
 * challenge entry saves the current count, so the badge stays hidden until a larger count arrives.
 */
package com.dalravik.tingting.ui.view.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tt.base.utils.statistics.StatisticsUtil;
import com.tt.common.bean.StatisticsEventBean;
import com.tt.common.prefs.PreferenceStore;

public class MoreMenuDialog extends BaseDialog {
    private LinearLayout fansLayout; //粉丝榜
    private LinearLayout likeLayout; //点赞榜
    private LinearLayout challengeLayout; //挑战
    private ImageView challengeNewBadge; //挑战new
    /**
     * The latest count that exceeded the saved one. It stays zero, so nothing is saved, unless
     * setChallengeNewCount raised it.
     */
    private int challengeNewCount = 0;
    private TextView cancelView; //取消
    private MoreMenuDialog.MoreMenuListener listener;
    public MoreMenuDialog(Activity context) {
        super(context);
    }

    private void bindClickListeners() {
        fansLayout.setOnClickListener(v -> {
            if (listener != null){
                listener.onFansClick();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        challengeLayout.setOnClickListener(v -> {
            if (listener != null){
                // The count is saved only when a listener is set, because this call sits inside
                // the listener check.
                saveChallengeNewCount();
                listener.onChallengeClick();
            }
            dismiss();
            StatisticsUtil.instance.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.LTS001_MORE_TASK_CLICK);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        likeLayout.setOnClickListener(v -> {
            if (listener != null){
                listener.onLikeClick();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        cancelView.setOnClickListener(v -> {
            // The cancel entry reports through the same tvCancle callback as onCancelled, so the
            // listener sees one signal for both kinds of cancel.
            if (listener != null){
                listener.tvCancle();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void saveChallengeNewCount() {
        // Only a positive count is written, so a tap while no badge was shown leaves the stored
        // value unchanged.
        if (challengeNewCount > 0){
            PreferenceStore.INSTANCE.putInt("TTFM:chat_room_is_show_challenge_new_num", challengeNewCount);
        }
    }

    @Override
    public void onCancelled() {
        if (listener != null){
            listener.tvCancle();
        }
    }

    @Override
    public void fillContent(View view) {
        fansLayout = view.findViewById(R.id.room_more_fansList);
        likeLayout = view.findViewById(R.id.room_more_likeList);
        challengeLayout = view.findViewById(R.id.room_more_challenge);
        challengeNewBadge = view.findViewById(R.id.room_more_challenge_new);
        cancelView = view.findViewById(R.id.room_more_cancle);
        bindClickListeners();
    }

    @Override
    public View createBottomView() {
        return LayoutInflater.from(activity).inflate(R.layout.player_room_more_layout, null);
    }

    public void setListener(MoreMenuDialog.MoreMenuListener listener) {
        this.listener = listener;
    }

    public interface MoreMenuListener{
        void tvCancle();
        void onFansClick();
        void onChallengeClick();
        void onLikeClick();
    }

    public void setChallengeNewCount(int count) {
        // With a saved value of 3, a count of 5 shows the badge and is kept. After the challenge
        // tap saves 5, a later count of 5 hides the badge. This needs fillContent to have bound
        // the badge view. When the badge is hidden, challengeNewCount keeps its earlier value.
        if (count > PreferenceStore.INSTANCE.getInt("TTFM:chat_room_is_show_challenge_new_num", 0)){
            this.challengeNewCount = count;
            challengeNewBadge.setVisibility(View.VISIBLE);
        }else {
            challengeNewBadge.setVisibility(View.GONE);
        }

    }
}
