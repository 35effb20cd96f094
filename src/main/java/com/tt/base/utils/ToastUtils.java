/*
 * Turns fixed app messages, free text and chat-room event data into on-screen toasts. Most public
 * methods pair a string resource with an icon and pass them through one of two private routes,
 * showToast or showMessageToast, to ToastHelper. The event methods format experience and score
 * strings before handing them to ToastHelper.showEventDetail. The net-check methods replace a
 * message equal to the net_exception string with the standard network toast. Only showCustomToast
 * builds a platform Toast itself instead of going through ToastHelper.
 */
package com.tt.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tt.base.R;
import com.tt.base.ui.view.toast.ToastHelper;
import com.tt.common.CommonEnvironment;
import com.tt.common.log.Logger;

import org.jetbrains.annotations.NotNull;

public class ToastUtils {
    /**
     * 事件一的类型
     */
    public static final int EVENT_TYPE_1 = 0x4001;
    /**
     * EVENT_TYPE_1 to EVENT_TYPE_6 are the only values showEventToast accepts; any other int is
     * logged and nothing is shown.
     */
    public static final int EVENT_TYPE_2 = 0x4002;
    public static final int EVENT_TYPE_3 = 0x4003;
    public static final int EVENT_TYPE_4 = 0x4004;
    public static final int EVENT_TYPE_5 = 0x4005;
    public static final int EVENT_TYPE_6 = 0x4006;

    /**
     * Passes the text to ToastHelper.showRawText with no icon and no net_exception check.
     */
    public static void showRawMessageToast(String content) {
        ToastHelper.showRawText(content);
    }

    /**
     * The caller owns the view's content; showExpAndScoreToast builds its view and then shows it
     * through this method.
     */
    public static void showCustomView(View view) {
        ToastHelper.showView(view);
    }
    public static void showCancelShareToast() {
        // Reads the string through the app context on each call rather than through the cached
        // RESOURCES field; both resolve the same string resource.
        showMessageToast(CommonEnvironment.AppContextHolder.getAppContext().getResources().getString(R.string.cancel_share_content));
    }

    public static void showMessageNotEmptyToast() {
        showToast(RESOURCES.getString(R.string.message_is_not_empty_content), R.drawable.ic_remind);
    }

    public static void showMessagesSelectedToast() {
        showToast(RESOURCES.getString(R.string.messages_are_set_to_selected_content), R.drawable.ic_tip_successful);
    }

    public static void showWordLimitToast() {
        // Goes through showMessageToast (ToastHelper.showWithIcon), not showToast
        // (ToastHelper.showIconText); the two private helpers feed different ToastHelper entry
        // points.
        showMessageToast(RESOURCES.getString(R.string.no_more_than_200_words_content), R.drawable.ic_remind);
    }
    public static void showNumberLimitToast(int number) {
        // number+"" turns the int into the format argument, so a number of 5 fills the resource's
        // placeholder with "5".
        showMessageToast(RESOURCES.getString(R.string.not_more_than_number, number+""), R.drawable.ic_remind);
    }
    public static void showOfflineChatroomToast06() {
        showMessageToast(RESOURCES.getString(R.string.offline_chatroom_text_06), R.drawable.ic_offline_sub_notifi);
    }

    public static void showOfflineChatroomToast07() {
        showMessageToast(RESOURCES.getString(R.string.offline_chatroom_text_07), R.drawable.ic_offline_sub_notifi);
    }

    public static void showRoomOtherSendingToast() {
        showToast(RESOURCES.getString(R.string.room_other_sending), R.drawable.ic_remind);
    }

    public static void showNoQqToast() {
        showMessageToast(RESOURCES.getString(R.string.no_install_qq_content), R.drawable.ic_remind);
    }

    public static void showNoWxToast() {
        showMessageToast(RESOURCES.getString(R.string.no_install_wx_content), R.drawable.ic_remind);
    }

    public static void showNetExceptionToast() {
        showToast(RESOURCES.getString(R.string.net_exception), R.drawable.ic_remind);
    }

    public static void showPictureNotApprovedToast() {
        showToast(RESOURCES.getString(R.string.the_picture_was_not_approved_content), R.drawable.ic_remind);
    }


    public static void showOperationNotAllowedToast() {
        showToast(RESOURCES.getString(R.string.this_operation_cannot_be_performed_content), R.drawable.ic_remind);
    }

    public static void showLiveShareFailToast() {
        showToast(RESOURCES.getString(R.string.live_share_fail), R.drawable.ic_fail);
    }

    public static void showMessageDeletedToast() {
        showToast(RESOURCES.getString(R.string.message_deleted_content), R.drawable.ic_tip_successful);
    }
    public static void showPhotoDeleteToast() {
        showMessageToast(RESOURCES.getString(R.string.photo_album_file_delete_tip_content), R.drawable.ic_remind);
    }

