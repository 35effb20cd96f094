/*
 * Renders one chat text message into one of three layouts, chosen by the JSON extra attached to
 * the message: a live-room line, a user bubble with avatar and grade badge, or an anchor/admin
 * bubble. The constructor inflates the layout once and caches its child views. bindMessage then
 * parses the extra with Gson, hides the layouts it does not need and fills the chosen one. Last,
 * it attaches long-press listeners that post a ViewSlot, holding the pressed view and its
 * position, on the default EventBus. A message with no extra changes none of the layouts, so
 * whatever an earlier bind showed stays on screen.
 */
package com.dalravik.tingting.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.MessageExtra;
import com.dalravik.tingting.event.ViewSlot;
import com.dalravik.tingting.chatroom.ChatTextParser;
import com.dalravik.tingting.chatroom.utils.ChatTextFormatter;
import com.dalravik.tingting.chatroom.utils.RoomImgUtils;
import com.google.gson.Gson;
import com.tt.base.utils.DensityUtils;
import com.tt.base.utils.image.ImageShowUtils;
import com.tt.common.user.UserSession;

import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * getViewPos, setTopPadding, pickNonZero and setGradeStyle are not declared here and come from the
 * BaseMsgView hierarchy.
 */
public class TextMsgView extends BaseMsgView {

    private final RelativeLayout rootLayout;
    private final TextView msgText;
    private final LinearLayout liveLayout;//直播间消息的布局
    private final TextView userText;
    private final TextView leftRb;
    private final RelativeLayout leftBg;
    private final TextView userNameText;
    private final TextView gradeNameText;
    private final RelativeLayout gradeNameBg;
    private final ImageView userIcon;
    private final ImageView gradeIcon;
    private final TextView adminMsgText;
    private final RelativeLayout rightBg;
    private final TextView rightRb;
    private final TextView adminNameText;
    private final ImageView adminIcon;
    private final ImageView adminFlag;

    /**
     * Holds the message from the latest bind; each call to bindMessage overwrites it.
     */
    private TextMessage message;
    private LinearLayout userLayout;
    private final RelativeLayout gradeLayout;
    private final RelativeLayout adminLayout;


    public TextMsgView(Context context) {
        super(context);
        // Inflating with this as the parent attaches the layout to this view, so every
        // findViewById below searches the inflated children.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.msg_text_view, this);
        rootLayout = rootView.findViewById(R.id.text_view_root);
        msgText = rootView.findViewById(R.id.msg_text);
        liveLayout = rootView.findViewById(R.id.msg_text_live_layout);
        userLayout = rootView.findViewById(R.id.msgUserlayout);
        gradeLayout = rootView.findViewById(R.id.gradeLayout);
        userText = rootView.findViewById(R.id.userText);
        leftRb = rootView.findViewById(R.id.msg_text_left_rb);
        leftBg = rootView.findViewById(R.id.msg_text_left_bg);
        userNameText = rootView.findViewById(R.id.msgTextUserName);
        gradeNameText = rootView.findViewById(R.id.msgTextGradeName);
        gradeNameBg = rootView.findViewById(R.id.msgTextGradeNameBG);
        userIcon = rootView.findViewById(R.id.userIcon);
        gradeIcon = rootView.findViewById(R.id.msgTextGradeIco);
        adminLayout = rootView.findViewById(R.id.adminLayoutRootV);
        adminMsgText = rootView.findViewById(R.id.adminMsgText);
        rightBg = rootView.findViewById(R.id.msg_text_right_bg);
        rightRb = rootView.findViewById(R.id.msg_text_right_rb);
        adminNameText = rootView.findViewById(R.id.msgTextAdminName);
        adminIcon = rootView.findViewById(R.id.adminUserImg);
        adminFlag = rootView.findViewById(R.id.msgTextAdminFlag);
    }

