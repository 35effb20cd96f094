/*
 * Renders a chat-room image-and-text message inside one inflated layout that holds two sets of
 * views: a common-user set and an anchor/admin set. bindMessage parses the message's JSON extra
 * with Gson into a MessageExtra and shows one set based on the identity type. For room type 1 it
 * then binds avatar, topic, name, grade, image and clicks in that order, and each step uses the
 * getters to reach the set chosen by the same identity type. The inner load callbacks write the
 * image status back onto the message (2 loaded, 3 failed), and the click handlers read that status
 * later to open a preview or retry. Subclasses can take over whisper messages through
 * isWhisperMode and the empty hook methods.
 */
package com.dalravik.tingting.ui.view.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.MessageExtra;
import com.dalravik.tingting.event.ImageEntry;
import com.dalravik.tingting.event.ViewSlot;
import com.dalravik.tingting.chatroom.ChatTextParser;
import com.dalravik.tingting.chatroom.message.ChatroomImgTxt;
import com.dalravik.tingting.chatroom.message.ChatroomNewImgTxt;
import com.dalravik.tingting.chatroom.message.ChatroomWhisperImgTxt;
import com.dalravik.tingting.chatroom.utils.ChatTextFormatter;
import com.dalravik.tingting.chatroom.utils.RoomImgUtils;
import com.dalravik.tingting.ui.view.BaseMsgView;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tt.base.utils.DensityUtils;
import com.tt.base.utils.image.ImageShowUtils;
import com.tt.common.user.UserSession;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * All view fields are looked up once in the constructor. Each bindMessage call then sets them
 * again for one message, so a step that skips a view leaves that view as the last bind left it.
 */
public class ImageTextMsgView extends BaseMsgView {
    /**
     * Identity types read from MessageExtra. Every getter treats roleCommon (0) as the common view
     * set and any other value, including 2, 3 and unknown values, as the anchor view set.
     */
    protected final int roleCommon = 0;
    protected final int roleAnchor = 1;
    protected final int roleAdmin = 2;
    protected final int roleOther = 3;

    protected RelativeLayout anchorLayout;//主播和state_admin都用的布局

    private ImageView anchorIcon;
    private TextView anchorName;
    private ImageView identityIcon;
    protected TextView anchorContent;

    /**
     * Content block of the anchor set. bindGrade sets its background per role, and it is the
     * long-press target that postMessageSelect sends for non-common identities.
     */
    protected RelativeLayout imgTxtContentLayout;
    protected FrameLayout imgTxtImageContainer;
    protected ImageView imageView;
    protected TextView clickAgainText;
    protected LottieAnimationView imgTxtLoadAnim;
    protected TextView leftTextButton;//左侧气泡
    protected ImageView leftBubbleBg;
    protected TextView rightTextButton;//右侧气泡
    protected ImageView rightBubbleBg;

    /**
     * Root of the common view set. bindMessage shows it only when the identity type is roleCommon
     * and hides the anchor layout in that case.
     */
    protected LinearLayout commonLayout;
    private  ImageView commonUserIcon;
    protected FrameLayout commonImageLayout;
    private  TextView commonName;
    private RelativeLayout commonGradeLayout;
    private  TextView commonGradeName;
    private RelativeLayout commonBackground;
    private  ImageView commonGradeIcon;
    private RelativeLayout commonBaseLayout;
    protected TextView commonContent;
    private ImageView commonImageView;
    private TextView commonRetryText;
    private LottieAnimationView commonLoadAnim;

    /**
     * initViews runs inside the constructor, so onExtraViewsCreated is called before any subclass
     * field initializers have run. An override must not depend on its own initialized fields.
     */
    public ImageTextMsgView(Context context) {
        super(context);
        initViews();
    }

    /**
     * The base class returns false, so bindMessage takes the image-and-text path. A subclass that
     * returns true sends every message to onWhisperMessage or onOtherMessage and skips all binding
     * in this class.
     */
    protected boolean isWhisperMode() {
        return false;
    }