    /**
     * A single-argument public overload that goes through showToast with ic_remind, not through
     * the two-argument showMessageToast.
     */
    public static void showMessageToast(String content) {
        showToast(content, R.drawable.ic_remind);
    }

    /**
     * Same path and icon as showMessageToast(String).
     */
    public static void showRemindText(String content) {
        showToast(content, R.drawable.ic_remind);
    }

    public static void showDeleteSuccessToast() {
        showToast(RESOURCES.getString(R.string.deleted_success_content), R.drawable.ic_tip_successful);
    }

    public static void showShareSuccessToast() {
        showToast(RESOURCES.getString(R.string.share_successful_content), R.drawable.ic_tip_successful);
    }

    public static void showCopiedLinkToast() {
        showToast(RESOURCES.getString(R.string.copied_link_content), R.drawable.ic_tip_successful);
    }

    public static void showTextNotApprovedToast() {
        showToast(RESOURCES.getString(R.string.the_text_is_not_approved_content), R.drawable.ic_remind);
    }

    public static void showSavedToAlbumToast() {
        showToast(RESOURCES.getString(R.string.saved_to_album_content), R.drawable.ic_tip_successful);
    }

    public static void showSaveImageFailToast() {
        showToast(RESOURCES.getString(R.string.photo_view_save_image_fail), R.drawable.ic_remind);
    }

    public static void showVideoFinishToast() {
        showToast(RESOURCES.getString(R.string.chat_room_video_finish), R.drawable.ic_remind);
    }

    public static void showEnterRoomFailToast() {
        showToast(RESOURCES.getString(R.string.failed_to_enter_the_chat_room_content), R.drawable.ic_fail);
    }

    public static void showChatRoomClosedToast() {
        showMessageToast(RESOURCES.getString(R.string.chat_room_close), R.drawable.ic_chat_room_is_over);
    }

    public static void showChatRoomNotChatToast() {
        showMessageToast(RESOURCES.getString(R.string.chat_room_not_Chat), R.drawable.ic_chat_room_is_over);
    }

    public static void showReenterRoomToast() {
        showMessageToast(RESOURCES.getString(R.string.you_have_broken_the_link_please_re_enter_the_chat_room_content), R.drawable.ic_remind);
    }

    public static void showRoomSendImageToast() {
        showMessageToast(RESOURCES.getString(R.string.room_to_three_sendimg), R.drawable.ic_remind);
    }

    public static void showMessagesProhibitedToast() {
        showMessageToast(RESOURCES.getString(R.string.you_are_prohibited_from_sending_messages_content), R.drawable.ic_chat_room_is_over);
    }

    public static void showKeepFailToast() {
        showToast(RESOURCES.getString(R.string.fail_in_keeping_content), R.drawable.ic_fail);
    }

    public static void showInTransitToast() {
        showToast(RESOURCES.getString(R.string.in_transit_content), R.drawable.ic_remind);
    }

    public static void showSuccessToast() {
        showToast(RESOURCES.getString(R.string.it_successfully_content), R.drawable.ic_tip_successful);
    }

    public static void showProgramFinishToast() {
        showToast(RESOURCES.getString(R.string.chat_grogram_finish), R.drawable.ic_remind);
    }

    public static void showLiveNoticeToast() {
        showMessageToast(RESOURCES.getString(R.string.broadcast_living_list_add_appointment_success), R.drawable.ic_remind);
    }

    public static void showLiveOverToast() {
        showMessageToast(RESOURCES.getString(R.string.broadcast_living_list_remove_appointment_success), R.drawable.ic_remind);
    }

    public static void showAwardFinishToast() {
        showMessageToast(RESOURCES.getString(R.string.chat_this_award_finish), R.drawable.ic_remind);
    }

    public static void showImageOutOfRangeToast() {
        showMessageToast(RESOURCES.getString(R.string.image_out_of_range), R.drawable.ic_remind);
    }

    public static void showInteractionActiveToast() {
        showMessageToast(RESOURCES.getString(R.string.currently_participating_in_the_interaction_please_exit_the_chat_room_first), R.drawable.ic_remind);
    }

    /**
     * @param content 显示的内容
     */
    public static void showEventTypeThreeToast(@NonNull String content) {
        // Passes the literal "X" as actionName and content as the experience value, which
        // showEventToast formats with toast_chat_room_exp_up; the score slot is empty and stays
        // unformatted.
        showEventToast(EVENT_TYPE_3, "X", content, "");
    }

