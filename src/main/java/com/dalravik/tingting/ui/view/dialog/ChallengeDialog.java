/*
 * Shows a challenge card with an avatar, a title and a description built from several text pieces,
 * some of which are drawn highlighted. The constructor copies the data. bindViews looks up the
 * views, wires both buttons to dismiss, and then calls refreshContent, which fills the views from
 * the copied data.
 */
package com.dalravik.tingting.ui.view.dialog;

import android.app.Activity;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.ChatRoomDayTaskInfoDesc;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tt.base.utils.DensityUtils;
import com.tt.base.utils.image.ImageShowUtils;

import java.util.ArrayList;

public class ChallengeDialog extends BaseDialog2{

    private ImageView             avatarView;
    private TextView              titleView;
    private EditText descView;
    private ImageView             closeButton;
    private LinearLayout          okButton;

    private String avatarUrl = "";
    private String title = "";
    /**
     * Holds its own list, so later additions or removals in the caller's list do not reach the
     * dialog. The constructor argument must not be null, because addAll would throw.
     */
    private ArrayList<ChatRoomDayTaskInfoDesc> descList = new ArrayList<>();

    public ChallengeDialog(Activity activity, String avatarUrl, String title, ArrayList<ChatRoomDayTaskInfoDesc> descList) {
        super(activity);

        this.avatarUrl = avatarUrl;
        this.title = title;
        this.descList.clear();
        this.descList.addAll(descList);
    }

    /**
     * Each highlighted range needs its own span instance. The span only recolors the text to the
     * highlight color and removes the underline; a tap does nothing beyond being tracked.
     */
    private ClickableSpan createHighlightSpan(){
        return new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {

                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(R.color.color_ff9c1d));
                ds.setUnderlineText(false);
            }
        };
    }


    @Override
    public void bindViews(View mainView) {
        avatarView = (ImageView) mainView.findViewById(R.id.challenge_dialog_img);
        titleView = (TextView) mainView.findViewById(R.id.challenge_dialog_title);
        descView = (EditText) mainView.findViewById(R.id.challenge_dialog_desp);
        okButton = (LinearLayout) mainView.findViewById(R.id.challenge_dialog_ok_btn);
        closeButton = (ImageView) mainView.findViewById(R.id.challenge_dialog_close);
        okButton.setOnClickListener(v -> {dismiss();SensorsDataAutoTrackHelper.trackViewOnClick(v);});
        closeButton.setOnClickListener(v -> {dismiss();SensorsDataAutoTrackHelper.trackViewOnClick(v);});
        // Runs last so that every view field is already set, because refreshContent dereferences
        // all three content views.
        refreshContent();
    }

    @Override
    public View createContentView() {
        return LayoutInflater.from(activity).inflate(R.layout.challenge_dialog_layout, null);
    }

    /**
     * Must not run before bindViews, because the view fields are null until then. Calling it again
     * redraws from the current fields, and an empty title or piece list clears text left from
     * before.
     */
    public void refreshContent(){
        if (!TextUtils.isEmpty(avatarUrl)){
            // Loads the image scaled to an 80dp square. An empty or null URL falls back to the
            // bundled placeholder.
            ImageShowUtils.instance.loadImageResized(avatarUrl, avatarView, DensityUtils.dp2px(activity, 80), DensityUtils.dp2px(activity, 80));
        } else {
            avatarView.setImageResource(R.drawable.player_room_user_up_threeg);
        }

        if (!TextUtils.isEmpty(title)){
            titleView.setText(title);
        } else {
            titleView.setText("");
        }
        if (descList.size() > 0){
            StringBuffer sb = new StringBuffer();
            ArrayList<Point> points = new ArrayList<>();
            for(int i = 0; i < descList.size(); i++){
                ChatRoomDayTaskInfoDesc desc = descList.get(i);
                if (desc.is_highlight() == 1){
                    // Only pieces whose is_highlight() is exactly 1 are recorded. The range is
                    // taken before appending, with the start in x and the exclusive end in y. For
                    // pieces "Win " (plain), "3 games" (highlighted) and " now", the range is x=4,
                    // y=11.
                    points.add(new Point(sb.length(),sb.length()+ desc.getText().length()));
                }
                sb.append(desc.getText());
            }
            if (points.size() > 0){
                SpannableStringBuilder builder = new SpannableStringBuilder(sb.toString());
                for (int i =0;i<points.size();i++){
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text typed right
                    // next to a highlighted range in the editable view.
                    builder.setSpan(createHighlightSpan(), points.get(i).x, points.get(i).y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                descView.setText(builder);
            } else {
                    descView.setText(sb.toString());
            }
        } else {
            descView.setText("");
        }
    }
}
