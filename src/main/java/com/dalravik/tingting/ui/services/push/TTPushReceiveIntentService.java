/*
 * Handles the callbacks of the push SDK's GTIntentService. It logs arrival, online-state and
 * process events. It maps the numeric result codes of set-tag, bind-alias and unbind-alias
 * commands to string resources for logging. When a client id arrives, it registers that id through
 * a NotificationManageViewModel taken from the current activity. A transmitted JSON payload is
 * turned into navigation: "subscribe" opens the subscription screen, "system" opens the system
 * notice page and "push" opens the payload's URL. A notification click is only remembered in
 * clickedMessage; a later "push" payload uses it for click tracking. Tracking therefore happens
 * only when the click callback runs before the payload callback on the same service instance.
 */
package com.dalravik.tingting.ui.services.push;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.NotificationPushMessageInfo;
import com.dalravik.tingting.common.utils.AnalyticsTracker;
import com.dalravik.tingting.common.utils.StartPageUtil;
import com.dalravik.tingting.ui.activity.MySubscriptionActivity;
import com.dalravik.tingting.ui.activity.PlayerRoomActivity;
import com.dalravik.tingting.ui.activity.webview.WebActivity;
import com.dalravik.tingting.viewmodel.NotificationManageViewModel;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;
import com.tt.base.ui.activity.ActivityStack;
import com.tt.common.log.Logger;
import com.tt.common.net.api.ApiUrls;
import com.tt.common.prefs.PreferenceStore;

public class TTPushReceiveIntentService extends GTIntentService {
    private static final String TAG = Logger.getTag(TTPushReceiveIntentService.class);

    /**
     * Cached by onReceiveClientId; getViewModel returns this cached instance instead of a new
     * lookup once it is set.
     */
    private NotificationManageViewModel viewModel = null;
    /**
     * Most recent clicked notification. It is cleared once a payload has been tracked with it.
     */
    private GTNotificationMessage clickedMessage = null;

    /**
     * 处理Bind alias 的结果
     *
     * @param cmdMessage 返回的命令消息
     */
    private void handleBindAliasResult(BindAliasCmdMessage cmdMessage) {
        String sn = cmdMessage.getSn();
        String code = cmdMessage.getCode();
        int text;
        // The code string is parsed with Integer.valueOf, so only numeric codes reach the switch.
        // Unlisted values such as 30004 fall to the default text.
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.bind_alias_success;
                break;
            case 30001:
                text = R.string.bind_alias_error_frequency;
                break;
            case 30002:
                text = R.string.bind_alias_error_param_error;
                break;
            case 30003:
                text = R.string.bind_alias_error_request_filter;
                break;
            case 30005:
                text = R.string.bind_alias_error_cid_lost;
                break;
            case 30006:
                text = R.string.bind_alias_error_connect_lost;
                break;
            case 30007:
                text = R.string.bind_alias_error_alias_invalid;
                break;
            case 30008:
                text = R.string.bind_alias_error_sn_invalid;
                break;
            default:
                text = R.string.bind_alias_unknown_exception;
                break;
        }
        // The resolved text is only written to the log; nothing is shown to the user.
        Logger.info(TAG, "bindAlias result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
    }

    /**
     * 处理Feedback 的结果
     *
     * @param cmdMessage 返回的命令消息
     */
    private void handleFeedbackResult(FeedbackCmdMessage cmdMessage) {
        String appid = cmdMessage.getAppid();
        String taskId = cmdMessage.getTaskId();
        String actionId = cmdMessage.getActionId();
        String result = cmdMessage.getResult();
        long timestamp = cmdMessage.getTimeStamp();
        String cid = cmdMessage.getClientId();

        // The log label names onReceiveCommandResult because that callback is the only one that
        // calls this method.
        Logger.info(TAG, "onReceiveCommandResult -> "
                + "appid = " + appid
                + "\ntaskid = " + taskId
                + "\nactionid = " + actionId
                + "\nresult = " + result
                + "\ncid = " + cid
                + "\ntimestamp = " + timestamp);
    }

    @NonNull
    private NotificationManageViewModel getViewModel(FragmentActivity activity) {
        // When nothing is cached, the instance scoped to the activity is returned but not stored
        // here; the caller stores it. The same activity yields the same instance on repeated
        // calls.
        if (viewModel == null) return ViewModelProviders.of(activity).get(NotificationManageViewModel.class);
        return viewModel;
    }

