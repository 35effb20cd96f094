/*
 * Binds a whisper image message into the inherited image-text row. It parses the message's JSON
 * extra, switches between anchor-side and common-side layouts by identity type and, for room type
 * 1, fills avatar, name and grade. The image is revealed only for a logged-in user when
 * RuntimeState volume is nonzero or the sender is that user; then loadImage fetches the thumbnail
 * and bindImageClicks wires tap and long press. ImageLoadCallback writes each load outcome into
 * the message's image status, which the click handler and later binds read.
 */
package com.dalravik.tingting.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.MessageExtra;
import com.dalravik.tingting.event.ImageEntry;
import com.dalravik.tingting.event.ViewSlot;
import com.dalravik.tingting.chatroom.message.ChatroomWhisperImg;
import com.dalravik.tingting.ui.view.message.ChatroomWhisperImageLoadListener;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tt.base.utils.image.ImageShowUtils;
import com.tt.common.log.Logger;
import com.tt.common.prefs.RuntimeState;
import com.tt.common.user.UserSession;

import io.rong.imlib.model.MessageContent;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles ChatroomWhisperImg through onOtherMessage, reusing the parent's setIdentityLayout,
 * bindTopic, whisper labels and the view getters keyed by identity type.
 */
public class WhisperImageMsgView extends WhisperImageTextMsgView {

    public WhisperImageMsgView(Context context) {
        super(context);
    }

    /**
     * Identity type 0 shows the common layout with the left whisper label; any other value shows
     * the anchor layout with the right label. The two labels are assigned in the parent's
     * onExtraViewsCreated, so that must have run before a bind.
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
     * Tap behaviour follows the image status at tap time, not at bind time: 2, set after a
     * successful load, posts an ImageEntry with both URIs and the view on the EventBus; 3, set
     * after a failed load, reloads with the loading indicator; any other status only reports the
     * click to analytics.
     */
    private void bindImageClicks(ChatroomWhisperImg chatroomImg, int type) {
        getImageView(type).setOnClickListener(v -> {
            if (chatroomImg.getImageStatus() == 2) {
                ImageEntry entry = new ImageEntry();
                entry.setName(chatroomImg.getImageUri());
                entry.setUrl(chatroomImg.getmThumUri());
                entry.setImageView(getImageView(type));
                EventBus.getDefault().post(entry);
            } else if (chatroomImg.getImageStatus() == 3) {
                loadImage(chatroomImg, true, type);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Long press posts a ViewSlot carrying the content layout and this row's position, and
        // returning true consumes the event.
        getImageView(type).setOnLongClickListener(v -> {
            ViewSlot viewSlot = new ViewSlot();
            viewSlot.setView(getContentLayout(type));
            viewSlot.setPosition(getViewPos());
            EventBus.getDefault().post(viewSlot);
            return true;
        });

    }

    /**
     * Statuses 0, 1 and 2, or showLoading from a retry tap, show the loading animation and start a
     * thumbnail load whose callback updates the same views and status. Any other status, such as 3
     * after a failure, shows the placeholder background and retry text with no request.
     */
    private void loadImage(ChatroomWhisperImg chatroomImg, boolean showLoading, int type) {
        if (chatroomImg.getImageStatus() == 0
                || chatroomImg.getImageStatus() == 2
                || chatroomImg.getImageStatus() == 1
                || showLoading) {
            getLoadAnim(type).setVisibility(View.VISIBLE);
            getRetryText(type).setVisibility(View.GONE);

            ImageShowUtils.INSTANCE.loadDefaultWithListener(getImageView(type),
                    chatroomImg.getmThumUri(),
                    new ImageLoadCallback(getImageView(type), getRetryText(type),
                            getLoadAnim(type), chatroomImg));
        } else {
            getImageView(type).setImageResource(R.drawable.room_image_f8f8fa_bg);
            getRetryText(type).setVisibility(View.VISIBLE);
            getLoadAnim(type).setVisibility(View.GONE);
        }
    }

    /**
     * Content of another type, or an empty extra, leaves the views untouched. setIdentityViews
     * runs for every parsed extra, but all other binding needs room type 1.
     */
    @Override
    protected void onOtherMessage(MessageContent content) {
        if (content instanceof ChatroomWhisperImg) {
            ChatroomWhisperImg chatroomWhisperImg = (ChatroomWhisperImg) content;
            String msgExtra = chatroomWhisperImg.getExtra();
            if (!TextUtils.isEmpty(msgExtra)) {
                MessageExtra extra = new Gson().fromJson(msgExtra, MessageExtra.class);

                setIdentityViews(extra);

                if (extra.getRoomType() == 1) {
                    bindAvatar(chatroomWhisperImg.getUserInfo(), extra.getIdentityType());
                    bindName(chatroomWhisperImg.getUserInfo(), extra.getIdentityType());

                    bindGrade(chatroomWhisperImg.getUserInfo(), extra.getIdentityType()
                            , extra.getGrade(), extra.getNew_grade(), extra.getGrade_name());

                    // Reveal rule: logged in, and either a nonzero RuntimeState volume or a sender
                    // id equal to the current user's h_user_id. Both reveal branches bind the
                    // topic with an empty text, load the image and wire clicks; every other case
                    // only shows the whisper placeholder, and no image is loaded.
                    if (UserSession.INSTANCE.isLoggedIn()) {
                        Logger.error("tt_whisper", " image identity:" + RuntimeState.INSTANCE.getVolume());
                        if (RuntimeState.INSTANCE.getVolume() != 0) {
                            setIdentityLayout(extra, true);
                            bindTopic(chatroomWhisperImg.getUserInfo(), "", extra);
                            loadImage(chatroomWhisperImg, false, extra.getIdentityType());
                            bindImageClicks(chatroomWhisperImg, extra.getIdentityType());

                        } else if (UserSession.INSTANCE.loadUser().getH_user_id().equals(chatroomWhisperImg.getUserInfo().getUserId())) {
                            setIdentityLayout(extra, true);
                            bindTopic(chatroomWhisperImg.getUserInfo(), "", extra);
                            loadImage(chatroomWhisperImg, false, extra.getIdentityType());
                            bindImageClicks(chatroomWhisperImg, extra.getIdentityType());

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
     * Stores the load result in the message object, so later taps and rebinds of the same message
     * see it.
     */
    class ImageLoadCallback extends ChatroomWhisperImageLoadListener {

        public ImageLoadCallback(ImageView imgView, TextView retryText, LottieAnimationView loadAnim, ChatroomWhisperImg img) {
            super(imgView, retryText, loadAnim, img);
        }

        @Override
        public void showFailed(ImageView imgView, TextView retryText, LottieAnimationView loadAnim, ChatroomWhisperImg img) {
            img.setImageStatus(3);
            imgView.setImageResource(R.drawable.room_image_f8f8fa_bg);
            retryText.setVisibility(View.VISIBLE);
            loadAnim.setVisibility(View.GONE);
        }

        @Override
        public void showLoaded(ImageView imgView, TextView retryText, LottieAnimationView loadAnim, ChatroomWhisperImg img) {
            img.setImageStatus(2);
            retryText.setVisibility(View.GONE);
            loadAnim.setVisibility(View.GONE);
            // The show flag makes the fade-in play only on the first successful load of a message;
            // later loads of it skip the animation.
            if (!img.isShow()) {
                img.setShow(true);
                imgView.setAnimation(AnimationUtils.loadAnimation(imgView.getContext(), R.anim.room_img_alpha));
                imgView.getAnimation().start();
            }
        }
    }
}
