/*
 * Renders a chat-room picture message in one of two layouts, for either of two message types,
 * ChatroomImage and ChatroomNewImage. onUnknownMessage parses the message's JSON extra into a
 * MessageExtra. It shows the common layout for identity type 0 and the anchor layout for any other
 * value. Only when the room type is 1 does it bind the sender's details, start the thumbnail load
 * and wire up taps. The image status on the message object is shared between the load callbacks
 * and the click listeners: a failed load sets it to 3, so a tap reloads, and a successful load
 * sets it to 2, so a tap posts an EventBus event for the full picture.
 */
package com.dalravik.tingting.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.MessageExtra;
import com.dalravik.tingting.event.ImageEntry;
import com.dalravik.tingting.event.ViewSlot;
import com.dalravik.tingting.chatroom.message.ChatroomImage;
import com.dalravik.tingting.chatroom.message.ChatroomNewImage;
import com.dalravik.tingting.ui.view.message.ChatroomImageLoadListener;
import com.dalravik.tingting.ui.view.message.ChatroomNewImageLoadListener;
import com.dalravik.tingting.ui.view.message.ImageTextMsgView;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tt.base.utils.image.ImageShowUtils;

import io.rong.imlib.model.MessageContent;

import org.greenrobot.eventbus.EventBus;

/**
 * The two layouts, the per-identity views returned by getImageView, getRetryText, getLoadAnim and
 * getContentLayout, and the bind helpers for user details are inherited; this class adds only the
 * picture part.
 */
public class ImageMsgView extends ImageTextMsgView {

    public ImageMsgView(Context context) {
        super(context);
    }