    /**
     * @param content 显示的内容
     */
    public static void showEventTypeTwoToast(@NotNull String content) {
        // content becomes the action name; both value slots are empty, so showEventDetail receives
        // two empty strings.
        showEventToast(EVENT_TYPE_2, content, "", "");
    }

    /**
     * @param content 显示的内容
     */
    public static void showEventTypeFourToast(@NonNull String content) {
        // content lands in the score slot, so only toast_chat_room_score_up is formatted.
        showEventToast(EVENT_TYPE_4, "X", "", content);
    }

    public static void showEventTypeSixToast() {
        // With both value slots empty, only the action name "X" and the event type reach
        // showEventDetail.
        showEventToast(EVENT_TYPE_6, "X", "", "");
    }

    /**
     * @param content 显示的内容
     */
    public static void showEventTypeFiveToast(@NonNull String content, @NonNull String content2) {
        // content and content2 fill the experience and score slots; for example "5" and "10" are
        // each formatted through their own string resource.
        showEventToast(EVENT_TYPE_5, "X", content, content2);
    }

    /**
     * @param content 显示的内容
     */
    public static void showEventTypeOneToast(@NotNull String content) {
        // content becomes the action name, with no values.
        showEventToast(EVENT_TYPE_1, content, "", "");
    }

    /**
     * 聊天室带经验增加和积分增加的 tips
     *
     * @param eventType        事件的类型 {@link #EVENT_TYPE_1} and so on...
     * @param actionName       左侧文字
     * @param expIncreaseValue 经验增加的数值
     * @param scoreIncreaseValue 积分增加的数值
     */
    public static void showEventToast(int eventType, @Nullable String actionName, @Nullable String expIncreaseValue, @Nullable String scoreIncreaseValue) {
        // The cases fall through with no default, so any of the six constants sets the flag and
        // every other value leaves it false.
        boolean isRightEventType = false;
        switch (eventType) {
            case EVENT_TYPE_1:
            case EVENT_TYPE_2:
            case EVENT_TYPE_3:
            case EVENT_TYPE_4:
            case EVENT_TYPE_5:
            case EVENT_TYPE_6:
                isRightEventType = true;
        }

        if (isRightEventType) {
            // Null or empty values stay as "", so ToastHelper always receives non-null strings for
            // the two value slots even when the caller passed null.
            String expIncreaseStr = "";
            String scoreIncreaseStr = "";
            if (expIncreaseValue != null && !expIncreaseValue.isEmpty()) {
                expIncreaseStr = CommonEnvironment.AppContextHolder.getAppContext().getApplicationContext().getString(R.string.toast_chat_room_exp_up, expIncreaseValue);
            }

            if (scoreIncreaseValue != null && !scoreIncreaseValue.isEmpty()) {
                scoreIncreaseStr = CommonEnvironment.AppContextHolder.getAppContext().getApplicationContext().getString(R.string.toast_chat_room_score_up, scoreIncreaseValue);
            }

            ToastHelper.showEventDetail(actionName, eventType, expIncreaseStr, scoreIncreaseStr);
        } else {
            // An unknown event type is only logged; nothing is shown and no exception is thrown.
            Logger.error(LOG_TAG, "Toast：Event type error");
        }
    }

    /**
     * 在聊天室展示经验值和积分
     *
     * @param expIncreaseValue   增加的经验值，如不传，则不显示该业务
     * @param scoreIncreaseValue 增加的积分，如不传，则不显示该业务
     */
    public static void showExpAndScoreToast(String expIncreaseValue, String scoreIncreaseValue) {
        // Inflates with the application context, so this works without an Activity.
        Context context = CommonEnvironment.AppContextHolder.getAppContext().getApplicationContext();
        // A null parent with attachToRoot false returns the layout root unattached, ready to be
        // handed to the toast.
        View expAndPointView = LayoutInflater.from(context).inflate(R.layout.toast_chat_room_exp_and_point, null, false);

        // TextUtils.isEmpty covers both null and "", and either hides the whole experience row
        // rather than just blanking its text; if both values are empty, both rows are hidden and
        // the view is still shown.
        if (TextUtils.isEmpty(expIncreaseValue)) {
            expAndPointView.findViewById(R.id.toast_custom_ll_exp).setVisibility(View.GONE);
        } else {
            TextView expTv = (TextView)expAndPointView.findViewById(R.id.toast_chatroom_tv_exp);
            expTv.setText(context.getString(R.string.toast_chat_room_exp_up,expIncreaseValue));
        }
        if (TextUtils.isEmpty(scoreIncreaseValue)) {
            expAndPointView.findViewById(R.id.toast_custom_ll_point).setVisibility(View.GONE);
        } else {
            TextView scoreTv = (TextView)expAndPointView.findViewById(R.id.toast_chatroom_tv_score);
            scoreTv.setText(context.getString(R.string.toast_chat_room_score_up,scoreIncreaseValue));
        }
        // Routed through showCustomView, so display and timing are left to ToastHelper.showView.
        ToastUtils.showCustomView(expAndPointView);
    }

