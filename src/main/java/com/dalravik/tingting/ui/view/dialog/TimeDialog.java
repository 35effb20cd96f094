/*
 * Bottom sheet showing a time text with confirm and cancel buttons, which only report to the
 * listener: confirm calls dialogOnclick(1) and cancel calls dialogCancle. Neither button dismisses
 * the sheet; the caller closes it through dismissDialog.
 */
package com.dalravik.tingting.ui.view.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class TimeDialog extends BaseDialog {
    private TextView                             timeText; // 时间显示文本标签
    private TextView                             enterButton;  // 确认按钮
    private TextView cancelButton;  // 取消按钮
    /**
     * May be null, in which case both buttons only record the click.
     */
    private final TimeDialog.TimeDialogListener listener;  // 对话框监听器

    /**
     * 时间对话框监听器接口
     * 定义时间对话框中按钮点击事件的回调方法
     */
    public interface TimeDialogListener {

        /**
         * 对话框按钮点击回调方法
         * @param index 按钮索引（1为确认按钮）
         */
        void dialogOnclick(int index);
        /**
         * Called only by the cancel button; this class does not forward other ways of cancelling
         * the sheet to it.
         */
        void dialogCancle();

    }

    /**
     * 构造函数
     *
     * @param context    上下文环境
     * @param aListener  对话框监听器
     */
    public TimeDialog(Activity context, TimeDialog.TimeDialogListener aListener) {
        super(context);
        listener = aListener;
    }

    /**
     * 视图初始化方法
     * 绑定视图组件并设置点击事件处理
     */
    @Override
    public void fillContent(View downView) {
        timeText = downView.findViewById(R.id.timeDialogTxt);
        enterButton = downView.findViewById(R.id.timeDialogEnter);
        cancelButton = downView.findViewById(R.id.timeDailog_cancle);

        // 确认按钮点击事件处理
        enterButton.setOnClickListener(v -> {
            // Dismissal is left to the caller, so a listener that never calls dismissDialog leaves
            // the sheet open.
            if (listener != null) listener.dialogOnclick(1);  // 通知监听器（1表示确认）
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 取消按钮点击事件处理
        cancelButton.setOnClickListener(v -> {
            if (listener != null) listener.dialogCancle();  // 通知监听器取消
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        });
    }

    /**
     * 创建底部内容视图
     * @return 加载好的对话框布局视图
     */
    @Override
    public View createBottomView() {
        return LayoutInflater.from(activity).inflate(R.layout.chat_time_dialog_layout, null);
    }

    /**
     * 关闭对话框
     */
    public void dismissDialog() {
        dismiss();
    }

    /**
     * 设置时间显示文本
     * @param timeTxt 要显示的时间文本内容
     */
    public void setTimeText(String timeTxt) {
        // 当标签和文本不为空时设置文本
        if (null != timeText) {
            // Does nothing before fillContent has bound the label. An empty or null text keeps the
            // current label instead of clearing it.
            if (!TextUtils.isEmpty(timeTxt))
                timeText.setText(timeTxt);
        }
    }
}
