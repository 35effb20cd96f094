/*
 * Renders a historical chatroom vote message in one of two layouts: a two-sided layout with
 * opposing progress bars, or a list of up to five option rows. bindMessage stores the message's
 * topic in currentTopic and calls refreshVote. refreshVote picks the layout from the vote's total
 * and option count, then hands off to showSelectedVote or populateOptions. updateVoteResults
 * merges fresh option data into that same stored topic by id and runs refreshVote again, so every
 * render reads the shared currentTopic. The vote's click flag, set by updateVoteResults, becomes
 * setSelect(1) during rendering.
 */
package com.dalravik.tingting.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.NewTopic;
import com.dalravik.tingting.bean.TopicVote;
import com.dalravik.tingting.bean.TopicVoteOption;
import com.dalravik.tingting.chatroom.message.HistoryChatroomVote;
import com.tt.base.utils.DensityUtils;
import com.tt.base.utils.DisplayUtils;
import com.tt.common.log.Logger;
import com.tt.common.prefs.RuntimeState;

import io.rong.imlib.model.MessageContent;

import java.util.List;

/* 群聊中历史投票/连线内容view */
public class HistoryVoteMsgView extends BaseMsgView {

    /**
     * Topic last bound by bindMessage; all render methods and updateVoteResults read it, so
     * bindMessage must run before updateVoteResults is called.
     */
    private NewTopic currentTopic;
    private final LinearLayout rootLayout;
    private final TextView leftProgress;
    private final TextView rightProgress;
    private final RelativeLayout voteContainer;
    private final LinearLayout voteLayout;
    private final TextView titleView;
    private final TextView singleTitleView;
    private final LinearLayout selectLayout;
    private final TextView selectedText;
    private final TextView leftText;
    private final TextView rightText;
    private final TextView leftPersonNum;
    private final TextView rightPersonNum;
    private final LinearLayout optionContainer;
    private final RelativeLayout optionView1;
    private final RelativeLayout optionView2;
    private final RelativeLayout optionView3;
    private final RelativeLayout optionView4;
    private final RelativeLayout optionView5;