    public static void showErrorCodeToast(String message, int code) {
        // Codes -1000, -1002 and -1003 all show the standard network toast and ignore message; any
        // other code shows message as plain text.
        switch (code) {
            case -1000:
                ToastUtils.showNetExceptionToast();
                break;
            case -1002:
                ToastUtils.showNetExceptionToast();
                break;
            case -1003:
                ToastUtils.showNetExceptionToast();
                break;
            default:
                ToastHelper.showText(message);
        }
    }

    /**
     * The same toast for callers that pass the code first.
     */
    public static void showErrorCodeToast(int code, String message) {
        // Only swaps the argument order, so both overloads behave the same.
        showErrorCodeToast(message, code);
    }

    public static void showToastByResId(@StringRes int resId) {
        // The resource id goes to ToastHelper unresolved and with no net_exception check.
        ToastHelper.showResId(resId);
    }

    /**
     * 全局上下文使用的 toast
     *
     * @param resId 文本资源 id
     */
    public static void showResourceToast(Context context, @StringRes int resId) {

        // Matches net_exception by resource id first; any other id is resolved through the given
        // context, and the resulting text is checked again in showMessageWithNetCheck.
        if (resId == R.string.net_exception) {
            showNetExceptionToast();
        } else {
            showMessageWithNetCheck(context, context.getResources().getString(resId));
        }
    }

    public static void showCharSequenceToast(CharSequence msg) {
        // Accepts any CharSequence, so styled text passes through unchanged, with no net_exception
        // check.
        ToastHelper.showText(msg);
    }

    /** The short form the screens call: a text or a string resource, as showMessageWithNetCheck. */
    public static void show(Context context, String msg) {
        // msg must be non-null, because showMessageWithNetCheck calls equals on it.
        showMessageWithNetCheck(context, msg);
    }

    /**
     * Same as showResourceToast.
     */
    public static void show(Context context, @StringRes int resId) {
        showResourceToast(context, resId);
    }

    public static void showMessageWithNetCheck(Context context, String msg) {
        // Compares the full text against the localized net_exception string, so only an exact
        // match becomes the standard network toast; msg must not be null.
        if (msg.equals(context.getString(R.string.net_exception))) {
            showNetExceptionToast();
        } else {
            ToastHelper.showText(msg);
        }
    }

    public static void showMessageWithNetCheckGlobal(String msg) {
        // Same check as showMessageWithNetCheck, but resolves net_exception through the held app
        // context, so no caller context is needed.
        if (msg.equals(CommonEnvironment.AppContextHolder.getAppContext().getString(R.string.net_exception))) {
            showNetExceptionToast();
        } else {
            ToastHelper.showText(msg);
        }
    }

    /**
     * Shared by most of the fixed-message methods; resId is a drawable shown with the text.
     */
    private static void showToast(String msg, @DrawableRes int resId) {
        ToastHelper.showIconText(msg, resId);
    }

    /**
     * The second icon route; the icon is a drawable resource, not a string.
     */
    private static void showMessageToast(String msg, @DrawableRes int resId) {
        ToastHelper.showWithIcon(msg, resId);
    }

    /**
     * synchronized locks on the ToastUtils class, so concurrent callers build and show these
     * toasts one at a time.
     */
    public static synchronized void showCustomToast(Context context, String content, int resId) {
        // makeText supplies the toast with its short duration; setView later replaces its default
        // layout.
        Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with the caller's context and no parent; the layout's root must be a
        // RelativeLayout or the cast fails.
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.toast_new_view, null);
        ImageView topImg = (ImageView) layout.findViewById(R.id.iv_toast_top_img);
        topImg.setImageResource(resId);
        TextView text = (TextView) layout.findViewById(R.id.tv_toast_content);
        text.setText(content);

        // Places the toast at the top of the screen with zero offsets.
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setView(layout);

        // This toast is not created through ToastHelper.
        toast.show();
    }

    public static void dismissToasts() {
        // Delegates to ToastHelper.dismiss.
        ToastHelper.dismiss();
    }

    /**
     * The tag is taken from ToastHelper.class, so log lines from showEventToast carry that class's
     * tag.
     */
    private static final String LOG_TAG = Logger.getTag(ToastHelper.class);
    /**
     * Resolved once when the class is first loaded, from whatever app context is held then; every
     * method using RESOURCES depends on that context being set before ToastUtils is first touched.
     */
    private static final Resources RESOURCES = CommonEnvironment.AppContextHolder.getAppContext().getResources();
}