    protected void onWhisperMessage(MessageContent message) {
    }

    protected void onOtherMessage(MessageContent message) {
    }

    /**
     * Left empty, so in normal mode a message that is neither image-text type is ignored and the
     * views keep their previous content.
     */
    protected void onUnknownMessage(MessageContent message) {
    }

    /**
     * Receives the inflated root after every field of this class is assigned, so subclasses can
     * look up extra views of their own there.
     */
    protected void onExtraViewsCreated(View inflated) {
    }





    private void initViews() {
        // With the two-argument inflate and this as the root, the layout is attached to this view
        // and the returned view is this view, so the lookups below search its children.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.msg_image_and_txt_view, this);

        anchorLayout = inflate.findViewById(R.id.msg_imgtxt_anchor_layout);

        anchorIcon = inflate.findViewById(R.id.iv_img_and_txt_icon);
        anchorName = inflate.findViewById(R.id.tv_img_and_txt_name);
        identityIcon = inflate.findViewById(R.id.iv_img_and_txt_identity);
        anchorContent = inflate.findViewById(R.id.tv_img_and_text_content);

        imgTxtImageContainer = inflate.findViewById(R.id.fl_img_and_txt_image_content_layout);
        imageView = inflate.findViewById(R.id.iv_img_and_txt_view);
        clickAgainText = inflate.findViewById(R.id.tv_img_and_txt_click_again);
        imgTxtLoadAnim = inflate.findViewById(R.id.lav_img_and_txt_load);

        leftTextButton = inflate.findViewById(R.id.msg_text_left_rb);

        leftBubbleBg = inflate.findViewById(R.id.lav_img_and_txt_left_zz);

        imgTxtContentLayout = inflate.findViewById(R.id.rl_img_and_txt_content_base_layout);

        commonLayout=inflate.findViewById(R.id.imgtxt_common_layout);
        commonUserIcon=inflate.findViewById(R.id.imgtxt_common_user_Icon) ;
        commonImageLayout= inflate.findViewById(R.id.msgtxt_common_imag_layout);
        commonName=inflate.findViewById(R.id.imgtxt_common_Name);
        commonGradeLayout=inflate.findViewById(R.id.imgtxt_common_grade_layout);
        commonBackground = inflate.findViewById(R.id.imgtxt_common_BG);
        commonGradeName=inflate.findViewById(R.id.imgtxt_common_grade_name);
        commonGradeIcon=inflate.findViewById(R.id.imgtxt_common_grade_ico);
        commonBaseLayout=inflate.findViewById(R.id.imgtxt_common_base_layout);
        commonContent=inflate.findViewById(R.id.imgtxt_common_content);
        commonImageView=inflate.findViewById(R.id.imgtxt_common_img_view);
        commonRetryText=inflate.findViewById(R.id.imgtxt_common_again);

        rightTextButton = inflate.findViewById(R.id.msg_text_right_rb);
        rightBubbleBg = inflate.findViewById(R.id.lav_img_and_txt_right_zz);

        commonLoadAnim= inflate.findViewById(R.id.imgtxt_common_load);

        // Called last so that an override can rely on all the fields above being set.
        onExtraViewsCreated(inflate);
    }

    /**
     * Wraps the content layout of the given identity type and the position from getViewPos in a
     * ViewSlot and posts it on the default EventBus. All long-press listeners call this, so
     * whichever view is pressed, the same slot is sent.
     */
    protected void postMessageSelect(int identityType) {
        ViewSlot imgSlot = new ViewSlot();
        imgSlot.setView(getContentLayout(identityType));
        imgSlot.setPosition(getViewPos());
        EventBus.getDefault().post(imgSlot);
    }