    /**
     * 解析的Manifest文件
     */
    private void parseManifests() {
        String pkgName = getApplicationContext().getPackageName();
        try {
            // GET_META_DATA is needed for metaData to be filled in. The app id read here is only
            // logged, and any lookup failure is printed.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                String appID = appInfo.metaData.getString("PUSH_APPID");
                Log.e(TAG, "parseManifests -> appid = " + appID);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理set tag的结果
     *
     * @param cmdMessage 返回命令消息
     */
    private void handleSetTagResult(SetTagCmdMessage cmdMessage) {
        String sn = cmdMessage.getSn();
        String code = cmdMessage.getCode();

        int text;
        // Codes 20005 and 20007, and any unlisted number, all log the unknown-exception text.
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.add_tag_success;
                break;

            case 20001:
                text = R.string.add_tag_error_count;
                break;

            case 20002:
                text = R.string.add_tag_error_frequency;
                break;

            case 20003:
                text = R.string.add_tag_error_repeat;
                break;

            case 20004:
                text = R.string.add_tag_error_unbind;
                break;

            case 20005:
                text = R.string.add_tag_unknown_exception;
                break;

            case 20006:
                text = R.string.add_tag_error_null;
                break;

            case 20008:
                text = R.string.add_tag_error_not_online;
                break;

            case 20009:
                text = R.string.add_tag_error_black_list;
                break;

            case 20010:
                text = R.string.add_tag_error_exceed;
                break;

            default:
                text = R.string.add_tag_unknown_exception;
                break;
        }
        Logger.info(TAG, "settag result sn = " + sn + ", code = "
                + code + ", text = " + getResources().getString(text));
    }

    /**
     * 处理unbind的结果
     *
     * @param cmdMessage 返回的命令消息
     */
    private void handleUnbindAliasResult(UnBindAliasCmdMessage cmdMessage) {
        String sn = cmdMessage.getSn();
        String code = cmdMessage.getCode();
        int text;
        // Uses the same code table as bind alias but with the unbind strings; unlisted numbers
        // such as 30004 get the unknown text.
        switch (Integer.valueOf(code)){
            case 0:
                text = R.string.unbind_alias_success;
                break;

            case 30001:
                text = R.string.unbind_alias_error_frequency;
                break;

            case 30002:
                text = R.string.unbind_alias_error_param_error;
                break;

            case 30003:
                text = R.string.unbind_alias_error_request_filter;
                break;

            case 30005:
                text = R.string.unbind_alias_error_cid_lost;
                break;

            case 30006:
                text = R.string.unbind_alias_error_connect_lost;
                break;

            case 30007:
                text = R.string.unbind_alias_error_alias_invalid;
                break;

            case 30008:
                text = R.string.unbind_alias_error_sn_invalid;
                break;
            default:
                text = R.string.unbind_alias_unknown_exception;
                break;
        }
        Logger.info(TAG, "unbindAlias result sn = " + sn + ", code = "
                + code + ", text = " + getResources().getString(text));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The manifest meta-data is logged once when the service is created and again each time a
        // client id arrives.
        parseManifests();
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        Logger.info(TAG, "onNotificationMessageArrived -> " +
                "appid = " + msg.getAppid() +
                "\ntaskid = " + msg.getTaskId() +
                "\nmessageid = " + msg.getMessageId() +
                "\npkg = " + msg.getPkgName() +
                "\ncid = " + msg.getClientId() +
                "\ntitle = " + msg.getTitle() +
                "\ncontent = " + msg.getContent());
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        Logger.info(TAG, "onNotificationMessageClicked -> " +
                "appid = " + msg.getAppid() +
                "\ntaskid = " + msg.getTaskId() +
                "\nmessageid = " + msg.getMessageId() +
                "\npkg = " + msg.getPkgName() +
                "\ncid = " + msg.getClientId() +
                "\ntitle = " + msg.getTitle() +
                "\ncontent = " + msg.getContent());
        // Kept until a "push" payload with a URL consumes it; a newer click simply replaces it.
        this.clickedMessage = msg;
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Logger.error(TAG, "onReceiveClientId -> clientid = " + clientid);

        parseManifests();

        // The current activity must be a FragmentActivity, because the result is cast before the
        // null check.
        FragmentActivity activity = (FragmentActivity) ActivityStack.getInstance().getCurrentActivity();
        // If no activity is current, the client id is only logged in this call and not registered.
        if (activity != null) {
            viewModel = getViewModel(activity);
            if (viewModel != null) {
                // An empty or null client id is not sent to the view model.
                if (!TextUtils.isEmpty(clientid)) {
                    viewModel.registerDevice(clientid);
                }
            }
        }
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Logger.info(TAG, "onReceiveCommandResult -> " + cmdMessage);

        // 10009, 10010, 10011 and 10006 route to the set-tag, bind-alias, unbind-alias and
        // feedback handlers. Any other action is only logged by the line above.
        int action = cmdMessage.getAction();
        if (action == 10009) {
            handleSetTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10010) {
            handleBindAliasResult((BindAliasCmdMessage) cmdMessage);
        } else if (action == 10011) {
            handleUnbindAliasResult((UnBindAliasCmdMessage) cmdMessage);
        } else if (action == 10006) {
            handleFeedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    @Override
    public void onReceiveMessageData(final Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkgName = msg.getPkgName();
        String cid = msg.getClientId();

        // Feedback is sent for every transmitted message before its payload is examined, so null
        // or malformed payloads also get feedback. Success or failure is only logged.
        boolean ret = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        Logger.info(TAG, "call sendFeedbackMessage = " + (ret ? "success" : "failed"));

        Logger.info(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkgName
                + "\ncid = " + cid);
        if (payload == null) {
            Logger.error(TAG, "receiver payload = null");
        } else {
            // Decoded with the platform default charset.
            String data = new String(payload);
            Logger.info(TAG, "receiver payload = " + data);
            if (!TextUtils.isEmpty(data)) {
                Gson gson = new Gson();
                // Malformed JSON is logged and opens nothing. A null
                // result or an empty type opens nothing.
                NotificationPushMessageInfo notificationInfo;
                try {
                    notificationInfo = gson.fromJson(data, NotificationPushMessageInfo.class);
                } catch (JsonParseException e) {
                    Logger.error(TAG, "receiver payload is not a json object");
                    notificationInfo = null;
                }
                if (notificationInfo != null && !TextUtils.isEmpty(notificationInfo.getType())) {
                    String msgTyp = notificationInfo.getType();
                    // The enum value is compared first, which keeps this test null-safe. The later
                    // branches call equals on msgTyp, which the check above guarantees is
                    // non-empty.
                    if (NOTIFICATION_TYPE.SUBSCRIBE.getValue().equals(msgTyp)) {
                        if (ActivityStack.getInstance().getCurrentActivity() == null) {
                            // With no activity open, nothing is launched; a preference flag is set
                            // instead.
                            PreferenceStore.INSTANCE.putBoolean("TTFM_no_activity_open_subscription", true);
                        } else {
                            // When the start page is not allowed, the method returns at once,
                            // which also skips the separator log at its end.
                            if (!StartPageUtil.INSTANCE.isStartPageAllowed(null)) {
                                return;
                            }
                            Intent intenttt;
                            // If the subscription screen is already current, CLEAR_TOP targets
                            // that existing instance and the extra carries the bottom-navigation
                            // label. Otherwise a new screen is started with the back label and
                            // PlayerRoomActivity is finished. The intent is resolved by its action
                            // string alone.
                            if (MySubscriptionActivity.class.equals(ActivityStack.getInstance().getCurrentActivity().getClass())) {
                                Logger.error(TAG, "Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK");
                                intenttt = new Intent();
                                intenttt.setAction("com.dalravik.tingting.notification_message.open_my_subscription_activity");
                                intenttt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                intenttt.putExtra("TTFM:My_subscribe_code", getString(R.string.bottom_navigation_my));
                                context.startActivity(intenttt);
                            } else {
                                //正常启动 MySubscribeActivity
                                Logger.error(TAG, "Intent.FLAG_ACTIVITY_NEW_TASK");
                                intenttt = new Intent();
                                intenttt.setAction("com.dalravik.tingting.notification_message.open_my_subscription_activity");
                                intenttt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intenttt.putExtra("TTFM:My_subscribe_code", getString(R.string.back));
                                context.startActivity(intenttt);
                                //打开MySubscribeActivity时关闭PlayerRoomActivity
                                if (ActivityStack.getInstance().containsActivity(PlayerRoomActivity.class))
                                    ActivityStack.getInstance().finishActivity(PlayerRoomActivity.class);
                            }
                        }
                    } else {
                        // Types other than the three enum values open nothing.
                        if (msgTyp.equals(NOTIFICATION_TYPE.SYSTEM.getValue())) {
                            if (!StartPageUtil.INSTANCE.isStartPageAllowed(null)) {
                                return;
                            }
                            Intent intent = new Intent(context, WebActivity.class);
                            // SINGLE_TOP reuses a WebActivity already on top instead of stacking
                            // another; pageFlag 1 is sent only on this system-notice path.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("netUrl", ApiUrls.systemNoticeUrl);
                            intent.putExtra("pageFlag", 1);
                            context.startActivity(intent);
                        } else if (msgTyp.equals(NOTIFICATION_TYPE.PUSH.getValue())) {
                            if (!StartPageUtil.INSTANCE.isStartPageAllowed(null)) {
                                return;
                            }
                            String noticeUrl = notificationInfo.getUrl();
                            // A push payload without a URL opens nothing and leaves clickedMessage
                            // for a later payload.
                            if (noticeUrl == null || noticeUrl.isEmpty()) {
                                return;
                            }
                            // The stored click is cleared after tracking, so each click is
                            // reported at most once, paired with the first push URL that follows
                            // it.
                            if (this.clickedMessage != null) {
                                AnalyticsTracker.INSTANCE.trackPushMessageClick(noticeUrl, clickedMessage.getContent());
                                this.clickedMessage = null;
                            }
                            Intent intent = new Intent(context, WebActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("netUrl", noticeUrl);
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }
        // Logged after every payload that does not return early, to separate entries in the log.
        Logger.info(TAG, "----------------------------------------------------------------------------------------------");

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Logger.info(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Logger.info(TAG, "onReceiveServicePid -> " + pid);
    }

    /**
     * Holds the strings that the payload's type field is compared against to choose the screen to
     * open.
     */
    enum NOTIFICATION_TYPE {
        SUBSCRIBE("subscribe"),
        SYSTEM("system"),
        PUSH("push");

        private String value;

        NOTIFICATION_TYPE(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
