/*
 * Base for chat message views: subclasses inflate their own layout and implement bindMessage,
 * while this class supplies shared helpers for GIF avatar detection, level colouring and top
 * padding. The owner sets the item position with setViewPos, and subclasses read it through
 * getViewPos to pick their padding. A click callback is stored for subclasses to use.
 */
package com.dalravik.tingting.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.viewmodel.LiveViewModel;
import com.tt.base.utils.DensityUtils;

import io.rong.imlib.model.MessageContent;

public abstract class BaseMsgView extends RelativeLayout {

    /**
     * Defaults to 0, so a view whose position is never set gets the first-item padding.
     */
    private int viewPos = 0;
    protected LiveViewModel.ViewClickListener clickCallback;

    public BaseMsgView(Context context) {
        super(context);
    }

    /**
     * 绑定消息数据
     *
     * @param content
     * @param isUserSele
     */
    public abstract void bindMessage(MessageContent content, boolean isUserSele);

    /***
     * 判断是否为动态头像
     * @param headImage
     * @return boolean flase 非 true 是
     */
    protected boolean isGifUrl(String headImage) {
        if (TextUtils.isEmpty(headImage)) return false;
        // Matches only when a query string follows the extension, and only in all-lower or
        // all-upper case: "a.gif?x=1" is true, while "a.gif" and "a.Gif?x" are false.
        return headImage.contains(".gif?") || headImage.contains(".GIF?");
    }

    /***
     * 设置不同等级的样式
     * @param user_Level_Text
     * @param danmu_avatar_back_layout
     * @param userLevel
     */
    protected void setGradeStyle(TextView user_Level_Text, RelativeLayout danmu_avatar_back_layout, int userLevel) {
        // Bands are level 3 or below (including zero and negatives), 4 to 6, 7 to 12, and 13 or
        // above; for example, level 5 gets the 456 background.
        if (userLevel <= 3) {
            user_Level_Text.setTextColor(getResources().getColor(R.color.text_e59717));
            danmu_avatar_back_layout.setBackgroundResource(R.drawable.chat_grade_123_background);
        } else if (userLevel <= 6) {
            user_Level_Text.setTextColor(getResources().getColor(R.color.text_d08915));
            danmu_avatar_back_layout.setBackgroundResource(R.drawable.chat_grade_456_background);
        } else if (userLevel <= 12) {
            user_Level_Text.setTextColor(getResources().getColor(R.color.color_ea4528));
            danmu_avatar_back_layout.setBackgroundResource(R.drawable.chat_grade_789_background);
        } else {
            user_Level_Text.setTextColor(getResources().getColor(R.color.text_1796ff));
            danmu_avatar_back_layout.setBackgroundResource(R.drawable.chat_grade_1315_background);
        }
    }

    /***
     * 设置父布局样式
     */
    protected void setTopPadding(Context context, int viewPos, View rootLayout) {
        // Only position 0 gets 7 dp of top padding; every other position has all its padding
        // cleared.
        if (viewPos == 0) {
            rootLayout.setPadding(0, DensityUtils.dpToPx(context, 7), 0, 0);
        } else {
            rootLayout.setPadding(0, 0, 0, 0);
        }
    }

    public int getViewPos() {
        return viewPos;
    }

    public void setViewClickBack(LiveViewModel.ViewClickListener clickBack) {
        this.clickCallback = clickBack;
    }

    public void setViewPos(int pos) {
        this.viewPos = pos;
    }

    // 第二个参数非0时返回它，否则返回第一个参数
    protected int pickNonZero(int sex, int userlevel) {
        int index = sex;
        // Trace: (2, 0) gives 2, (2, 5) gives 5 and (0, 0) gives 0. This first branch yields the
        // same value that sex already holds.
        if (userlevel == 0 && sex == 0) {
            index = 0;
        } else if (userlevel != 0) {
            index = userlevel;
        }
        return index;
    }

}
