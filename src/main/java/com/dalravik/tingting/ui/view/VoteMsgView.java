/*
 * Renders a chat-room topic vote in one of two layouts. When the vote reports a total of 2 and has
 * exactly two options, it shows a pair of buttons that turn into result bars after voting.
 * Otherwise it shows a list of up to five pre-inflated option rows. bindMessage stores the topic
 * and calls refreshVote, which picks the layout; updateOptions later merges fresh results into
 * that same topic and re-renders, so it needs bindMessage to have run first. Clicks never change
 * the vote locally: they post PlaybackInfo or ShareInfo events on the default EventBus, and the
 * vote's click flag marks a render whose animations should play.
 */
package com.dalravik.tingting.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.event.PlaybackInfo;
import com.dalravik.tingting.bus.event.ShareInfo;
import com.dalravik.tingting.event.VoteMsgHolder;
import com.dalravik.tingting.bean.NewTopic;
import com.dalravik.tingting.bean.TopicVote;
import com.dalravik.tingting.bean.TopicVoteOption;
import com.dalravik.tingting.chatroom.message.ChatroomVote;
import com.dalravik.tingting.chatroom.utils.ViewAnimUtils;
import com.dalravik.tingting.core.TTApplication;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tt.base.utils.DensityUtils;
import com.tt.base.utils.DisplayUtils;
import com.tt.common.prefs.RuntimeState;
import com.tt.common.log.Logger;

