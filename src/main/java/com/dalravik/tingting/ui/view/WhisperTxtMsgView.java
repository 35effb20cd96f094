/*
 * Renders a text whisper in a chat room as one of two rows: a user row for identity type 0 and an
 * admin row for any other type, picked by setRightLeftView. bindMessage parses the message's JSON
 * extra and, for room type 1, binds portrait, name, grade and background, then either shows the
 * text through ChatTextFormatter or swaps it for a whisper placeholder. Reveal follows the same
 * login, RuntimeState volume and own-message rule as the image whispers. Small getters map the
 * identity type to the matching user or admin view, so each step writes to the visible row.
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
import com.dalravik.tingting.chatroom.message.ChatroomWhisperTxt;
import com.dalravik.tingting.chatroom.utils.ChatTextFormatter;
import com.dalravik.tingting.chatroom.utils.RoomImgUtils;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tt.base.utils.DensityUtils;
import com.tt.base.utils.image.ImageShowUtils;
import com.tt.common.log.Logger;
import com.tt.common.prefs.RuntimeState;
import com.tt.common.user.UserSession;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.greenrobot.eventbus.EventBus;

public class WhisperTxtMsgView extends BaseMsgView {
    /**
     * User-row views (type 0) and admin-row views (other types); all are looked up once in the
     * constructor from msg_whisper_text_view.
     */
    private final TextView leftRbText;
    private final TextView rightRbText;
    private final TextView userText;
    private final TextView adminMsgText;
    private final TextView userNameText;
    private final TextView adminNameText;
    private final ImageView adminIcon;
    private final ImageView userIcon;
    private final ImageView gradeIcon;
    private final ImageView adminFlag;
    private final TextView gradeNameText;
    private final RelativeLayout gradeNameBg;

    private final RelativeLayout rootLayout;
    private final RelativeLayout gradeLayout;
    private final RelativeLayout adminLayoutRoot;
    private TextView rightWhisperViewA;
    private TextView rightWhisperViewB;
    private LinearLayout leftWhisperView;
    private LinearLayout rightWhisperView;
    private RelativeLayout leftTxtLayout;
    private RelativeLayout rightTxtLayout;
    private LinearLayout userLayout;

    public WhisperTxtMsgView(Context context) {
        super(context);

        // Inflating with this view as root attaches the layout's views as children of this view,
        // so the lookups below find them.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.msg_whisper_text_view, this);
        rootLayout = view.findViewById(R.id.text_view_root);
        userLayout = view.findViewById(R.id.msgUserlayout);
        gradeLayout = view.findViewById(R.id.gradeLayout);
        userText = view.findViewById(R.id.userText);
        userNameText = view.findViewById(R.id.msgTextUserName);
        gradeNameText = view.findViewById(R.id.msgTextGradeName);
        gradeNameBg = view.findViewById(R.id.msgTextGradeNameBG);
        leftRbText = view.findViewById(R.id.msg_text_left_rb);
        userIcon = view.findViewById(R.id.userIcon);
        gradeIcon = view.findViewById(R.id.msgTextGradeIco);
        leftTxtLayout = view.findViewById(R.id.whisper_left_txt_layout);
        rightTxtLayout = view.findViewById(R.id.whisper_right_txt_layout);

        adminLayoutRoot = view.findViewById(R.id.adminLayoutRootV);
        adminMsgText = view.findViewById(R.id.adminMsgText);
        adminNameText = view.findViewById(R.id.msgTextAdminName);
        adminIcon = view.findViewById(R.id.adminUserImg);
        adminFlag = view.findViewById(R.id.msgTextAdminFlag);
        rightRbText = view.findViewById(R.id.msg_text_right_rb);

        rightWhisperView = view.findViewById(R.id.right_whisper_view);
        rightWhisperViewA = view.findViewById(R.id.msg_right_whisper_view_a);
        rightWhisperViewB = view.findViewById(R.id.msg_right_whisper_view_b);
        leftWhisperView = view.findViewById(R.id.left_whisper_view);
    }

    /**
     * These getters return the user-row view for type 0 and the admin-row view for any other
     * value.
     */
    private ImageView getIconView(int type) {
        return type == 0 ? userIcon : adminIcon;
    }

    private TextView getNameView(int type) {
        return type == 0 ? userNameText : adminNameText;
    }

    /**
     * For type 0 this returns leftRbText, the user-row counterpart of rightRbText, passed to
     * ChatTextFormatter alongside the message view.
     */
    private TextView getRightRbView(int type) {
        return type == 0 ? leftRbText : rightRbText;
    }

    private TextView getMessageView(int type) {
        return type == 0 ? userText : adminMsgText;
    }

    /**
     * Swaps only the placeholder and the message text; name, portrait and grade stay as bound.
     */
    private void setLeftWhisperVisible(boolean isShow) {
        if (isShow) {
            leftWhisperView.setVisibility(View.GONE);
            userText.setVisibility(View.VISIBLE);
        } else {
            leftWhisperView.setVisibility(View.VISIBLE);
            userText.setVisibility(View.GONE);
        }
    }

    /**
     * When hiding, identity type 1 paints both bars color_e9e1d1 and other types color_f0f4f8; the
     * admin message text is hidden in either case.
     */
    private void setRightWhisperVisible(int type, boolean isShow) {
        if (isShow) {
            rightWhisperView.setVisibility(View.GONE);
            adminMsgText.setVisibility(View.VISIBLE);
        } else {
            rightWhisperView.setVisibility(View.VISIBLE);
            if (type == 1) {
                rightWhisperViewA.setBackgroundColor(getResources().getColor(R.color.color_e9e1d1));
                rightWhisperViewB.setBackgroundColor(getResources().getColor(R.color.color_e9e1d1));
            } else {
                rightWhisperViewA.setBackgroundColor(getResources().getColor(R.color.color_f0f4f8));
                rightWhisperViewB.setBackgroundColor(getResources().getColor(R.color.color_f0f4f8));
            }

            adminMsgText.setVisibility(View.GONE);
        }
    }

    /**
     * A null userInfo, a null portrait URI or an empty URI string falls back to
     * default_header_large; otherwise the avatar loads resized to 27 dp square, converted to
     * pixels for this device.
     */
    private void loadPortrait(UserInfo userInfo, int type) {
        if (userInfo != null && userInfo.getPortraitUri() != null
                && !TextUtils.isEmpty(userInfo.getPortraitUri().toString())) {
            ImageShowUtils.INSTANCE.loadAvatarResized(userInfo.getPortraitUri().toString(),
                    getIconView(type),
                    DensityUtils.dp2px(getContext(), 27.0F),
                    DensityUtils.dp2px(getContext(), 27.0F));
        } else {
            getIconView(type).setImageResource(R.mipmap.default_header_large);
        }
    }

    /**
     * An empty name leaves the view's previous text. userInfo is dereferenced without a null
     * check, so a null one throws into bindMessage's catch.
     */
    private void setUserName(UserInfo userInfo, int type) {
        if (!TextUtils.isEmpty(userInfo.getName())) {
            getNameView(type).setText(userInfo.getName());
        }
    }

    /**
     * With no reply in the extra, the text is parsed at the message view's text size and bound
     * with the topic and the companion view. With a reply, the companion view is hidden and the
     * parsed text goes to bindReplyMessage as a String with the reply and sender.
     */
    private void setMessageText(UserInfo userInfo, String text, MessageExtra extra, int type) {
        if (TextUtils.isEmpty(extra.getReply())) {
            ChatTextFormatter.instance.bindAdminMessage(getMessageView(type), getRightRbView(type), extra.getTopic()
                    , ChatTextParser.parse(text, getMessageView(type).getTextSize()));
        } else {
            getRightRbView(type).setVisibility(View.GONE);
            ChatTextFormatter.instance.bindReplyMessage(extra.getTopic(), getMessageView(type), ChatTextParser.parse(text, getMessageView(type).getTextSize()).toString()
                    , extra.getReply(), userInfo, 0);
        }
    }

    /**
     * Only identity type 0 shows a grade: the value pickNonZero returns from grade and new_grade
     * decides. A positive value shows the level icon and, if grade_name is non-empty, the styled
     * name; zero or less hides the grade block with INVISIBLE, which keeps its space in the
     * layout.
     */
    private void setGradeAndBackground(ChatroomWhisperTxt txtMessage, MessageExtra msgExtra) {
        if (msgExtra.getIdentityType() == 0) {
            int grade = pickNonZero(msgExtra.getGrade(), msgExtra.getNew_grade());
            if (grade > 0) {
                gradeLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(msgExtra.getGrade_name())) {
                    gradeNameText.setVisibility(View.VISIBLE);
                    gradeNameBg.setVisibility(View.VISIBLE);
                    gradeNameText.setText(msgExtra.getGrade_name());

                    setGradeStyle(gradeNameText, gradeNameBg, grade);
                } else {
                    gradeNameBg.setVisibility(View.INVISIBLE);
                    gradeNameText.setVisibility(View.INVISIBLE);
                }
                gradeIcon.setVisibility(View.VISIBLE);
                gradeIcon.setImageResource(RoomImgUtils.INSTANCE.getGradeLevelImageRes(grade));

            } else {
                gradeNameBg.setVisibility(View.INVISIBLE);
                gradeIcon.setVisibility(View.INVISIBLE);
                gradeNameText.setVisibility(View.INVISIBLE);
                gradeLayout.setVisibility(View.INVISIBLE);
            }

            // A logged-out viewer gets no background change here, so the user row keeps whatever
            // it had; the sender's own message gets interaction_chat_background.
            if (UserSession.INSTANCE.isLoggedIn()) {
                if (txtMessage.getUserInfo().getUserId().equals(UserSession.INSTANCE.loadUser().getH_user_id())) {
                    leftTxtLayout.setBackgroundResource(R.drawable.interaction_chat_background);
                } else {
                    leftTxtLayout.setBackgroundResource(R.drawable.interaction_chat_text_background);
                }
            }
        } else if (msgExtra.getIdentityType() == 1) {
            rightTxtLayout.setBackgroundResource(R.drawable.interaction_anchor_background);
            adminFlag.setImageResource(R.mipmap.brod_chatroom_zb);
        } else {
            adminFlag.setImageResource(R.mipmap.brod_chatroom_ck);
            if (UserSession.INSTANCE.isLoggedIn() &&
                    txtMessage.getUserInfo().getUserId().equals(UserSession.INSTANCE.loadUser().getH_user_id())) {
                rightTxtLayout.setBackgroundResource(R.drawable.admin_self_background);
            } else {
                rightTxtLayout.setBackgroundResource(R.drawable.admin_background);
            }
        }
    }

    /**
     * Nonzero identity types toggle the admin-side placeholder and need the type for its colour; 0
     * toggles the user side.
     */
    private void setIdentityVisibility(MessageExtra msgExtra, boolean isShow) {
        if (msgExtra.getIdentityType() != 0) {
            setRightWhisperVisible(msgExtra.getIdentityType(), isShow);
        } else {
            setLeftWhisperVisible(isShow);
        }
    }

    /**
     * Long press posts a ViewSlot with the message text view and row position; returning false
     * leaves the event unconsumed, so the text view's own long-press handling can still run.
     */
    private void setLongClickListener(int type) {
        getMessageView(type).setOnLongClickListener(v -> {
            ViewSlot viewSlot = new ViewSlot();
            viewSlot.setView(getMessageView(type));
            viewSlot.setPosition(getViewPos());
            EventBus.getDefault().post(viewSlot);
            return false;
        });
    }

    /**
     * Shows one row and sets the other GONE, so the hidden row takes no space.
     */
    private void setRightLeftView(int type) {
        if (type == 0) {
            adminLayoutRoot.setVisibility(View.GONE);
            userLayout.setVisibility(View.VISIBLE);
        } else {
            userLayout.setVisibility(View.GONE);
            adminLayoutRoot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindMessage(MessageContent messageContent, boolean lastMsg) {
        // Any exception during binding is logged and both sides of the row are hidden. The top
        // padding after the try block runs either way.
        try {

            // Content of any other type throws ClassCastException here and ends in the catch
            // block.
            ChatroomWhisperTxt txtMessage = (ChatroomWhisperTxt) messageContent;

            String msgExtra = txtMessage.getExtra();
            if (msgExtra != null) {
                MessageExtra extra = new Gson().fromJson(msgExtra, MessageExtra.class);

                if (extra.getRoomType() == 1) {
                    // A second parse of the same JSON, used only by setGradeAndBackground.
                    MessageExtra msgExtra2 = new Gson().fromJson(txtMessage.getExtra(), MessageExtra.class);

                    setRightLeftView(extra.getIdentityType());

                    loadPortrait(txtMessage.getUserInfo(), extra.getIdentityType());

                    setUserName(txtMessage.getUserInfo(), extra.getIdentityType());

                    setGradeAndBackground(txtMessage, msgExtra2);
                    // Same reveal rule as the image whispers. In the hidden branches
                    // setMessageText is skipped, so the companion view is hidden explicitly before
                    // the placeholder shows.
                    if (UserSession.INSTANCE.isLoggedIn()) {
                        Logger.error("tt_whisper", "txt identity:" + RuntimeState.INSTANCE.getVolume());
                        if (RuntimeState.INSTANCE.getVolume() != 0) {
                            setIdentityVisibility(extra, true);
                            setMessageText(txtMessage.getUserInfo(), txtMessage.getTxt(), extra, extra.getIdentityType());
                        } else if (UserSession.INSTANCE.loadUser().getH_user_id().equals(txtMessage.getUserInfo().getUserId())) {
                            setIdentityVisibility(extra, true);
                            setMessageText(txtMessage.getUserInfo(), txtMessage.getTxt(), extra, extra.getIdentityType());
                        } else {
                            getRightRbView(extra.getIdentityType()).setVisibility(View.GONE);
                            setIdentityVisibility(extra, false);
                        }
                    } else {
                        getRightRbView(extra.getIdentityType()).setVisibility(View.GONE);
                        setIdentityVisibility(extra, false);
                    }

                    // Set on every room-type-1 bind, whether or not the text is revealed.
                    setLongClickListener(extra.getIdentityType());
                }
            }

            // Reached by each message that binds without throwing, including ones the extra checks
            // skipped; the listener only reports the click to analytics.
            userIcon.setOnClickListener(v -> SensorsDataAutoTrackHelper.trackViewOnClick(v));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("tt_whisper", "bind failed: " + e);
            userLayout.setVisibility(View.GONE);
            adminLayoutRoot.setVisibility(View.GONE);
        }
        // Only rows flagged lastMsg call setTopPadding, passing this row's position and root
        // layout.
        if (lastMsg)
            setTopPadding(getContext(), getViewPos(), rootLayout);
    }
}
