/*
 * Renders a chat-room message announcing a question winner. For room type 1 it colours the user's
 * name inside the message text and appends an image, made by inflating a second layout and drawing
 * it to a bitmap, through a vertically centred image span. Every bind also wires the item layout's
 * click to the inherited click callback with the question id. It adds top padding when the message
 * starts a new group.
 */
package com.dalravik.tingting.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.chatroom.message.ChatroomQuestionWinMsg;
import com.dalravik.tingting.viewmodel.LiveViewModel;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.rong.imlib.model.MessageContent;

import org.jetbrains.annotations.NotNull;

public class QuestionWinMsgView extends BaseMsgView {

    private final LinearLayout rootView;
    private final LinearLayout itemLayout;
    private TextView messageText;

    public QuestionWinMsgView(Context context) {
        super(context);

        // Inflating with this view as root attaches the layout's children to it, so the lookups
        // below search that tree.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.msg_question_win_view, this);
        rootView = root.findViewById(R.id.question_win_view_root);
        itemLayout = root.findViewById(R.id.question_item_layout);
        messageText = root.findViewById(R.id.msg_question_win_tv);
    }

    /**
     * Inflates a fresh copy of the layout on each call and measures it with UNSPECIFIED so it
     * takes its own content size. It then lays it out at that size and copies its drawing cache
     * into a new Bitmap, so the cache can be destroyed before returning.
     */
    private Bitmap renderToBitmap() {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.question_win_msg_view, null);
        // 测量并计算出View的大小
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        itemView.measure(w, h);
        //创建Bitmap并将View上的内容绘制到画布上
        itemView.layout(0, 0, itemView.getMeasuredWidth(),
                itemView.getMeasuredHeight());
        itemView.buildDrawingCache();
        itemView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(itemView.getDrawingCache());
        itemView.destroyDrawingCache();
        return bitmap;
    }

    @Override
    public void bindMessage(MessageContent content, boolean isNewGroup) {
        final ChatroomQuestionWinMsg msg = (ChatroomQuestionWinMsg) content;

        if (msg.roomtype == 1) {
            String sendName = msg.getUser_name();
            // The suffix is a full-width comma and two spaces, and the first space is later
            // covered by the image span. Example: a 7-char message text gives a 10-char string,
            // and the image covers index 8 up to 9.
            String winName = msg.getMessage_text() + "，  ";
            int startSpan = 0, endSpan = 0;
            // Both bounds stay 0 when either string is empty, which gives an empty span.
            if (!TextUtils.isEmpty(sendName) && !TextUtils.isEmpty(winName)) {
                startSpan = winName.indexOf(sendName);
                endSpan = startSpan + sendName.length();
            }

            // indexOf returns -1 when the name is not in the text, and resetting to 0..0 keeps
            // setSpan from getting a negative start.
            if (startSpan < 0) {
                startSpan = 0;
                endSpan = 0;
            }
            final SpannableString ss = new SpannableString(winName);
            // The span only reports the click to analytics; overriding updateDrawState gives the
            // name color_777777 and removes the link underline.
            ClickableSpan onClick = new ClickableSpan() {
                @SensorsDataInstrumented
                @Override
                public void onClick(@NotNull View view) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }

                public void updateDrawState(@NotNull TextPaint ds) {
                    super.updateDrawState(ds);

                    ds.setColor(ContextCompat.getColor(QuestionWinMsgView.this.getContext(), R.color.color_777777));
                    ds.setUnderlineText(false);
                }
            };

            ss.setSpan(onClick, startSpan, endSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // A new bitmap is rendered on every bind of a room-type-1 message.
            Bitmap bitmap = renderToBitmap();
            // Replaces the character at length-2 with the bitmap, so the image sits between the
            // comma and the final space.
            ss.setSpan(new CenteredImageSpan(messageText.getContext(), bitmap), winName.length() - 2, winName.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            messageText.setText(ss);

            // 释放图片
            if (bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        // Set on every bind whatever the room type; clickCallback is read when the click happens,
        // not when binding.
        itemLayout.setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                LiveViewModel.ViewClickListener listener = clickCallback;
                if (listener != null) {
                    listener.viewClick("TT:QuestionWinMsg", 0, msg.getQuestion_id());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Only the first message of a group gets extra top padding, computed from this view's
        // position.
        if (isNewGroup) {
            setTopPadding(getContext(), getViewPos(),rootView);
        }
    }

    /**
     * Draws its bitmap centred on the line's text height instead of resting on the baseline.
     */
    class CenteredImageSpan extends ImageSpan {

        public CenteredImageSpan(Context context, Bitmap b) {
            super(context, b);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            Drawable drawable = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Midpoint of ascent and descent around baseline y, minus half the drawable height,
            // then 3 px higher. Example: y 50, ascent -30, descent 8 and bounds bottom 20 give (58
            // + 20) / 2 - 10 - 3 = 26.
            int transY = ((y + fm.descent + y + fm.ascent) / 2
                    - drawable.getBounds().bottom / 2) - 3;
            // Saving and restoring the canvas keeps this translation from shifting whatever is
            // drawn after the span.
            canvas.save();
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
