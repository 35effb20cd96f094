/*
 * Bottom action sheet for a chat message, offering reply, report and cancel for the BaseEvent
 * given at construction. It puts the sender name from the event's data under a reply label, and
 * shows the reply row and its divider only when showReply is true. Reply and report hand the same
 * event to a ReplyListener, and cancel only closes.
 */
package com.dalravik.tingting.ui.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tt.common.eventbus.BaseEvent;

public class ReplyMessageDialog extends BaseDialog {
    private final BaseEvent event;
    private RelativeLayout replyLayout; //回复
    private View dividerView; //分割线
    private RelativeLayout reportLayout; //举报
    private TextView cancelView; //取消
    private boolean showReply; //是否支持回复
    /**
     * Called without a null check, so a listener must be supplied before reply or report is
     * tapped.
     */
    public ReplyMessageDialog.ReplyListener listener;
    public ReplyMessageDialog(Activity context, BaseEvent event, ReplyMessageDialog.ReplyListener listener, boolean showReply) {
        super(context);
        this.event=event;
        this.showReply=showReply;
        this.listener = listener;
    }

    private void bindClickListeners(){
        replyLayout.setOnClickListener(v -> {
            dismiss();
            // Reply dismisses before calling the listener, while report calls the listener first.
            // The listener receives the same event in both cases.
            listener.onReply(event);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        reportLayout.setOnClickListener(v ->  {
            listener.onReport(event);
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        cancelView.setOnClickListener(v ->  {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void fillContent(View view) {
        replyLayout =  view.findViewById(R.id.rl_reply_message_layout);
        dividerView =  view.findViewById(R.id.lines_view);
        reportLayout =  view.findViewById(R.id.rl_report_message_layout);
        cancelView =  view.findViewById(R.id.tv_cancle);
        TextView contentView =  view.findViewById(R.id.tv_reply_message);
        TextView nameView =  view.findViewById(R.id.tv_reply_name);

        bindClickListeners();

        // The event must carry a data bundle. A missing "NAME" entry is treated as empty, which
        // leaves the label and name view as the layout defines them.
        String name = event.getData().getString("NAME")!=null?event.getData().getString("NAME"):"";
        if (!TextUtils.isEmpty(name)){
            contentView.setText("回复 :");
            nameView.setText(name);
            nameView.setVisibility(View.VISIBLE);
        }
        // The divider follows the reply row so that no separator is left once the reply row is
        // hidden.
        if (showReply){
            replyLayout.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        }else {
            replyLayout.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }

    }

    @Override
    public View createBottomView() {
        return LayoutInflater.from(activity).inflate(R.layout.view_msg_report_reply_dialog_layout, null);
    }

    public interface ReplyListener{
        void onReply(BaseEvent event);
        void onReport(BaseEvent event);
    }
}
