/*
 * Binds a whisper message that carries both text and an image into the row inherited from
 * ImageTextMsgView, and reports whisper mode to it. onWhisperMessage parses the JSON extra, picks
 * the anchor or common layout by identity type and, for room type 1, binds avatar, name and grade.
 * Text and image are revealed only for a logged-in user when RuntimeState volume is nonzero or the
 * message is the user's own; otherwise a whisper placeholder replaces them. loadImage and the
 * click listeners act on the message's image status, which ImageTextLoadCallback sets to 2 or 3
 * after each load.
 */
package com.dalravik.tingting.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.MessageExtra;
import com.dalravik.tingting.event.ImageEntry;
import com.dalravik.tingting.chatroom.message.ChatroomWhisperImgTxt;
import com.dalravik.tingting.ui.view.message.ChatroomWhisperImgTxtLoadListener;
import com.dalravik.tingting.ui.view.message.ImageTextMsgView;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tt.base.utils.image.ImageShowUtils;
import com.tt.common.log.Logger;
import com.tt.common.prefs.RuntimeState;
import com.tt.common.user.UserSession;

import io.rong.imlib.model.MessageContent;

import org.greenrobot.eventbus.EventBus;

public class WhisperImageTextMsgView extends ImageTextMsgView {
    /**
     * Whisper labels for the common and anchor sides; protected so WhisperImageMsgView can toggle
     * them as well.
     */
    protected TextView leftWhisperText;
    protected TextView rightWhisperText;

    /**
     * Placeholder shown on the anchor side while content is hidden; its two bars get a colour
     * chosen by identity type.
     */
    private LinearLayout rightWhisperView;
    private TextView rightWhisperViewA;
    private TextView rightWhisperViewB;
    private LinearLayout leftWhisperView;

    public WhisperImageTextMsgView(Context context) {
        super(context);
    }