import io.rong.imlib.model.MessageContent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VoteMsgView extends BaseMsgView {

    /**
     * Receives the extra top padding when this is the first message.
     */
    private final LinearLayout voteRoot;

    /**
     * Width is set in px by updateProgressBars from the first option's share.
     */
    private final TextView leftProgress; // 左边进度

    private final TextView rightProgress; // 右边进度

    private final RelativeLayout roomTopicVote; // 投票的View

    private final LinearLayout voteLayout; // 投票

    private final RelativeLayout optionLayout; // 点选项

    private final TextView title;

    private final TextView titleB;

    private final TextView desp;

    private final TextView optionLeft;

    private final TextView optionRight;

    private final LinearLayout selectLayout;

    private final TextView selectText;

    private final TextView selectButton;

    private final TextView despB;

    private final TextView leftPersonNum;

    private final TextView rightPersonNum;

    private final LinearLayout optionContainer;

    private final RelativeLayout optionFirstView;

    private final RelativeLayout optionSecondView;

    private final RelativeLayout optionThirdView;

    private final RelativeLayout optionFourthView;

    private final RelativeLayout optionFifthView;

    /**
     * Set only by bindMessage; every render and click handler reads it, so updateOptions and
     * setSendingState need a bound topic.
     */
    private NewTopic topic;

    private ViewAnimUtils animHelper;

    /**
     * True between setSendingState(true, …) and setSendingState(false, …); while set,
     * showSelectedOption leaves the button's sending label in place.
     */
    private boolean sending = false;

    /**
     * The five option rows are created once here and reused across binds; they start visible and
     * setOptionViewGone hides those past the option count.
     */
    public VoteMsgView(Context context){
        super(context);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.msg_topic_vote, this);
        voteRoot = (LinearLayout) view.findViewById(R.id.topic_vote_root);
        leftProgress = (TextView) view.findViewById(R.id.topic_vote_left_progress);
        rightProgress = (TextView) view.findViewById(R.id.topic_vote_right_progress);

        roomTopicVote = (RelativeLayout) view.findViewById(R.id.room_topic_vote);

        voteLayout = (LinearLayout) view.findViewById(R.id.topic_vote_layout);
        optionLayout = (RelativeLayout) view.findViewById(R.id.topic_option_layout);

        title = (TextView) view.findViewById(R.id.topic_vote_title);
        titleB = (TextView) view.findViewById(R.id.topic_vote_title_b);
        desp = (TextView) view.findViewById(R.id.topic_vote_desp);
        optionLeft = (TextView) view.findViewById(R.id.topic_option_left);
        optionRight = (TextView) view.findViewById(R.id.topic_option_right);

        selectLayout = (LinearLayout) view.findViewById(R.id.topic_vote_select_layout);
        selectText = (TextView) view.findViewById(R.id.topic_vote_select_txt);
        selectButton = (TextView) view.findViewById(R.id.topic_vote_select_btn);
        despB = (TextView) view.findViewById(R.id.topic_vote_desp_b);
        leftPersonNum = (TextView) view.findViewById(R.id.topic_vote_select_left_person_num);
        rightPersonNum = (TextView) view.findViewById(R.id.topic_vote_select_rifht_person_num);

        optionContainer = (LinearLayout) view.findViewById(R.id.room_topic_option);
        optionFirstView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.msg_topic_option_view, null);
        optionContainer.addView(optionFirstView);
        optionFirstView.setVisibility(View.VISIBLE);

        optionSecondView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.msg_topic_option_view, null);
        optionContainer.addView(optionSecondView);
        optionSecondView.setVisibility(View.VISIBLE);


        optionThirdView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.msg_topic_option_view, null);
        optionContainer.addView(optionThirdView);
        optionThirdView.setVisibility(View.VISIBLE);

        optionFourthView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.msg_topic_option_view, null);
        optionContainer.addView(optionFourthView);
        optionFourthView.setVisibility(View.VISIBLE);

        optionFifthView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.msg_topic_option_view, null);
        optionContainer.addView(optionFifthView);
        optionFifthView.setVisibility(View.VISIBLE);


        if (animHelper == null) {
            animHelper = new ViewAnimUtils();
        }

        // Posts a holder carrying this view so an event subscriber can keep a reference and later
        // call updateOptions or setSendingState on it.
        VoteMsgHolder holder = new VoteMsgHolder();
        holder.setVoteView(this);
        EventBus.getDefault().post(holder);
    }


    /**
     * Mutates the view's existing LayoutParams in place (width in px, fixed 4dp height) and
     * returns the same object, so the view must already have params from its layout.
     */
    private ViewGroup.LayoutParams buildBarParams(TextView textView, int width) {
        ViewGroup.LayoutParams layoutParam = textView.getLayoutParams();
        layoutParam.width = width;
        layoutParam.height = DensityUtils.dp2px(getContext(), 4);
        return layoutParam;
    }

    private void updateProgressBars(float leftPercent, float rightPercent,TopicVote vote) {
        leftProgress.setVisibility(View.VISIBLE);
        rightProgress.setVisibility(View.VISIBLE);
        // Bar widths are shares of the screen width minus 85dp: on a 1080px screen at density 3
        // that leaves 825px, so shares of 0.4 and 0.6 give 330px and 495px after truncation; the
        // shares are used as given, not normalised.
        float allwidth = DisplayUtils.getScreenWidth() - DensityUtils.dp2px(getContext(), 85);
        int leftW = (int) (leftPercent * allwidth);
        int rightW = (int) (allwidth * rightPercent);
        leftProgress.setLayoutParams(buildBarParams(leftProgress, leftW));
        rightProgress.setLayoutParams(buildBarParams(rightProgress, rightW));

        Logger.error("msgView", "isAnim:" + vote.isClick());
        // The slide animation runs once: the click flag is cleared before animating so a later
        // rebind draws the bars at rest.
        if (vote.isClick()) {
            vote.setClick(false);
            animHelper.slideInFromLeft(leftProgress, leftW);
            animHelper.slideInFromRight(rightProgress, rightW);
        }

    }


    private void showPersonAndPercent(final TopicVoteOption option, final TopicVoteOption secondOption) {
        String leftWords;
        String rightWords;
        // When RuntimeState's showPersonNum is nonzero the caption includes the voter count,
        // otherwise only the percent; the percent is truncated, so 0.337 shows as 33%.
        if (RuntimeState.instance.getShowPersonNum() != 0) {
            leftWords = getContext().getString(R.string.chat_room_person_pnum, String.valueOf(option.getResult().getPerson()), (int) (option.getResult().getPercent()  * 100) + "%");
            rightWords = getContext().getString(R.string.chat_room_person_pnum, String.valueOf(secondOption.getResult().getPerson()), (int) (secondOption.getResult().getPercent()  * 100) + "%");
        } else {
            leftWords = getContext().getString(R.string.chat_room_percent, (int) (option.getResult().getPercent()  * 100) + "%");
            rightWords = getContext().getString(R.string.chat_room_percent, (int) (secondOption.getResult().getPercent() * 100) + "%");
        }
        leftPersonNum.setText(leftWords);
        rightPersonNum.setText(rightWords);
    }

    /**
     * Re-registering replaces the previous listener, and the handler reads the topic field at
     * click time, so it acts on the currently bound topic. The PlaybackInfo fields carry vote
     * data: duration is the 1-based side (1 = left), title the option id, cover URL the topic id.
     * Nothing is posted when the vote has fewer than two options.
     */
    private void bindLeftClick() {
        optionLeft.setOnClickListener(v -> {
            if (topic.getVote() != null && topic.getVote().getOption().size() > 1) {
                TopicVoteOption option = topic.getVote().getOption().get(0);
                PlaybackInfo playbackInfo = new PlaybackInfo();
                playbackInfo.setDuration(1);
                playbackInfo.setTitle(option.getId());
                playbackInfo.setCoverUrl(topic.getId());
                EventBus.getDefault().post(playbackInfo);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Mirrors the left handler for the second option, with side value 2.
     */
    private void bindRightClick() {
       optionRight.setOnClickListener(v -> {
           if (topic.getVote() != null && topic.getVote().getOption().size() > 1) {
               TopicVoteOption option = topic.getVote().getOption().get(1);
               PlaybackInfo playbackInfo = new PlaybackInfo();
               playbackInfo.setDuration(2);
               playbackInfo.setTitle(option.getId());
               playbackInfo.setCoverUrl(topic.getId());
               EventBus.getDefault().post(playbackInfo);
           }
           SensorsDataAutoTrackHelper.trackViewOnClick(v);
       });
    }

    /**
     * 三个选项时隐藏第四、第五个选项，四个选项时隐藏第五个选项
     */
    private void setOptionViewGone(int lenght) {
        // Every row past the option count is hidden.
        if (lenght < 1) {
            // Rows within the count keep the visibility bindOptionItem gave them; a length of 0
            // hides all five rows and 5 or more hides none.
            optionFirstView.setVisibility(View.GONE);
        }
        if (lenght < 2) {
            optionSecondView.setVisibility(View.GONE);
        }
        if (lenght < 3) {
            optionThirdView.setVisibility(View.GONE);
        }
        if (lenght < 4) {
            optionFourthView.setVisibility(View.GONE);
        }
        if (lenght < 5) {
            optionFifthView.setVisibility(View.GONE);
        }
    }

    /**
     * Defers sizing until a layout pass so getLineCount reflects the wrapped text.
     */
    private void setTextSize(final TextView textView) {
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (textView.getLayout() != null) {
                    if (textView.getLineCount() == 1) {  //只有一行时字号为12dp，否则为10dp
                        Logger.error("voteMsgView","line 1 36");
                        // Converted to px with optionLeft's display metrics, whichever view was
                        // passed.
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, optionLeft.getResources().getDisplayMetrics()));
                    } else {
                        Logger.error("voteMsgView","line 1 33");
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, optionLeft.getResources().getDisplayMetrics()));
                    }
                }
                // The listener removes itself after its first callback even when no layout existed
                // yet; in that case the size is left unchanged.
                textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Needs at least two options, which refreshVote checks before calling. An unvoted state
     * (isSelect 0) shows the two buttons; a voted state shows the chosen side, the bars and the
     * captions.
     */
    private void showTwoOptionVote() {
        final List<TopicVoteOption> list = topic.getVote().getOption();
        final TopicVoteOption option = list.get(0);
        final TopicVoteOption secondOption = list.get(1);
        if (topic.getVote().isSelect() == 0) {
            Logger.error("msgView","\u672a\u9009\u62e9");
            selectLayout.setVisibility(View.GONE);
            optionLayout.setVisibility(View.VISIBLE);
            optionLeft.setText(option.getName());
            setTextSize(optionLeft);
            optionRight.setText(secondOption.getName());
            setTextSize(optionRight);

            desp.setVisibility(View.VISIBLE);
        } else {
            Logger.error("msgView","\u5df2\u9009\u62e9");
            desp.setVisibility(View.GONE);
            optionLayout.setVisibility(View.GONE);
            selectLayout.setVisibility(View.VISIBLE);
            showSelectedOption(option, secondOption);
            updateProgressBars(option.getResult().getPercent(), secondOption.getResult().getPercent(),topic.getVote());
            showPersonAndPercent(option, secondOption);
        }
        // The unvoted branch leaves the click flag set, so here the vote is marked selected in the
        // model; the screen changes only on the next refreshVote.
        if (topic.getVote().isClick()) {
            topic.getVote().setSelect(1);
        }
        bindLeftClick();
        bindRightClick();

    }

    /**
     * Binds option i to row i for the first five options; further options have no row and are
     * skipped.
     */
    private void showOptionList() {
        List<TopicVoteOption> list = topic.getVote().getOption();
        for (int i=0;i<list.size();i++) {
            TopicVoteOption option = list.get(i);
            if (i == 0) {
                bindOptionItem(i, optionFirstView, option, topic);
            } else if (i == 1) {
                bindOptionItem(i, optionSecondView, option, topic);
            } else if (i == 2) {
                bindOptionItem(i, optionThirdView, option, topic);
            } else if (i == 3) {
                bindOptionItem(i, optionFourthView, option, topic);
            } else if (i == 4) {
                bindOptionItem(i, optionFifthView, option, topic);
            }
        }

        // After binding, a set click flag marks the vote selected and is then cleared, so the row
        // animations in bindOptionItem play only on this pass.
        if (topic.getVote().isClick()) {
            topic.getVote().setSelect(1);
        }
        topic.getVote().setClick(false);
        // Hiding must follow binding because bindOptionItem makes each bound row visible.
        setOptionViewGone(list.size());

    }


    /**
     * The two-option layout needs both total == 2 and exactly two options; anything else,
     * including a total of 2 with more options, uses the list. Any exception, such as one from a
     * missing vote, is printed and leaves the views only partly updated.
     */
    private void refreshVote() {
        try {
            TopicVote vote = topic.getVote();
            if (vote.getTotal() == 2 && vote.getOption().size() == 2) {
                voteLayout.setVisibility(View.VISIBLE);
                titleB.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                title.setText(vote.getTitle());
                roomTopicVote.setVisibility(View.VISIBLE);
                optionContainer.setVisibility(View.GONE);
                despB.setVisibility(View.GONE);
                showTwoOptionVote();
            } else {
                voteLayout.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
                titleB.setVisibility(View.VISIBLE);
                titleB.setText(vote.getTitle());
                roomTopicVote.setVisibility(View.GONE);

                optionContainer.setVisibility(View.VISIBLE);
                despB.setVisibility(View.VISIBLE);
                showOptionList();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * content must be a ChatroomVote, or the cast throws. For the first message, the base class
     * adds top padding based on getViewPos.
     */
    @Override
    public void bindMessage(MessageContent content, boolean firstMessage) {
        this.topic = ((ChatroomVote) content).getTopicVote();
        Logger.error("msgView","show info");
        refreshVote();
        if (firstMessage) {
            setTopPadding(getContext(), getViewPos(), voteRoot);
        }
    }

    /**
     * 投票之后设置选项的背景色 已选择&未选择字体颜色
     */
    private void fillVotedOption(final RelativeLayout rl, final TopicVoteOption choiceOption,
                                 RelativeLayout optionRL, TextView leftOptionBar, TextView optionName,
                                 TextView optionPercentText, TextView optionPersonText, boolean isClick) {
        // The percent text is shown for every option once voted; fade-ins play only on the
        // animating pass.
        optionPercentText.setVisibility(View.VISIBLE);
        if (isClick)
            this.animHelper.fadeIn(optionPercentText);
        if (RuntimeState.instance.getShowPersonNum() != 0) {
            optionPersonText.setVisibility(View.VISIBLE);
            if (isClick)
                this.animHelper.fadeIn(optionPersonText);

            optionPersonText.setText(rl.getContext().getString(R.string.chat_room_person, String.valueOf(choiceOption.getResult().getPerson())));
        } else {
            optionPersonText.setVisibility(View.GONE);
        }

        optionPercentText.setText((int) (choiceOption.getResult().getPercent() * 100) + "%");
        // The chosen option gets blue text and background variant a, the others grey text and
        // variant b.
        if (choiceOption.is_select() == 1) {
            optionName.setTextColor(rl.getContext().getResources().getColor(R.color.color_407ddd));
            optionPercentText.setTextColor(rl.getContext().getResources().getColor(R.color.text_4a90e2));
            optionPersonText.setTextColor(rl.getContext().getResources().getColor(R.color.text_4a90e2));
            optionRL.setBackground(rl.getContext().getResources().getDrawable(R.drawable.chat_topic_option_background_a));
        } else {
            optionName.setTextColor(rl.getContext().getResources().getColor(R.color.color_acacac));
            optionPercentText.setTextColor(rl.getContext().getResources().getColor(R.color.color_a9b2bd));
            optionPersonText.setTextColor(rl.getContext().getResources().getColor(R.color.color_646d78));
            optionRL.setBackground(rl.getContext().getResources().getDrawable(R.drawable.chat_topic_option_background_b));
        }
        // The bar takes the remaining share: with all = screen minus 78dp (1080 - 234 = 846px), a
        // 25% option gets 846 - 211 = 635px, so a larger share yields a shorter bar.
        int all = DisplayUtils.getScreenWidth() - DensityUtils.dp2px(getContext(), 78);
        int percent = (int) (all * choiceOption.getResult().getPercent());
        ViewGroup.LayoutParams layoutParam = leftOptionBar.getLayoutParams();
        layoutParam.width = all - percent;
        layoutParam.height = DensityUtils.dp2px(getContext(), 31);
        leftOptionBar.setLayoutParams(layoutParam);
        leftOptionBar.setVisibility(View.VISIBLE);
        // Reads the topic's click flag directly; the only caller passes that same flag as isClick.
        if (topic.getVote().isClick()) { //选项进入的动画
            animHelper.slideInFromRight(leftOptionBar, all - percent);
        }
    }

    /**
     * Caps the name so it fits beside the right-hand texts. It starts from the screen width minus
     * 100dp (51dp + 49dp), then subtracts the measured percent text, the person text plus 7dp when
     * shown, 12dp, and 31dp more for the chosen option, matching the offsets bindOptionItem uses
     * to place the check image. Example at 1080px, density 3, a 90px percent, no person text,
     * unchosen: 1080 - 300 - 90 - 36 = 654px.
     */
    private void limitOptionWidth(TopicVoteOption option, TextView optionName, TextView optionPercentText, TextView optionPersonText, int measureSpec) {
        int screen = (DisplayUtils.getScreenWidth() - (DensityUtils.dp2px(optionName.getContext(), 51) + DensityUtils.dp2px(optionName.getContext(), 49)));
        optionPercentText.measure(measureSpec, measureSpec);
        screen = screen - optionPercentText.getMeasuredWidth();
        if (RuntimeState.instance.getShowPersonNum() != 0) {
            optionPersonText.measure(measureSpec, measureSpec);
            screen = screen - optionPersonText.getMeasuredWidth() - DensityUtils.dp2px(optionName.getContext(), 7);
        }
        if (option.is_select() == 1) {
            screen = screen - DensityUtils.dp2px(optionName.getContext(), 31);
            screen = screen - DensityUtils.dp2px(optionName.getContext(), 12);
        } else {
            screen = screen - DensityUtils.dp2px(optionName.getContext(), 12);
        }
        optionName.setMaxWidth(screen);
    }

    private void bindOptionItem(int i, final RelativeLayout rl, final TopicVoteOption option, final NewTopic topic) {
        rl.setVisibility(View.VISIBLE);
        RelativeLayout optionRL = (RelativeLayout) rl.findViewById(R.id.topic_option_root);
        TextView leftOptionBar = (TextView) rl.findViewById(R.id.topic_room_option_bg);
        TextView optionName = (TextView) rl.findViewById(R.id.room_topic_option_name);
        ImageView optionImage = (ImageView) rl.findViewById(R.id.room_topic_option_img);
        TextView optionPercentText = (TextView) rl.findViewById(R.id.room_topic_option_percent);
        TextView optionPersonText = (TextView) rl.findViewById(R.id.room_topic_option_person);
        // The first bind stores the row's original text colours in the tag, so the unvoted branch
        // can restore them after fillVotedOption has recoloured the name.
        if (optionName.getTag() == null) {
            optionName.setTag(optionName.getTextColors());
        }


        if (topic.getVote().isSelect() == 1) {
            fillVotedOption(rl, option, optionRL, leftOptionBar, optionName, optionPercentText, optionPersonText, topic.getVote().isClick());
        } else {
            leftOptionBar.setVisibility(View.GONE);
            optionPercentText.setVisibility(View.GONE);
            optionPersonText.setVisibility(View.GONE);
            optionRL.setBackground(rl.getContext().getResources().getDrawable(R.drawable.chat_topic_option_background));
        }

        optionName.setText(option.getName());
        if (topic.getVote().isSelect() == 1) {
            // An UNSPECIFIED spec measures each text at its natural width.
            int measureSpec = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            limitOptionWidth(option, optionName, optionPercentText, optionPersonText, measureSpec);
            // On the animating pass, the name slides to a centred offset of screen/2 - 51dp -
            // width/2, measured from a row that starts 51dp in.
            if (topic.getVote().isClick()) { //投票文字的滚动
                int screen = DisplayUtils.getScreenWidth();
                optionName.measure(measureSpec, measureSpec);
                float optionTextWIdth = optionName.getMeasuredWidth();
                float screenLeft = DensityUtils.dp2px(TTApplication.getAppContext(), 51);
                animHelper.slideInText(optionName, (screen / 2 - screenLeft - optionTextWIdth / 2));
                if (option.is_select() == 1) { //显示投的投票选项
                    optionImage.setVisibility(View.VISIBLE);
                    screenLeft = DensityUtils.dp2px(TTApplication.getAppContext(), 49);
                    optionPercentText.measure(measureSpec, measureSpec);
                    screenLeft = screenLeft + optionPercentText.getMeasuredWidth();
                    if (RuntimeState.instance.getShowPersonNum() != 0) {
                        optionPersonText.measure(measureSpec, measureSpec);
                        screenLeft = screenLeft + optionPersonText.getMeasuredWidth();
                    }
                    screenLeft = screenLeft + DensityUtils.dp2px(TTApplication.getAppContext(), 12);
                    // The check image offset is the screen width minus the right-hand block (49dp,
                    // percent width, person width if shown, 12dp), minus 31dp and 7dp, minus the
                    // name's end (51dp plus its width). A non-positive result leaves the current
                    // translation and only feeds the animation.
                    screenLeft = screen - screenLeft;
                    screenLeft = screenLeft - DensityUtils.dp2px(TTApplication.getAppContext(), 31);
                    screenLeft = screenLeft - DensityUtils.dp2px(TTApplication.getAppContext(), 7);
                    float imgleft = screenLeft - (DensityUtils.dp2px(TTApplication.getAppContext(), 51) + optionTextWIdth);
                    if (imgleft > 0) {
                        optionImage.setTranslationX(imgleft);
                    }
                    animHelper.slideAndFadeIn(optionImage, imgleft);
                } else {
                    optionImage.setVisibility(View.GONE);
                }
            } else {
                if (option.is_select() == 1) {
                    optionImage.setVisibility(View.VISIBLE);
                } else {
                    optionImage.setVisibility(View.GONE);
                }
                // Without animation, the name is drawn at its laid-out position.
                optionName.setTranslationX(0);
            }
        } else {
            optionImage.setVisibility(View.GONE);
            optionImage.setTranslationX(0);
            optionName.setTextColor((ColorStateList) optionName.getTag());
            // Unvoted names are centred on screen: at 1080px, density 3, a 200px name gets 540 -
            // 153 - 100 = 287px.
            float screenLeft = DensityUtils.dp2px(optionName.getContext(), 51);
            int center = DisplayUtils.getScreenWidth() / 2;
            int measureSpec = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            optionName.measure(measureSpec, measureSpec);
            optionName.setTranslationX(center - screenLeft - optionName.getMeasuredWidth() / 2);
        }

        // 点击投票事件
        rl.setOnClickListener(v -> {
            // Posts only while unvoted; duration carries the 1-based row index, title the option
            // id and cover URL the topic id.
            if (topic.getVote().isSelect() == 0){
                PlaybackInfo playbackInfo = new PlaybackInfo();
                playbackInfo.setDuration(i+1);
                playbackInfo.setTitle(option.getId());
                playbackInfo.setCoverUrl(topic.getId());
                EventBus.getDefault().post(playbackInfo);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }

    /**
     * The first option counts as chosen when its is_select is 1; any other value shows the second
     * option (option2 label, blue) as chosen.
     */
    private void showSelectedOption(TopicVoteOption option, TopicVoteOption optionB) {
        if (option.is_select() == 1) {
            selectText.setText(getContext().getString(R.string.chat_room_select_rb, getContext().getString(R.string.room_user_msg_option1), option.getName()));
            selectText.setTextColor(getContext().getResources().getColor(R.color.color_e94f55));
            // Skipped while sending, so the label from setSendingState survives a refresh.
            if (!sending)
                selectButton.setText(getContext().getString(R.string.chat_room_speak_rb, getContext().getString(R.string.room_user_msg_option1)));
            selectButton.setTextColor(getContext().getResources().getColor(R.color.color_e94f55));
            selectButton.setBackgroundResource(R.drawable.chat_topic_btn_background);
        } else {
            selectText.setText(getContext().getString(R.string.chat_room_select_rb, getContext().getString(R.string.room_user_msg_option2), optionB.getName()));
            selectText.setTextColor(getContext().getResources().getColor(R.color.color_4a90e2));
            if (!sending)
                selectButton.setText(getContext().getString(R.string.chat_room_speak_rb, getContext().getString(R.string.room_user_msg_option2)));
            selectButton.setTextColor(getContext().getResources().getColor(R.color.color_4a90e2));
            selectButton.setBackgroundResource(R.drawable.chat_topic_btn_b_background);
        }
        // The listener captures this render's two options. Its ShareInfo carries the topic id as
        // title, the topic title as URL, the side as type, the option name as image URL and the
        // option id as content.
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setTitle(topic.getId());
                shareInfo.setUrl(topic.getTitle());
                if (option.is_select() == 1) { // 1#左边 2#右边
                    shareInfo.setType(1);
                    shareInfo.setImageUrl(option.getName());
                    shareInfo.setContent(option.getId());
                } else {
                    shareInfo.setType(2);
                    shareInfo.setImageUrl(optionB.getName());
                    shareInfo.setContent(optionB.getId());
                }
                EventBus.getDefault().post(shareInfo);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Merges by id: each incoming option overwrites the select flag, index, name and result of the
     * stored option with the same id. Incoming ids with no match are ignored, and stored options
     * not mentioned keep their values. isSelect becomes the first nonzero is_select in incoming
     * order, so [a:0, b:1] gives 1, and an all-zero list resets the vote to unvoted.
     */
    public void updateOptions(List<TopicVoteOption> options,String optionId) {
        TopicVote newVote = topic.getVote();
        int isSelect = 0;
        for (int x = 0; x < options.size(); x++) {
            for (int y = 0; y < newVote.getOption().size(); y++) {
                TopicVoteOption nowOption = options.get(x);
                TopicVoteOption oldOption = newVote.getOption().get(y);
                if (nowOption.getId().equals(oldOption.getId())) {
                    oldOption.set_select(nowOption.is_select());
                    oldOption.setIndex(nowOption.getIndex());
                    oldOption.setName(nowOption.getName());
                    oldOption.setResult(nowOption.getResult());
                    if (isSelect == 0) {
                        isSelect =  nowOption.is_select();
                    }
                    break;
                }
            }
        }
        TopicVote topicVote = topic.getVote();
        // A non-empty optionId sets the click flag so the following refreshVote plays the vote
        // animations.
        if (!TextUtils.isEmpty(optionId)) {
            topicVote.setClick(true);
        }
        topicVote.setSelect(isSelect);
        refreshVote();
    }

    /**
     * Passing true shows the sending label with the given option text and stops showSelectedOption
     * from overwriting it. Passing false restores the speak label, picking left or right by the
     * first option's select flag as showSelectedOption does.
     */
    public void setSendingState(boolean sending,String option) {
        if (sending){
            this.sending = true;
            selectButton.setText(getContext().getString(R.string.chat_room_rb_sending,option));
        }else {
            this.sending = false;
            if (topic.getVote() != null && topic.getVote().getOption() != null) {
                if (topic.getVote().getOption().get(0).is_select() == 1) {
                    selectButton.setText(getContext().getString(R.string.chat_room_speak_rb, getContext().getString(R.string.room_user_msg_option1)));
                } else {
                    selectButton.setText(getContext().getString(R.string.chat_room_speak_rb, getContext().getString(R.string.room_user_msg_option2)));
                }
            }
        }
    }

}