    @Override
    public void bindMessage(MessageContent msg, boolean isTopPadding) {
        // The cast requires a TextMessage; any other MessageContent subtype throws
        // ClassCastException here.
        message = (TextMessage) msg;
        String extraString = message.getExtra();
        if (extraString != null) {
            // A malformed extra string makes Gson throw, and nothing below this point runs for
            // that bind.
            MessageExtra messageExtra = (new Gson()).fromJson(extraString, MessageExtra.class);
            if (messageExtra.getRoomType() == 0) {//直播间发过来的消息
                userLayout.setVisibility(GONE);
                adminLayout.setVisibility(GONE);
                liveLayout.setVisibility(VISIBLE);
                // With a named sender, the parsed text is flattened to a String and passed to the
                // formatter along with the user info and the raw extra. Without a name, the
                // parser's CharSequence is set directly on msgText.
                if (message.getUserInfo() != null && !TextUtils.isEmpty(message.getUserInfo().getName())) {
                    String content = ChatTextParser.parse(message.getContent(), msgText.getTextSize()).toString();
                    ChatTextFormatter.instance.bindUserMessage(msgText,
                            message.getUserInfo(), message.getExtra(), content);
                } else {
                    msgText.setText(ChatTextParser.parse(message.getContent(), msgText.getTextSize()));
                }
            } else {
                liveLayout.setVisibility(GONE);
                // The same extra string is parsed a second time, so extra holds the same values as
                // messageExtra.
                MessageExtra extra = (new Gson()).fromJson(message.getExtra(), MessageExtra.class);
                if (extra.getIdentityType() == 0) {//如果extra的identity_type为0 显示用户对话;1 显示主播对话; 其他显示场控对话
                    adminLayout.setVisibility(GONE);
                    userLayout.setVisibility(VISIBLE);

                    // The bubble background is only chosen when a user is logged in and loaded.
                    // The sender's own messages get interaction_chat_background and other senders
                    // get interaction_chat_text_background. With no session, leftBg keeps the
                    // background from its previous bind.
                    if (UserSession.INSTANCE.isLoggedIn() && UserSession.INSTANCE.loadUser() != null) {
                        if (message.getUserInfo() != null && message.getUserInfo().getUserId().
                                equals(UserSession.INSTANCE.loadUser().getH_user_id())) {
                            leftBg.setBackgroundResource(R.drawable.interaction_chat_background);
                        } else {
                            leftBg.setBackgroundResource(R.drawable.interaction_chat_text_background);
                        }
                    }
                    // The avatar is requested at 27dp square. A missing user info, a missing URI
                    // or an empty URI string falls back to the bundled default header.
                    if (message.getUserInfo() != null && message.getUserInfo().getPortraitUri() != null
                            && !TextUtils.isEmpty(message.getUserInfo().getPortraitUri().toString())) {
                        ImageShowUtils.INSTANCE.loadAvatarResized(
                                message.getUserInfo().getPortraitUri().toString(),
                                userIcon,
                                DensityUtils.dpToPx(getContext(), 27.0F),
                                DensityUtils.dpToPx(getContext(), 27.0F));
                    } else {
                        userIcon.setImageResource(R.mipmap.default_header_large);
                    }
                    // User bubbles go through the same bindAdminMessage formatter as admin
                    // bubbles, using leftRb and the extra's topic.
                    ChatTextFormatter.instance.bindAdminMessage(userText, leftRb,
                            extra.getTopic(),  ChatTextParser.parse(message.
                                    getContent(), userText.getTextSize()));
                    // The name is only written when present, so an unnamed sender leaves the
                    // previous text in userNameText.
                    if (message.getUserInfo() != null && !TextUtils.isEmpty(message.getUserInfo().getName())) {
                        userNameText.setText(message.getUserInfo().getName());
                    }
                    // The grade comes from pickNonZero over grade and new_grade. Only a positive
                    // result shows the badge.
                    int grade = pickNonZero(extra.getGrade(), extra.getNew_grade());
                    if (grade > 0) {
                        gradeLayout.setVisibility(VISIBLE);
                        // With a grade but no grade name, the icon still shows while the name pill
                        // is made INVISIBLE.
                        if (!TextUtils.isEmpty(extra.getGrade_name())) {
                            gradeNameText.setVisibility(VISIBLE);
                            gradeNameBg.setVisibility(VISIBLE);
                            gradeNameText.setText(extra.getGrade_name());
                            // setGradeStyle styles the name text and its background according to
                            // the grade value.
                            setGradeStyle(gradeNameText, gradeNameBg, grade);
                        } else {
                            gradeNameBg.setVisibility(INVISIBLE);
                            gradeNameText.setVisibility(INVISIBLE);
                        }
                        gradeIcon.setVisibility(VISIBLE);
                        gradeIcon.setImageResource(RoomImgUtils.INSTANCE.getGradeLevelImageRes(grade));
                    } else {
                        // INVISIBLE rather than GONE keeps the badge's space reserved. A grade of
                        // 0 therefore leaves a blank area where the badge would sit instead of
                        // shifting the layout.
                        gradeIcon.setVisibility(INVISIBLE);
                        gradeNameBg.setVisibility(INVISIBLE);
                        gradeNameText.setVisibility(INVISIBLE);
                        gradeLayout.setVisibility(INVISIBLE);
                    }
                } else {
                    // Reached for any identity type other than 0; identity 1 and every other value
                    // share this admin/anchor layout.
                    userLayout.setVisibility(GONE);
                    adminLayout.setVisibility(VISIBLE);
                    if (message.getUserInfo() != null && message.getUserInfo().getPortraitUri() != null
                            && !TextUtils.isEmpty(message.getUserInfo().getPortraitUri().toString())) {
                        ImageShowUtils.INSTANCE.loadAvatarResized(
                                message.getUserInfo().getPortraitUri().toString(),
                                adminIcon,
                                DensityUtils.dpToPx(getContext(), 27.0F),
                                DensityUtils.dpToPx(getContext(), 27.0F));
                    } else {
                        adminIcon.setImageResource(R.mipmap.default_header_large);
                    }
                    // Without a reply, the message is bound like a plain admin message using
                    // rightRb. With a reply, rightRb is hidden, and bindReplyMessage receives the
                    // topic, the flattened content, the reply, the user info and a literal 0.
                    if (TextUtils.isEmpty(extra.getReply())) {
                        ChatTextFormatter.instance.bindAdminMessage(
                        adminMsgText, rightRb,
                        extra.getTopic(),  ChatTextParser.parse(message.getContent(),
                                        adminMsgText.getTextSize()));
                    } else {
                        rightRb.setVisibility(GONE);
                        ChatTextFormatter.instance.bindReplyMessage(extra.getTopic(),
                                adminMsgText, ChatTextParser.parse(message.getContent(),
                                        adminMsgText.getTextSize()).toString(), extra.getReply(),
                                message.getUserInfo(), 0);
                    }
                    // As in the user branch, an empty name leaves the previous admin name in
                    // place.
                    if (message.getUserInfo() != null && !TextUtils.isEmpty(message.getUserInfo().getName())) {
                        adminNameText.setText(message.getUserInfo().getName());
                    }
                    // Anchors always get the anchor background and badge, whoever is logged in.
                    if (extra.getIdentityType() == 1) {//主播
                        rightBg.setBackgroundResource(R.drawable.interaction_anchor_background);
                        adminFlag.setImageResource(R.mipmap.brod_chatroom_zb);
                    } else {//场控
                        adminFlag.setImageResource(R.mipmap.brod_chatroom_ck);
                        // The user ID is compared with the session's getH_user_id value to decide
                        // whether the signed-in admin sent this message.
                        if (UserSession.INSTANCE.isLoggedIn() &&  //只有是操作者本人才是此样式的背景 其他的还是背景2
                                message.getUserInfo() != null && message.getUserInfo().getUserId().equals(UserSession.INSTANCE.loadUser().getH_user_id())) {
                            rightBg.setBackgroundResource(R.drawable.admin_self_background);
                        } else {
                            rightBg.setBackgroundResource(R.drawable.admin_background);
                        }
                    }
                }

            }
        }
        userIcon.setOnClickListener(view -> {
        });
        // Listeners are set on every bind and replace the previous ones. getViewPos is read when
        // the press happens, not when binding, so the posted position follows the view's current
        // slot.
        adminMsgText.setOnLongClickListener(view -> {
            ViewSlot slot = new ViewSlot();
            slot.setView(adminMsgText);
            slot.setPosition(getViewPos());
            EventBus.getDefault().post(slot);
            // Returning false reports the long press as not consumed.
            return false;
        });

        // The user bubble posts the same event with userText as the view; the live-room msgText
        // gets no long-press listener.
        userText.setOnLongClickListener(view -> {
            ViewSlot slot = new ViewSlot();
            slot.setView(userText);
            slot.setPosition(getViewPos());
            EventBus.getDefault().post(slot);
            return false;
        });

        // Top padding is applied to rootLayout only when the caller asks for it, using the view's
        // current position.
        if (isTopPadding) {
            setTopPadding(getContext(), getViewPos(), rootLayout);
        }
    }
}