    /**
     * Taps follow the image status at tap time, with URIs read from the nested image: 2 posts an
     * ImageEntry, 3 retries. Long press on the content layout, the image or the text all call
     * postMessageSelect and consume the event.
     */
    private void setImageClickListeners(ChatroomWhisperImgTxt msgDetail, int type) {
        getImageView(type).setOnClickListener(v -> {
            if (msgDetail.getImageStatus() == 2) {
                ImageEntry entry = new ImageEntry();
                entry.setName(msgDetail.getImg().getImageUri());
                entry.setUrl(msgDetail.getImg().getmThumUri());
                entry.setImageView(getImageView(type));
                EventBus.getDefault().post(entry);
            } else if (msgDetail.getImageStatus() == 3) {
                loadImage(msgDetail, true, type);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        getContentLayout(type).setOnLongClickListener(v -> {
            postMessageSelect(type);
            return true;
        });

        getImageView(type).setOnLongClickListener(v -> {
            postMessageSelect(type);
            return true;
        });

        getContentText(type).setOnLongClickListener(v -> {
            postMessageSelect(type);
            return true;
        });
    }

    /**
     * True hides the placeholder and shows the common text and image; false does the reverse, so
     * one of the two is visible at a time.
     */
    private void setLeftWhisperVisible(boolean isShow) {
        if (isShow) {
            leftWhisperView.setVisibility(View.GONE);
            commonContent.setVisibility(View.VISIBLE);
            commonImageLayout.setVisibility(View.VISIBLE);
        } else {
            leftWhisperView.setVisibility(View.VISIBLE);
            commonContent.setVisibility(View.GONE);
            commonImageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Statuses 0, 1 and 2, or a retry, start a thumbnail load from the nested image while the
     * loading animation shows; any other status, such as 3 after a failure, shows the placeholder
     * and retry text without a request.
     */
    private void loadImage(ChatroomWhisperImgTxt msgDetail, boolean showLoading, int type) {
        if (msgDetail.getImageStatus() == 0 || msgDetail.getImageStatus() == 2 ||
                msgDetail.getImageStatus() == 1 || showLoading) {
            getLoadAnim(type).setVisibility(View.VISIBLE);
            getRetryText(type).setVisibility(View.GONE);

            ImageShowUtils.INSTANCE.loadDefaultWithListener(getImageView(type),
                    msgDetail.getImg().getmThumUri(),
                    new ImageTextLoadCallback(getImageView(type), getRetryText(type),
                            getLoadAnim(type), msgDetail));
        } else {
            getImageView(type).setImageResource(R.drawable.room_image_f8f8fa_bg);
            getRetryText(type).setVisibility(View.VISIBLE);
            getLoadAnim(type).setVisibility(View.GONE);
        }
    }

    /**
     * Protected so WhisperImageMsgView reuses it. Nonzero identity types go to the anchor-side
     * toggle, which also needs the type for its colour; 0 goes to the common side.
     */
    protected void setIdentityLayout(MessageExtra extra, boolean isShow) {
        if (extra.getIdentityType() != 0) {
            setRightWhisperVisible(extra.getIdentityType(), isShow);
        } else {
            setLeftWhisperVisible(isShow);
        }
    }

    /**
     * Colours are set only when hiding, since the placeholder is gone when content shows: identity
     * type 1 paints both bars color_e9e1d1, every other nonzero type color_f0f4f8.
     */
    private void setRightWhisperVisible(int type, boolean isShow) {
        if (isShow) {
            rightWhisperView.setVisibility(View.GONE);
            anchorContent.setVisibility(View.VISIBLE);
            imgTxtImageContainer.setVisibility(View.VISIBLE);
        } else {
            rightWhisperView.setVisibility(View.VISIBLE);
            if (type == 1) {
                rightWhisperViewA.setBackgroundColor(getResources().getColor(R.color.color_e9e1d1));
                rightWhisperViewB.setBackgroundColor(getResources().getColor(R.color.color_e9e1d1));
            } else {
                rightWhisperViewA.setBackgroundColor(getResources().getColor(R.color.color_f0f4f8));
                rightWhisperViewB.setBackgroundColor(getResources().getColor(R.color.color_f0f4f8));
            }
            anchorContent.setVisibility(View.GONE);
            imgTxtImageContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Runs for every parsed extra, before the room-type check, so the side is chosen even when
     * nothing else is bound.
     */
    private void setIdentityViews(MessageExtra extra) {
        if (extra.getIdentityType() != 0) {
            anchorLayout.setVisibility(View.VISIBLE);
            commonLayout.setVisibility(View.GONE);

            leftWhisperText.setVisibility(View.GONE);
            rightWhisperText.setVisibility(View.VISIBLE);
        } else {
            anchorLayout.setVisibility(View.GONE);
            commonLayout.setVisibility(View.VISIBLE);

            leftWhisperText.setVisibility(View.VISIBLE);
            rightWhisperText.setVisibility(View.GONE);
        }
    }

    /**
     * Only ChatroomWhisperImgTxt content with a non-empty extra is bound; anything else leaves the
     * views as they were. The extra is parsed with Gson on each bind, and malformed JSON throws
     * out of this method.
     */
    @Override
    protected void onWhisperMessage(MessageContent content) {
        if (content instanceof ChatroomWhisperImgTxt) {
            ChatroomWhisperImgTxt chatroomImgText = (ChatroomWhisperImgTxt) content;
            String msgExtra = chatroomImgText.getExtra();
            if (!TextUtils.isEmpty(msgExtra)) {
                MessageExtra extra = new Gson().fromJson(msgExtra, MessageExtra.class);

                setIdentityViews(extra);

                if (extra.getRoomType() == 1) {
                    bindAvatar(chatroomImgText.getUserInfo(), extra.getIdentityType());
                    bindName(chatroomImgText.getUserInfo(), extra.getIdentityType());

                    bindGrade(chatroomImgText.getUserInfo(), extra.getIdentityType()
                            , extra.getGrade(), extra.getNew_grade(), extra.getGrade_name());

                    // Same reveal rule as the image-only view, but bindTopic receives the message
                    // text. Click listeners are set only in the two reveal branches; a hidden
                    // message just gets setIdentityLayout(extra, false).
                    if (UserSession.INSTANCE.isLoggedIn()) {
                        Logger.error("tt_whisper", "image txt identity:" + RuntimeState.INSTANCE.getVolume());
                        if (RuntimeState.INSTANCE.getVolume() != 0) {
                            setIdentityLayout(extra, true);
                            bindTopic(chatroomImgText.getUserInfo(), chatroomImgText.getTxt(), extra);
                            loadImage(chatroomImgText, false, extra.getIdentityType());
                            setImageClickListeners(chatroomImgText, extra.getIdentityType());
                        } else if (UserSession.INSTANCE.loadUser().getH_user_id().equals(chatroomImgText.getUserInfo().getUserId())) {
                            setIdentityLayout(extra, true);
                            bindTopic(chatroomImgText.getUserInfo(), chatroomImgText.getTxt(), extra);
                            loadImage(chatroomImgText, false, extra.getIdentityType());
                            setImageClickListeners(chatroomImgText, extra.getIdentityType());
                        } else {
                            setIdentityLayout(extra, false);
                        }
                    } else {
                        setIdentityLayout(extra, false);
                    }
                }
            }
        }
    }

    /**
     * The only place these whisper fields are assigned. Each id is looked up in the inflated row,
     * and findViewById returns null for an id the layout lacks.
     */
    @Override
    protected void onExtraViewsCreated(View rootView) {
        leftWhisperText = rootView.findViewById(R.id.msgCommonLeftWhisper);
        rightWhisperText = rootView.findViewById(R.id.msgCommonRightWhisper);

        rightWhisperView = rootView.findViewById(R.id.right_whisper_view);
        rightWhisperViewA = rootView.findViewById(R.id.msg_right_whisper_view_a);
        rightWhisperViewB = rootView.findViewById(R.id.msg_right_whisper_view_b);
        leftWhisperView = rootView.findViewById(R.id.left_whisper_view);
    }

    /**
     * Always true, for this class and for WhisperImageMsgView, which does not override it.
     */
    @Override
    protected boolean isWhisperMode() {
        return true;
    }

    /**
     * Failure stores status 3 and shows the placeholder and retry text; success stores 2, hides
     * both indicators and fades the image in only on the message's first success.
     */
    class ImageTextLoadCallback extends ChatroomWhisperImgTxtLoadListener {

        public ImageTextLoadCallback(ImageView imgView, TextView retryText, LottieAnimationView loadAnim, ChatroomWhisperImgTxt img) {
            super(imgView, retryText, loadAnim, img);
        }

        @Override
        public void showFailed(ImageView imgView, TextView retryText, LottieAnimationView loadAnim, ChatroomWhisperImgTxt img) {
            img.setImageStatus(3);
            imgView.setImageResource(R.drawable.room_image_f8f8fa_bg);
            retryText.setVisibility(View.VISIBLE);
            loadAnim.setVisibility(View.GONE);
        }

        @Override
        public void showLoaded(ImageView imgView, TextView retryText, LottieAnimationView loadAnim, ChatroomWhisperImgTxt img) {
            img.setImageStatus(2);
            retryText.setVisibility(View.GONE);
            loadAnim.setVisibility(View.GONE);
            if (!img.isShow()) {
                img.setShow(true);
                imgView.setAnimation(AnimationUtils.loadAnimation(imgView.getContext(), R.anim.room_img_alpha));
                imgView.getAnimation().start();
            }
        }
    }

}