    /**
     * The five option rows are inflated once here and reused for every bind; setOptionViewGone
     * hides the rows a given vote does not need.
     */
    public HistoryVoteMsgView(Context context) {
        super(context);
        View parentBg = LayoutInflater.from(getContext()).inflate(R.layout.history_msg_topic_vote, this);
        rootLayout = (LinearLayout) parentBg.findViewById(R.id.topic_vote_root);
        //进度条
        leftProgress = (TextView) parentBg.findViewById(R.id.topic_vote_left_progress);
        rightProgress = (TextView) parentBg.findViewById(R.id.topic_vote_right_progress);
        //题目
        voteContainer = (RelativeLayout) parentBg.findViewById(R.id.room_topic_vote);
        voteLayout = (LinearLayout) parentBg.findViewById(R.id.topic_vote_layout);//题目布局
        titleView = (TextView) parentBg.findViewById(R.id.topic_vote_title);              //题目
        singleTitleView = (TextView) parentBg.findViewById(R.id.topic_vote_title_b);      //当看不见题目的时候 需要显示 title
        selectLayout = (LinearLayout) parentBg.findViewById(R.id.topic_vote_select_layout);//选择完成后布局
        //已选中
        selectedText = (TextView) parentBg.findViewById(R.id.topic_vote_txt);
        //没选前显示
        leftText = (TextView) parentBg.findViewById(R.id.topic_vote_left_txt);
        rightText = (TextView) parentBg.findViewById(R.id.topic_vote_right_txt);
        leftPersonNum = (TextView) parentBg.findViewById(R.id.topic_vote_select_left_person_num);
        rightPersonNum = (TextView) parentBg.findViewById(R.id.topic_vote_select_rifht_person_num);
        //多选项
        optionContainer = (LinearLayout) parentBg.findViewById(R.id.room_topic_option);
        //多选项列表 初始化 5个
        optionView1 = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.history_msg_topic_option_view, null);
        optionContainer.addView(optionView1);
        optionView1.setVisibility(VISIBLE);
        optionView2 = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.history_msg_topic_option_view, null);
        optionContainer.addView(optionView2);
        optionView2.setVisibility(VISIBLE);
        optionView3 = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.history_msg_topic_option_view, null);
        optionContainer.addView(optionView3);
        optionView3.setVisibility(VISIBLE);
        optionView4 = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.history_msg_topic_option_view, null);
        optionContainer.addView(optionView4);
        optionView4.setVisibility(VISIBLE);
        optionView5 = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.history_msg_topic_option_view, null);
        optionContainer.addView(optionView5);
        optionView5.setVisibility(VISIBLE);
    }

    /**
     * 根据百分比计算长度
     */
    private ViewGroup.LayoutParams buildBarParams(TextView bar, int w) {
        // The bar's existing layout params object is changed in place, so the bar must already
        // carry params from the inflated layout; height is fixed at 4dp whatever the width.
        ViewGroup.LayoutParams params = bar.getLayoutParams();//获取控件的布局参数
        params.width = w;
        params.height = DensityUtils.dp2px(getContext(), 4f);//设置进度条的高度
        return params;
    }

    /**
     * 更新进度条
     */
    private void updateProgressBars(float leftPercent, float rightPercent, TopicVote vote) {
        // Both bars share the screen width minus 85dp, truncated by the int cast; on a 1080px
        // screen at density 3 that is 1080 - 255 = 825px, so percents 0.6 and 0.4 give bars of
        // 495px and 330px.
        leftProgress.setVisibility(VISIBLE);
        rightProgress.setVisibility(VISIBLE);
        //屏幕宽度 - 两侧间距
        float totalWidth = DisplayUtils.getScreenWidth() - DensityUtils.dp2px(getContext(), 85f);
        //设置 左 右 进度条长度
        leftProgress.setLayoutParams(buildBarParams(leftProgress, (int) (totalWidth * leftPercent)));
        rightProgress.setLayoutParams(buildBarParams(rightProgress, (int) (totalWidth * rightPercent)));

        // Only logs the vote's click flag; it does not change the bars.
        Logger.error("msgView", "isAnim:" + vote.isClick());
    }

    /**
     * 连线main view
     */
    private void bindOption(int id, RelativeLayout optionLayout, TopicVoteOption vOption, NewTopic topic) {
        // The row's children are looked up on every call rather than cached, since all five rows
        // come from one layout with the same ids; the check mark shows only when is_select is
        // exactly 1.
        optionLayout.setVisibility(VISIBLE);
        //单选 父布局
        RelativeLayout bg = (RelativeLayout) optionLayout.findViewById(R.id.topic_option_root);
        //选项背景
        TextView option = (TextView) optionLayout.findViewById(R.id.topic_room_option_bg);
        //投票标题
        TextView optionTitle = (TextView) optionLayout.findViewById(R.id.room_topic_option_name);
        //已投票标志
        ImageView optionSelected = (ImageView) optionLayout.findViewById(R.id.room_topic_option_img);
        //百分比
        TextView percentTv = (TextView) optionLayout.findViewById(R.id.room_topic_option_percent);
        //人数
        TextView peopleNum = (TextView) optionLayout.findViewById(R.id.room_topic_option_person);
        optionTitle.setText(vOption.getName());

        if (vOption.is_select() == 1) {
            optionSelected.setVisibility(VISIBLE);
        } else {
            optionSelected.setVisibility(GONE);
        }
        // Colours, percent text, title width and background bar are all set in bindOptionResult.
        bindOptionResult(optionLayout, vOption, bg, option, optionTitle, percentTv, peopleNum);
    }

    /**
     * 更新 百分比和人数
     */
    private void bindOptionResult(RelativeLayout optionLayout, TopicVoteOption vOption, RelativeLayout bg, TextView option,
                                  TextView optionTitle, TextView percentTv, TextView peopleNum) {
        percentTv.setVisibility(VISIBLE);
        // The percent is a fraction scaled to whole percent and truncated, so 0.456 shows as 45%.
        percentTv.setText((int) (vOption.getResult().getPercent() * 100) + "%");//百分比
        // The person count shows only when RuntimeState's volume is non-zero; the same test later
        // decides whether its width is taken out of the title width.
        if (RuntimeState.instance.getVolume() != 0) {//非正常音量 显示人数
            peopleNum.setVisibility(VISIBLE);
            peopleNum.setText(optionLayout.getContext().getString(R.string.chat_room_person, String.valueOf(vOption.getResult().getPerson())));//人数    26000人
        } else {
            peopleNum.setVisibility(GONE);
        }
        // A selected option (is_select 1) gets the blue text colours and the _a background; any
        // other value gets the grey colours and the _b background.
        if (vOption.is_select() == 1) {
            optionTitle.setTextColor(optionLayout.getContext().getResources().getColor(R.color.color_407ddd));
            percentTv.setTextColor(optionLayout.getContext().getResources().getColor(R.color.text_4a90e2));
            peopleNum.setTextColor(optionLayout.getContext().getResources().getColor(R.color.text_4a90e2));
            bg.setBackground(optionLayout.getContext().getResources().getDrawable(R.drawable.chat_topic_option_background_a));
        } else {
            optionTitle.setTextColor(optionLayout.getContext().getResources().getColor(R.color.color_acacac));
            percentTv.setTextColor(optionLayout.getContext().getResources().getColor(R.color.color_a9b2bd));
            peopleNum.setTextColor(optionLayout.getContext().getResources().getColor(R.color.color_646d78));
            bg.setBackground(optionLayout.getContext().getResources().getDrawable(R.drawable.chat_topic_option_background_b));
        }
        // Title max width is the screen width minus a fixed 100dp padding, the measured percent
        // text, the person text plus a 7dp gap when shown, a 31dp check mark when selected, and a
        // 12dp right margin. For example, a 1080px screen at density 3 with 90px percent text,
        // 120px person text and a selected row gives 1080-300-90-120-21-93-36 = 420px.
        int screenWidth = DisplayUtils.getScreenWidth();
        //设置标题的宽度
        float padding = (float) DensityUtils.dp2px(optionTitle.getContext(), 51f) + (float) DensityUtils.dp2px(optionTitle.getContext(), 49f);

        //计算百分比宽度的文本占位大小
        int measureWidth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED specs give the text's natural width even before the row is laid out, which
        // is why this works during binding.
        percentTv.measure(measureWidth, measureWidth);
        int textWidth = percentTv.getMeasuredWidth();
        int titleWidth = (int) (screenWidth - padding) - textWidth;

        if (RuntimeState.instance.getVolume() != 0) {
            peopleNum.measure(measureWidth, measureWidth);
            textWidth = peopleNum.getMeasuredWidth();
            titleWidth = titleWidth - textWidth - DensityUtils.dp2px(optionTitle.getContext(), 7f);

        }

        // 对号占位
        if (vOption.is_select() == 1) {
            titleWidth = titleWidth - DensityUtils.dp2px(optionTitle.getContext(), 31f);
            titleWidth -= DensityUtils.dp2px(optionTitle.getContext(), 12f);//右边剩下的距离
        } else {
            titleWidth -= DensityUtils.dp2px(optionTitle.getContext(), 12f);//右边剩下的距离
        }
        optionTitle.setMaxWidth(titleWidth);

        //设置背景
        int tempW = screenWidth - DensityUtils.dp2px(getContext(), 78f);
        // The background bar covers the share not won by this option. With 78dp at density 3 on a
        // 1080px screen, tempW is 846; a percent of 0.25 gives 211, leaving a bar 635px wide and
        // 31dp tall.
        int resoultW = (int) (tempW * vOption.getResult().getPercent());
        ViewGroup.LayoutParams layoutParams = option.getLayoutParams();
        layoutParams.width = tempW - resoultW;
        layoutParams.height = DensityUtils.dp2px(getContext(), 31f);
        option.setLayoutParams(layoutParams);
        option.setVisibility(VISIBLE);
    }

    /**
     * 连线中有2个投票 更新百分比 和人数
     */
    private void updatePersonPercent(TopicVoteOption vOption1, TopicVoteOption vOption2) {
        // Both labels use the same format, so the two sides always match: with non-zero volume
        // they combine person count and truncated percent, otherwise they show only the percent.
        String value1, value2;
        if (RuntimeState.instance.getVolume() != 0) {//人数  26000人    总45%
            value1 = getContext().getString(R.string.chat_room_person_pnum, String.valueOf(vOption1.getResult().getPerson()), (int) (vOption1.getResult().getPercent() * 100) + "%");
            value2 = getContext().getString(R.string.chat_room_person_pnum, String.valueOf(vOption2.getResult().getPerson()), (int) (vOption2.getResult().getPercent() * 100) + "%");
        } else {//总86%
            value1 = getContext().getString(R.string.chat_room_percent, (int) (vOption1.getResult().getPercent() * 100) + "%");
            value2 = getContext().getString(R.string.chat_room_percent, (int) (vOption2.getResult().getPercent() * 100) + "%");
        }
        leftPersonNum.setText(value1);
        rightPersonNum.setText(value2);
    }

    /**
     * 已选中
     */
    private void updateSelectionText(TopicVoteOption left, TopicVoteOption right) {
        // Only is_select values of 0 on both sides count as no choice; the two names then show
        // side by side in the left and right colours.
        if (left.is_select() == 0 && right.is_select() == 0) {
            //如果两个都没有被选中
            selectedText.setVisibility(GONE);
            leftText.setVisibility(VISIBLE);
            rightText.setVisibility(VISIBLE);

            // Each name may use half of the screen minus two 39dp margins and a 16dp gap; at
            // 1080px and density 3 that is (1080-234-48)/2 = 399px.
            int max = (int) (DisplayUtils.getScreenWidth() - DensityUtils.dp2px(rightText.getContext(), 39f) * 2.0f - DensityUtils.dp2px(rightText.getContext(), 16f));

            leftText.setMaxWidth(max / 2);
            rightText.setMaxWidth(max / 2);

            if (TextUtils.isEmpty(left.getName())) {
                leftText.setText("");
            } else {
                leftText.setText(left.getName());
            }
            leftText.setTextColor(getContext().getResources().getColor(R.color.color_e94f55));

            if (TextUtils.isEmpty(right.getName())) {
                rightText.setText("");
            } else {
                rightText.setText(right.getName());
            }
            rightText.setTextColor(getContext().getResources().getColor(R.color.color_4a90e2));
        } else {

            // Once either side is non-zero, the left wins only when its flag is 1; every other
            // case shows the right option's label and name in the single selectedText.
            if (left.is_select() == 1) {
                selectedText.setVisibility(VISIBLE);
                leftText.setVisibility(GONE);
                rightText.setVisibility(GONE);
                selectedText.setText(getContext().getString(R.string.chat_room_select_rb, getContext().getString(R.string.room_user_msg_option1), left.getName()));
                selectedText.setTextColor(getContext().getResources().getColor(R.color.color_e94f55));
            } else {
                selectedText.setVisibility(VISIBLE);
                leftText.setVisibility(GONE);
                rightText.setVisibility(GONE);
                selectedText.setText(getContext().getString(R.string.chat_room_select_rb, getContext().getString(R.string.room_user_msg_option2), right.getName()));
                selectedText.setTextColor(getContext().getResources().getColor(R.color.color_4a90e2));
            }
        }
    }

    private void refreshVote() {
        try {
            // Any exception thrown while rendering is printed and swallowed, so the view keeps
            // whatever state it had reached.
            TopicVote vote = currentTopic.getVote();

            //如果有 1&2选项
            if (vote.getTotal() == 2 && vote.getOption().size() == 2) {
                //投票布局
                voteLayout.setVisibility(VISIBLE);
                // Reached only when getTotal() is 2 and the option list also has exactly 2
                // entries, so showSelectedVote can read positions 0 and 1 without a bounds
                // failure.
                singleTitleView.setVisibility(View.GONE);
                //投票标题
                titleView.setVisibility(VISIBLE);
                titleView.setText(vote.getTitle());
                //2个投票按钮布局
                voteContainer.setVisibility(VISIBLE);
                //多选项
                optionContainer.setVisibility(View.GONE);
                //显示已选中
                showSelectedVote();

            } else {

                //投票布局
                voteLayout.setVisibility(View.GONE);
                //投票标题
                titleView.setVisibility(View.GONE);
                // Every other vote, such as one with three options or a total that disagrees with
                // the list size, shows its title outside the two-sided layout and uses the option
                // rows.
                singleTitleView.setVisibility(VISIBLE);
                singleTitleView.setText(vote.getTitle());
                //2个投票按钮布局
                voteContainer.setVisibility(View.GONE);
                //多选项
                optionContainer.setVisibility(VISIBLE);
                populateOptions();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 作用:多选连线显示
     */
    private void populateOptions() {

        // Only the first five options get a row; later ones fall through the index chain, since
        // only five rows exist.
        List<TopicVoteOption> options = currentTopic.getVote().getOption();

        for (int i = 0; i < options.size(); i++) {
            TopicVoteOption vo = options.get(i);
            if (i == 0) {
                bindOption(i, optionView1, vo, currentTopic);
            } else if (i == 1) {
                bindOption(i, optionView2, vo, currentTopic);
            } else if (i == 2) {
                bindOption(i, optionView3, vo, currentTopic);
            } else if (i == 3) {
                bindOption(i, optionView4, vo, currentTopic);
            } else if (i == 4) {
                bindOption(i, optionView5, vo, currentTopic);
            }
        }
        // A pending click marks the vote selected and is then cleared, so one render of the
        // option-row layout uses up the flag.
        if (currentTopic.getVote().isClick()) {
            currentTopic.getVote().setSelect(1);
        }
        currentTopic.getVote().setClick(false);
        // Rows past the option count are hidden.
        setOptionViewGone(options.size());
    }

    /**
     * 显示两个选项的连线结果
     */
    private void showSelectedVote() {
        // Relies on the two-option check in refreshVote; position 0 drives the left side and
        // position 1 the right.
        List<TopicVoteOption> options = currentTopic.getVote().getOption();
        TopicVoteOption vOption1 = options.get(0);
        TopicVoteOption vOption2 = options.get(1);

        Logger.error("msgView", "\u5df2\u9009\u62e9");
        //显示已选择布局
        selectLayout.setVisibility(VISIBLE);
        //设置 已选 中间文案
        updateSelectionText(vOption1, vOption2);

        // update b progress bar percent
        float leftPercent;
        float rightPercent;
        //两个都等于0
        if (vOption1.getResult().getPercent() == 0 && vOption2.getResult().getPercent() == 0) {
            // When both percents are zero the bars split 50/50 instead of both collapsing to zero
            // width.
            leftPercent = 0.5f;
            rightPercent = 0.5f;
        } else {
            leftPercent = vOption1.getResult().getPercent();
            rightPercent = vOption2.getResult().getPercent();
        }

        updateProgressBars(leftPercent, rightPercent, currentTopic.getVote());
        updatePersonPercent(vOption1, vOption2);
        // Unlike populateOptions, this path sets the selection from a pending click but leaves the
        // click flag as it is.
        if (currentTopic.getVote().isClick()) {
            currentTopic.getVote().setSelect(1);
        }
    }

    /**
     * 隐藏 选项
     */
    private void setOptionViewGone(int size) {
        // Every row whose position is past the option count is hidden.
        if (size < 1) {
            // With size 3, for instance, rows 4 and 5 are hidden and the first three keep the
            // visibility bindOption gave them.
            optionView1.setVisibility(GONE);
        }
        if (size < 2) {
            optionView2.setVisibility(GONE);
        }
        if (size < 3) {
            optionView3.setVisibility(GONE);
        }
        if (size < 4) {
            optionView4.setVisibility(GONE);
        }
        if (size < 5) {
            optionView5.setVisibility(GONE);
        }
    }

    @Override
    public void bindMessage(MessageContent messageContent, boolean showTime) {
        // The content must be a HistoryChatroomVote or the cast throws; its topic replaces
        // currentTopic, so later updateVoteResults calls act on this message's vote.
        HistoryChatroomVote messageContents = (HistoryChatroomVote) messageContent;
        currentTopic = messageContents.getTopicVote();
        Logger.error("msgView", "show info");
        refreshVote();

        // Top padding is adjusted only when the caller asks for a time display; otherwise the root
        // keeps its current padding.
        if (showTime) {
            setTopPadding(getContext(), getViewPos(), rootLayout);
        }

    }


    /**
     * Merges incoming options into the stored vote by id. Each incoming option copies its
     * selection, index, name and result onto the first stored option with the same id; incoming
     * options with no match are ignored, and stored options not in the list keep their old values.
     * isSelected keeps the first non-zero is_select seen in incoming order.
     */
    public void updateVoteResults(List<TopicVoteOption> options, String id) {
        TopicVote updateVote = currentTopic.getVote();

        int isSelected = 0;
        for (int pos = 0; pos < options.size(); pos++) {
            for (int i = 0; i < updateVote.getOption().size(); i++) {
                TopicVoteOption nowOption = options.get(pos);
                TopicVoteOption oldOption = updateVote.getOption().get(i);
                if (nowOption.getId().equals(oldOption.getId())) {
                    oldOption.set_select(nowOption.is_select());
                    oldOption.setIndex(nowOption.getIndex());
                    oldOption.setName(nowOption.getName());
                    oldOption.setResult(nowOption.getResult());
                    if (isSelected == 0) {
                        isSelected = nowOption.is_select();
                    }
                    // Stops at the first stored match, so if two stored options share an id only
                    // the first is updated.
                    break;
                }
            }
        }

        TopicVote vote = currentTopic.getVote();
        // TextUtils.isEmpty treats null as empty, so a null or empty id leaves the click flag
        // unchanged rather than clearing it.
        if (!TextUtils.isEmpty(id)) {
            vote.setClick(true);
        }
        // Overwrites any earlier select value, so an update in which no matched option is selected
        // resets it to 0.
        vote.setSelect(isSelected);

        refreshVote();
    }
}