    /**
     * 绑定图片点击事件
     */
    private void bindNewImageClicks(final ChatroomNewImage newImage, int identityType) {
        // The lambda reads newImage's status at tap time, not at bind time. Status 2, set by a
        // successful thumbnail load, opens the full picture, and status 3, set by a failed load,
        // retries. Any other status only records the click for analytics.
        getImageView(identityType).setOnClickListener(view -> {
            if (newImage.getImageStatus() == 2) {
                //点击查看大图
                ImageEntry entry = new ImageEntry();
                // The event carries the full picture's URI in name, the thumbnail's URI in url,
                // and the image view itself.
                entry.setName(newImage.getImageUri());//大图
                entry.setUrl(newImage.getmThumUri());//缩略图
                entry.setImageView(getImageView(identityType));
                EventBus.getDefault().post(entry);
            } else if (newImage.getImageStatus() == 3) {
                // afresh=true forces the loading branch, since status 3 alone would only redraw
                // the placeholder and retry text.
                updateNewImageState(newImage, true, identityType);
            }
            // Runs on every tap, whatever the status.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // 绑定长按事件
        getImageView(identityType).setOnLongClickListener(v -> {
            // Long press posts a ViewSlot with the whole content layout and this item's position
            // rather than the picture alone. Returning true consumes the press, so the tap
            // listener does not also fire.
            ViewSlot slot = new ViewSlot();
            slot.setView(getContentLayout(identityType));
            slot.setPosition(getViewPos());
            EventBus.getDefault().post(slot);
            return true;
        });
    }


    /**
     * 绑定图片点击事件
     */
    private void bindImageClicks(final ChatroomImage image, final MessageExtra extra) {
        // Same behavior as bindNewImageClicks, except that the thumbnail URI comes from the
        // MessageExtra; the ChatroomImage is read only for its status and full picture URI.
        getImageView(extra.getIdentityType()).setOnClickListener(view -> {
            if (image.getImageStatus() == 2) {
                //点击查看大图
                ImageEntry entry = new ImageEntry();
                entry.setName(image.getImageUri());//大图
                entry.setUrl(extra.getmThumUri());//缩略图
                entry.setImageView(getImageView(extra.getIdentityType()));
                EventBus.getDefault().post(entry);
            } else if (image.getImageStatus() == 3) {
                updateImageState(image, extra, true);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // 绑定长按事件
        getImageView(extra.getIdentityType()).setOnLongClickListener(v -> {
            ViewSlot slot = new ViewSlot();
            slot.setView(getContentLayout(extra.getIdentityType()));
            slot.setPosition(getViewPos());
            EventBus.getDefault().post(slot);
            return true;
        });
    }

    /**
     * Same rule as updateNewImageState, for ChatroomImage, with the views picked by the extra's
     * identity type.
     */
    private void updateImageState(ChatroomImage image, MessageExtra extra, boolean afresh) {
        int identity = extra.getIdentityType();
        if (image.getImageStatus() == 0
                || image.getImageStatus() == 2
                || image.getImageStatus() == 1
                || afresh) {
            getLoadAnim(identity).setVisibility(VISIBLE);
            getRetryText(identity).setVisibility(GONE);
            // The callback writes the load result back into the image's status, which the click
            // listener reads later.
            ImageShowUtils.INSTANCE.loadDefaultWithListener(getImageView(identity), extra.getmThumUri(), new ImageThumbCallback(getImageView(identity), getRetryText(identity), getLoadAnim(identity), image));
        } else {
            getImageView(identity).setImageResource(R.drawable.room_image_f8f8fa_bg);
            getRetryText(identity).setVisibility(VISIBLE);
            getLoadAnim(identity).setVisibility(GONE);
        }
    }

    /**
     * Statuses 0, 1 and 2, or any status when afresh is true, show the loading animation, hide the
     * retry text and start loading the thumbnail; the callback then sets status 2 or 3. Any other
     * status, such as a 3 left by an earlier failure when the view is bound again, shows the
     * placeholder and retry text without a new request. Example: status 3 with afresh false draws
     * the placeholder, and a tap on it calls again with afresh true and reloads.
     */
    private void updateNewImageState(ChatroomNewImage newImage, boolean afresh, int identity) {
        if (newImage.getImageStatus() == 0
                || newImage.getImageStatus() == 2
                || newImage.getImageStatus() == 1
                || afresh) {
            getLoadAnim(identity).setVisibility(VISIBLE);
            getRetryText(identity).setVisibility(GONE);
            ImageShowUtils.INSTANCE.loadDefaultWithListener(getImageView(identity), newImage.getmThumUri(), new NewImageThumbCallback(getImageView(identity), getRetryText(identity), getLoadAnim(identity), newImage));
        } else {
            getImageView(identity).setImageResource(R.drawable.room_image_f8f8fa_bg);
            getRetryText(identity).setVisibility(VISIBLE);
            getLoadAnim(identity).setVisibility(GONE);
        }
    }

    /**
     * Content of any other type, or an empty extra, leaves the views unchanged. A room type other
     * than 1 still switches the layouts but binds nothing else.
     */
    @Override
    protected void onUnknownMessage(MessageContent content) {
        if (content instanceof ChatroomImage) {
            ChatroomImage image = (ChatroomImage) content;
            String extra = image.getExtra();
            if (!TextUtils.isEmpty(extra)) {
                // A new Gson parses the extra on every bind; its identity type, grade fields and
                // room type drive everything below.
                MessageExtra messageExtra = new Gson().fromJson(extra, MessageExtra.class);
                // Identity type 0 uses the common layout and any other value the anchor layout, as
                // for ChatroomNewImage. Views are later picked with the same value.
                commonLayout.setVisibility(messageExtra.getIdentityType() == 0 ? VISIBLE : GONE);
                anchorLayout.setVisibility(messageExtra.getIdentityType() == 0 ? GONE : VISIBLE);
                if (messageExtra.getRoomType() == 1) {
                    bindAvatar(image.getUserInfo(), messageExtra.getIdentityType());
                    // Both message types pass an empty string as the topic's text argument.
                    bindTopic(image.getUserInfo(), "", messageExtra);
                    bindName(image.getUserInfo(), messageExtra.getIdentityType());
                    bindGrade(image.getUserInfo(), messageExtra.getIdentityType(), messageExtra.getGrade(), messageExtra.getNew_grade(), messageExtra.getGrade_name());
                    updateImageState(image, messageExtra, false);
                    bindImageClicks(image, messageExtra);
                }
            }

        } else if (content instanceof ChatroomNewImage) {
            // Same flow as the ChatroomImage branch; only the source of the thumbnail URI and the
            // state and click helpers differ.
            ChatroomNewImage newImage = (ChatroomNewImage) content;
            String extra = newImage.getExtra();
            if (!TextUtils.isEmpty(extra)) {
                MessageExtra messageExtra = new Gson().fromJson(extra, MessageExtra.class);
                if (messageExtra.getIdentityType() != 0) {
                    anchorLayout.setVisibility(VISIBLE);
                    commonLayout.setVisibility(GONE);
                } else {
                    anchorLayout.setVisibility(GONE);
                    commonLayout.setVisibility(VISIBLE);
                }
                if (messageExtra.getRoomType() == 1) {
                    bindAvatar(newImage.getUserInfo(), messageExtra.getIdentityType());
                    bindTopic(newImage.getUserInfo(), "", messageExtra);
                    bindName(newImage.getUserInfo(), messageExtra.getIdentityType());
                    bindGrade(newImage.getUserInfo(), messageExtra.getIdentityType(), messageExtra.getGrade(), messageExtra.getNew_grade(), messageExtra.getGrade_name());
                    updateNewImageState(newImage, false, messageExtra.getIdentityType());
                    bindNewImageClicks(newImage, messageExtra.getIdentityType());
                }

            }
        }

    }

    /**
     * Load hooks for ChatroomImage thumbnails that record the outcome in the message's status and
     * update the views they receive.
     */
    private class ImageThumbCallback extends ChatroomImageLoadListener {

        public ImageThumbCallback(ImageView imageView, TextView clickAgainText, LottieAnimationView imageLoadingView, ChatroomImage image) {
            super(imageView, clickAgainText, imageLoadingView, image);
        }

        @Override
        public void showLoadFailed(ImageView imageView, TextView clickAgainText, LottieAnimationView imageLoadingView, ChatroomImage image) {
            // Status 3 makes the next tap a retry, and makes a later rebind show the retry state
            // without loading.
            image.setImageStatus(3);
            imageView.setImageResource(R.drawable.room_image_f8f8fa_bg);
            clickAgainText.setVisibility(VISIBLE);
            imageLoadingView.setVisibility(GONE);
        }

        @Override
        public void showLoadSuccess(ImageView imageView, TextView clickAgainText, LottieAnimationView imageLoadingView, ChatroomImage image) {
            // Status 2 makes a tap open the full picture.
            image.setImageStatus(2);
            clickAgainText.setVisibility(GONE);
            imageLoadingView.setVisibility(GONE);
            // The isShow flag lives on the message, so the fade-in plays only on its first
            // successful load; later rebinds of the same message show the picture without
            // animating.
            if (!image.isShow()) {
                image.setShow(true);
                imageView.setAnimation(AnimationUtils.loadAnimation(imageView.getContext(), R.anim.room_img_alpha));
                imageView.getAnimation().start();
            }
        }
    }




    /**
     * Same hooks for ChatroomNewImage, under that listener's own method names.
     */
    private class NewImageThumbCallback extends ChatroomNewImageLoadListener {


        public NewImageThumbCallback(ImageView imageView, TextView clickAgainText, LottieAnimationView imageLoadingView, ChatroomNewImage newImage) {
            super(imageView, clickAgainText, imageLoadingView, newImage);
        }

        @Override
        public void showFailed(ImageView imageView, TextView clickAgainText, LottieAnimationView imageLoadingView, ChatroomNewImage newImage) {
            newImage.setImageStatus(3);
            imageView.setImageResource(R.drawable.room_image_f8f8fa_bg);
            clickAgainText.setVisibility(VISIBLE);
            imageLoadingView.setVisibility(GONE);
        }

        @Override
        public void showLoaded(ImageView imageView, TextView clickAgainText, LottieAnimationView imageLoadingView, ChatroomNewImage newImage) {
            newImage.setImageStatus(2);
            clickAgainText.setVisibility(GONE);
            imageLoadingView.setVisibility(GONE);
            if (!newImage.isShow()) {
                newImage.setShow(true);
                imageView.setAnimation(AnimationUtils.loadAnimation(imageView.getContext(), R.anim.room_img_alpha));
                imageView.getAnimation().start();
            }
        }
    }

}