    /**
     * The content text is hidden only when the content is empty and the topic is null as well. For
     * example, empty content with a topic still shows the text. Without a reply, bindAdminMessage
     * gets the parsed content plus the bubble view. With a reply, bindReplyMessage gets the parsed
     * content as a String. Parsing uses the content view's current text size. extra must be
     * non-null.
     */
    protected void bindTopic(UserInfo userInfo, String content, MessageExtra extra) {
        if (TextUtils.isEmpty(content) && extra.getTopic() == null) {
            getContentText(extra.getIdentityType()).setVisibility(View.GONE);
        } else {
            getContentText(extra.getIdentityType()).setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(extra.getReply())) {
                ChatTextFormatter.instance.bindAdminMessage(getContentText(extra.getIdentityType()),
                        getBubbleText(extra.getIdentityType()), extra.getTopic(),
                        ChatTextParser.parse(content, getContentText(extra.getIdentityType()).getTextSize()));
            } else {
                ChatTextFormatter.instance.bindReplyMessage(extra.getTopic(),
                        getContentText(extra.getIdentityType()),
                        ChatTextParser.parse(content, getContentText(extra.getIdentityType()).getTextSize()).toString(),
                        extra.getReply(), userInfo, 1);
            }
        }
    }

    /**
     * Loads into commonUserIcon for roleCommon and into anchorIcon for any other identity.
     */
    protected void bindAvatar(UserInfo userInfo, int identityType) {
        // A null userInfo or a null or empty portrait uri falls back to the default avatar. The
        // avatar is requested at 27dp by 27dp.
        if (userInfo != null && userInfo.getPortraitUri() != null && !TextUtils.isEmpty(userInfo.getPortraitUri().toString())) {
            ImageShowUtils.instance.loadAvatarResized(userInfo.getPortraitUri().toString(),
                    getIconView(identityType),
                    DensityUtils.dipToPx(getContext(), 27.0F),
                    DensityUtils.dipToPx(getContext(), 27.0F));
        } else {
            getIconView(identityType).setImageResource(R.mipmap.default_header_large);
        }

        // A null userInfo or a logged-out viewer gets the "other" bubble for non-anchor roles.
        applyBubbleBackground(userInfo, identityType);
    }

    private ImageView getIconView(int identityType) {
        if (identityType == roleCommon) {
            return commonUserIcon;
        } else {
            return anchorIcon;
        }
    }

    /**
     * Both bubbles always get the same drawable. The anchor role gets the anchor background
     * whoever sent the message. Other roles get the "my" background only when the sender's user id
     * equals the logged-in user's h_user_id, so a logged-in match assumes getUserId is non-null.
     */
    private void applyBubbleBackground(UserInfo userInfo, int identityType) {
        if (identityType == roleAnchor) {
            leftBubbleBg.setImageResource(R.drawable.room_msg_bg_anchor);
            rightBubbleBg.setImageResource(R.drawable.room_msg_bg_anchor);
        } else {
            if (userInfo != null && UserSession.INSTANCE.isLoggedIn() && userInfo.getUserId().equals(UserSession.INSTANCE.loadUser().getH_user_id())) {
                leftBubbleBg.setImageResource(R.drawable.room_msg_bg_my);
                rightBubbleBg.setImageResource(R.drawable.room_msg_bg_my);
            } else {
                leftBubbleBg.setImageResource(R.drawable.room_msg_bg_other);
                rightBubbleBg.setImageResource(R.drawable.room_msg_bg_other);
            }
        }
    }

    /**
     * The grade values are used only for roleCommon. The anchor branch ignores grade, newGrade and
     * gradeName and instead sets the identity icon and the content background.
     */
    protected void bindGrade(UserInfo userInfo, int identityType, int grade, int newGrade, String gradeName) {
        if (identityType == roleCommon) {
            // A finalGrade of zero or less hides the whole grade area.
            int finalGrade = pickNonZero(grade, newGrade);
            if (finalGrade > 0) {
                commonGradeLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(gradeName)) {
                   commonGradeName.setVisibility(View.VISIBLE);
                   commonBackground.setVisibility(View.VISIBLE);
                   commonGradeName.setText(gradeName);
                   setGradeStyle(commonGradeName,commonBackground,finalGrade);
                } else {
                    // INVISIBLE rather than GONE keeps the space of the name and badge, so the
                    // grade icon does not shift when the name is missing.
                    commonBackground.setVisibility(View.INVISIBLE);
                    commonGradeName.setVisibility(View.INVISIBLE);
                }
                commonGradeIcon.setVisibility(View.VISIBLE);
                commonGradeIcon.setImageResource(RoomImgUtils.INSTANCE.getGradeLevelImageRes(finalGrade));

            }else{
                // All four grade views are hidden, so a grade shown by an earlier bind does not
                // remain on a message without one.
                commonGradeName.setVisibility(View.INVISIBLE);
                commonBackground.setVisibility(View.INVISIBLE);
                commonGradeIcon.setVisibility(View.INVISIBLE);
                commonGradeLayout.setVisibility(View.INVISIBLE);
            }
            // Same sender-equals-viewer check as applyBubbleBackground: the viewer's own messages
            // get one base background and all other messages get a different one.
            if (userInfo != null && UserSession.INSTANCE.isLoggedIn()&&userInfo.getUserId().equals(UserSession.INSTANCE.loadUser().getH_user_id())){
                commonBaseLayout.setBackgroundResource(R.drawable.admin_user_background);
            }else{
                commonBaseLayout.setBackgroundResource(R.drawable.user_admin_background);
            }

        } else {
            // Only the anchor role gets the anchor background and icon. Every other non-common
            // value gets the second icon plus a self or other admin background.
            if (identityType == roleAnchor) {
                imgTxtContentLayout.setBackgroundResource(R.drawable.interaction_anchor_background);
                identityIcon.setImageResource(R.mipmap.brod_chatroom_zb);
            } else {
                identityIcon.setImageResource(R.mipmap.brod_chatroom_ck);
                if (userInfo != null && UserSession.INSTANCE.isLoggedIn()&&userInfo.getUserId().equals(UserSession.INSTANCE.loadUser().getH_user_id())) {
                    imgTxtContentLayout.setBackgroundResource(R.drawable.admin_self_background);
                } else {
                    imgTxtContentLayout.setBackgroundResource(R.drawable.admin_background);
                }
            }
        }

    }

    private  TextView getNameView(int identityType){
        if (identityType == roleCommon){
            return commonName;
        }else{
            return anchorName;
        }
    }
    /**
     * When the name is missing or empty, nothing is written, so the TextView keeps the text from
     * the previous bind.
     */
    protected void bindName(UserInfo userInfo, int identityType) {
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
            getNameView(identityType).setText(userInfo.getName());
        }
    }

    @Override
    public void bindMessage(MessageContent message, boolean isHistory) {
        try {
            if (!isWhisperMode()) {
                if (message instanceof ChatroomImgTxt) {
                    ChatroomImgTxt txt = (ChatroomImgTxt) message;
                    String extra = txt.getExtra();
                    if (!TextUtils.isEmpty(extra)) {
                        MessageExtra messageExtra = new Gson().fromJson(extra, MessageExtra.class);

                        // Identity type 0 shows the common layout and any other value the anchor
                        // layout, as for the new message type. Views are picked with the same value.
                        commonLayout.setVisibility(messageExtra.getIdentityType() == roleCommon ? View.VISIBLE : View.GONE);
                        anchorLayout.setVisibility(messageExtra.getIdentityType() == roleCommon ? View.GONE : View.VISIBLE);
                        // A room type other than 1 only switches layout visibility and binds no
                        // content.
                        if (messageExtra.getRoomType() == 1) {
                            bindAvatar(txt.getUserInfo(), messageExtra.getIdentityType());
                            bindTopic(txt.getUserInfo(), txt.getTxt(), messageExtra);
                            bindName(txt.getUserInfo(), messageExtra.getIdentityType());
                            bindGrade(txt.getUserInfo(), messageExtra.getIdentityType(), messageExtra.getGrade(), messageExtra.getNew_grade(), messageExtra.getGrade_name());
                            // isDisplay is false here, so the stored image status alone decides
                            // between loading and showing the retry state.
                            bindImageTxt(txt, false, messageExtra.getIdentityType());
                            bindImageClicks(txt,messageExtra.getIdentityType());
                        }
                    }
                } else if (message instanceof ChatroomNewImgTxt) {
                    ChatroomNewImgTxt txt = (ChatroomNewImgTxt) message;
                    String extra = txt.getExtra();
                    if (!TextUtils.isEmpty(extra)) {
                        MessageExtra messageExtra = new Gson().fromJson(extra, MessageExtra.class);
                        // Same flow as the older type above. It differs only in the image binding
                        // and click binding it calls.
                        if (messageExtra.getIdentityType()!=roleCommon){
                            anchorLayout.setVisibility(View.VISIBLE);
                            commonLayout.setVisibility(View.GONE);
                        }else {
                            anchorLayout.setVisibility(View.GONE);
                            commonLayout.setVisibility(View.VISIBLE);
                        }
                        if (messageExtra.getRoomType() == 1) {
                            bindAvatar(txt.getUserInfo(), messageExtra.getIdentityType());
                            bindTopic(txt.getUserInfo(), txt.getTxt(), messageExtra);
                            bindName(txt.getUserInfo(), messageExtra.getIdentityType());
                            bindGrade(txt.getUserInfo(), messageExtra.getIdentityType(), messageExtra.getGrade(), messageExtra.getNew_grade(), messageExtra.getGrade_name());
                            bindNewImageTxt(txt, false,messageExtra.getIdentityType());
                            bindNewImageClicks(txt,messageExtra.getIdentityType());
                        }
                    }
                } else {
                    onUnknownMessage(message);
                }
            } else {
                // In whisper mode only ChatroomWhisperImgTxt goes to onWhisperMessage. Everything
                // else, including the two image-text types, goes to onOtherMessage.
                if (message instanceof ChatroomWhisperImgTxt) {
                    onWhisperMessage(message);
                } else {
                    onOtherMessage(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // image status: 0, 1 and 2 load the thumbnail, anything else shows the retry state
    private void bindNewImageTxt(ChatroomNewImgTxt txt, boolean isDisplay,int identityType) {
        if (txt.getImageStatus() == 0 ||
                txt.getImageStatus() == 2 ||
                txt.getImageStatus() == 1 || isDisplay) {
            getLoadAnim(identityType).setVisibility(View.VISIBLE);
            getRetryText(identityType).setVisibility(View.GONE);
            ImageShowUtils.instance.loadDefaultWithListener(getImageView(identityType), txt.getImg().getmThumUri(),
                    new ChatroomNewImgTxtLoadCallback(getImageView(identityType), getRetryText(identityType), getLoadAnim(identityType), txt));
        } else {
            // Status 3 or any unlisted value shows the placeholder and the retry text without
            // loading anything.
            getImageView(identityType).setImageResource(R.drawable.room_image_f8f8fa_bg);
            getRetryText(identityType).setVisibility(View.VISIBLE);
            getLoadAnim(identityType).setVisibility(View.GONE);
        }
    }

    /**
     * Each lambda captures txt and reads its status when the click happens, so a status written
     * later by the load callback takes effect without rebinding. Status 2 posts an ImageEntry with
     * the image URI as name and the thumbnail URI as url. Status 3 retries the load. Statuses 0
     * and 1 do nothing except the click tracking, which runs on every click.
     */
    private  void bindNewImageClicks(ChatroomNewImgTxt txt,int identityType){
        getImageView(identityType).setOnClickListener(v -> {
            if (txt.getImageStatus() == 2) {
                ImageEntry entry = new ImageEntry();
                entry.setName(txt.getImg().getImageUri());
                entry.setUrl(txt.getImg().getmThumUri());
                entry.setImageView(getImageView(identityType));
                EventBus.getDefault().post(entry);
            } else if (txt.getImageStatus() == 3) {
                bindNewImageTxt(txt, true,identityType);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The content layout, the image and the content text all post the same selection on long
        // press. Returning true consumes the event, so the image's own click listener does not
        // fire after a long press.
        getContentLayout(identityType).setOnLongClickListener(v -> {
            postMessageSelect(identityType);
            return true;
        });
        getImageView(identityType).setOnLongClickListener(v -> {
            postMessageSelect(identityType);
            return true;
        });
        getContentText(identityType).setOnLongClickListener(v -> {
            postMessageSelect(identityType);
            return true;
        });


    }

    /**
     * Same click rules as bindNewImageClicks, applied to the older message type. A retry calls
     * bindImageTxt with isDisplay true.
     */
    private void bindImageClicks(ChatroomImgTxt txt,int identityType) {
        getImageView(identityType).setOnClickListener(v -> {
            if (txt.getImageStatus() == 2) {
                ImageEntry entry = new ImageEntry();
                entry.setName(txt.getImg().getImageUri());
                entry.setUrl(txt.getImg().getmThumUri());
                entry.setImageView(getImageView(identityType));
                EventBus.getDefault().post(entry);
            } else if (txt.getImageStatus() == 3) {
                bindImageTxt(txt, true, identityType);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        getContentLayout(identityType).setOnLongClickListener(v -> {
            postMessageSelect(identityType);
            return true;
        });

        getImageView(identityType).setOnLongClickListener(v -> {
            postMessageSelect(identityType);
            return true;
        });

        getContentText(identityType).setOnLongClickListener(v -> {
            postMessageSelect(identityType);
            return true;
        });
    }

    /**
     * Same status rule as bindNewImageTxt. On the loading path the retry text is left as it is
     * here, and showLoadSuccess hides it when the load completes.
     */
    private void bindImageTxt(ChatroomImgTxt txt, boolean isDisplay, int identityType) {
        if (txt.getImageStatus() == 0 ||
                txt.getImageStatus() == 2 ||
                txt.getImageStatus() == 1 || isDisplay) {
            getLoadAnim(identityType).setVisibility(View.VISIBLE);
            ImageShowUtils.instance.loadDefaultWithListener(getImageView(identityType), txt.getImg().getmThumUri(),
                    new ChatroomImgTxtLoadCallback(getImageView(identityType), getRetryText(identityType), getLoadAnim(identityType), txt));
        } else {
            getImageView(identityType).setImageResource(R.drawable.room_image_f8f8fa_bg);
            getRetryText(identityType).setVisibility(View.VISIBLE);
            getLoadAnim(identityType).setVisibility(View.GONE);
        }
    }

     /**
      * This getter and those below share one rule: roleCommon selects the common view and any
      * other identity selects the anchor-set view. Changing the rule in one getter alone would mix
      * views from both sets.
      */
     protected  ImageView getImageView(int identityType){
        if (identityType==roleCommon){
            return commonImageView;
        }else{
            return imageView;
        }
    }

    protected RelativeLayout getContentLayout(int identityType){
        if (identityType==roleCommon){
            return commonBaseLayout;
        }else{
            return imgTxtContentLayout;
        }
    }

    /**
     * The common identity gets the left bubble and every other identity gets the right bubble.
     * bindTopic passes this view to bindAdminMessage.
     */
    protected TextView getBubbleText(int identityType){
        if (identityType==roleCommon){
            return leftTextButton;
        }else{
            return rightTextButton;
        }
    }

    protected TextView getContentText(int identityType){
        if (identityType==roleCommon){
            return commonContent;
        }else{
            return anchorContent;
        }
    }

    protected TextView getRetryText(int identityType){
        if (identityType==roleCommon){
            return commonRetryText;
        }else {
            return clickAgainText;
        }
    }

    protected LottieAnimationView getLoadAnim(int identityType){
        if (identityType==roleCommon){
            return commonLoadAnim;
        }else {
            return imgTxtLoadAnim;
        }

    }


    /**
     * Inner class, so each instance holds a reference to this message view. Its overrides update
     * the message status and the three views passed to it at construction.
     */
    class ChatroomNewImgTxtLoadCallback extends ChatroomNewImgTxtLoadListener {

        public ChatroomNewImgTxtLoadCallback(@NotNull ImageView imageView,@NotNull TextView retryText,
                                             @NotNull LottieAnimationView loadingAnim, @NotNull ChatroomNewImgTxt txt) {
            super(imageView, retryText, loadingAnim, txt);
        }

        @Override
        public void showLoaded(@NotNull ImageView imageView,@NotNull TextView retryText,
                               @NotNull LottieAnimationView loadingAnim,@NotNull ChatroomNewImgTxt txt) {
            // Status 2 makes a later click open the preview, and it makes a later bind load again
            // instead of showing the retry state.
            txt.setImageStatus(2);
            retryText.setVisibility(View.GONE);
            loadingAnim.setVisibility(View.GONE);
            // The isShow flag on the message limits the fade-in to the first successful display.
            // Binding the same message again with status 2 shows the image with no animation.
            if(!txt.isShow()){
                txt.setShow(true);
                imageView.setAnimation(AnimationUtils.loadAnimation(imageView.getContext(), R.anim.room_img_alpha));
                imageView.getAnimation().start();
            }

        }

        @Override
        public void showFailed(@NotNull ImageView imageView,@NotNull  TextView retryText,
                               @NotNull LottieAnimationView loadingAnim, @NotNull ChatroomNewImgTxt txt) {
            // Status 3 makes the next click retry through bindNewImageTxt with isDisplay true, and
            // it makes a normal bind show the placeholder and retry text directly.
            txt.setImageStatus(3);
            imageView.setImageResource(R.drawable.room_image_f8f8fa_bg);
            retryText.setVisibility(View.VISIBLE);
            loadingAnim.setVisibility(View.GONE);
        }
    }

    /**
     * Callback for the older message type. Its success and failure handling mirrors the new type,
     * except for the fade-in rule.
     */
    class ChatroomImgTxtLoadCallback extends ChatroomImgTxtLoadListener {

        public ChatroomImgTxtLoadCallback(@NotNull ImageView imageView, @NotNull TextView retryText,
                                          @NotNull LottieAnimationView loadingAnim, @NotNull ChatroomImgTxt txt) {
            super(imageView, retryText, loadingAnim, txt);
        }

        @Override
        public void showLoadSuccess(@NotNull ImageView imageView,@NotNull TextView retryText,
                              @NotNull LottieAnimationView loadingAnim,@NotNull ChatroomImgTxt txt) {
            txt.setImageStatus(2);
            retryText.setVisibility(View.GONE);
            loadingAnim.setVisibility(View.GONE);

            // No isShow check here, so the fade-in plays on every successful load, including each
            // rebind of the same message.
            imageView.setAnimation(AnimationUtils.loadAnimation(imageView.getContext(), R.anim.room_img_alpha));
            imageView.getAnimation().start();
        }

        @Override
        public void showLoadFailed(@NotNull ImageView imageView,@NotNull TextView retryText,
                             @NotNull LottieAnimationView loadingAnim, @NotNull ChatroomImgTxt txt) {
            // Writing status 3 onto the message is what the click handler in bindImageClicks
            // checks to offer a retry.
            txt.setImageStatus(3);
            imageView.setImageResource(R.drawable.room_image_f8f8fa_bg);
            retryText.setVisibility(View.VISIBLE);
            loadingAnim.setVisibility(View.GONE);
        }
    }
}
