/*
 * Receives callbacks from the push SDK and acts on two of them. A successful bind stores the
 * channel id once and starts a background task that registers the device with the app's server. A
 * pass-through message is parsed and handed to PushDispatcher. The tag, unbind, notification click
 * and arrival callbacks only log or inspect their arguments. The channel id kept in AppConfig is
 * the shared state that stops later binds from registering the device again.
 */
package com.dalravik.tingting.receiver;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.dalravik.tingting.config.AppConfig;
import com.dalravik.tingting.task.BindDeviceTask;
import com.tt.common.log.Logger;
import com.dalravik.tingting.receiver.push.PushDispatcher;
import com.dalravik.tingting.receiver.push.PushMessageParser;
import com.dalravik.tingting.request.PushBindDeviceRequest;
import com.baidu.android.pushservice.PushMessageReceiver;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息接收器
 */
public class MyPushMessageReceiver extends PushMessageReceiver {

    /**
     * Log tag for the callbacks that log through android.util.Log instead of Logger.
     */
    public static final String TAG = MyPushMessageReceiver.class
            .getSimpleName();

    /**
     * 调用PushManager.startWork后，sdk将对push
     * server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。 如果您需要用单播推送，需要把这里获取的channel
     * id和user id上传到应用server中，再调用server接口用channel id和user id给单个手机或者用户推送。
     *
     * @param context   BroadcastReceiver的执行Context
     * @param errorCode 绑定接口返回值，0 - 成功
     * @param appid     应用id。errorCode非0时为null
     * @param userId    应用user id。errorCode非0时为null
     * @param channelId 应用channel id。errorCode非0时为null
     * @param requestId 向服务端发起的请求id。在追查问题时有用；
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        // The whole bind result is logged before any check, so a failed bind still leaves its
        // errorCode and requestId in the log even though the ids are null.
        String responseString = "PUSH onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        Logger.info(responseString);
        // 绑定成功，设置已绑定flag，可以有效的减少不必要的绑定请求
        if (errorCode == 0 && TextUtils.isEmpty(AppConfig.getPushChannelId())) {
            // Storing the channel id before the task starts makes the empty check fail on every
            // later successful bind. The device is therefore registered with the server only once
            // while an id stays stored.
            AppConfig.setPushChannelId(channelId);
            Logger.info("PUSH bind device client+channelId success");
            // The request runs on the shared thread pool executor instead of AsyncTask's default
            // serial executor, so it does not wait behind other tasks.
            new BindDeviceTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new PushBindDeviceRequest());
        }
    }

    /**
     * 接收透传消息的函数。
     *
     * @param context            上下文
     * @param message            推送的消息
     * @param customContentString 自定义内容
     */
    @Override
    public void onMessage(Context context, String message, String customContentString) {
        String messageString = "透传消息 message=\"" + message + "\" customContentString=" + customContentString;
        Logger.info("PUSH " + messageString);
        // 解析自定义内容
        final String msg = TextUtils.isEmpty(customContentString) ? message : customContentString;
        // Custom content is used when present, otherwise the raw message. For example, an empty
        // customContentString with a non-empty message dispatches the message text, and when both
        // are empty nothing is dispatched. The parsed form and the original string both go to the
        // dispatcher.
        if (!TextUtils.isEmpty(msg)) {
            PushDispatcher.dispatch(context, PushMessageParser.parse(msg), msg);
        }
    }

    /**
     * 接收通知点击的函数。注：推送通知被用户点击前，应用无法通过接口获取通知的内容。
     *
     * @param context            上下文
     * @param title              推送的通知的标题
     * @param description        推送的通知的描述
     * @param customContentString 自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
        String notifyString = "通知点击 title=\"" + title + "\" description=\""
                + description + "\" customContent=" + customContentString;
        Log.d(TAG, notifyString);

        // 解析自定义内容
        if (customContentString != null && !customContentString.equals("")) {
            try {
                // Null and empty strings are skipped before parsing. Text that is not valid JSON
                // throws JSONException, which is caught and printed so the click callback does not
                // fail.
                JSONObject obj = new JSONObject(customContentString);
                if (!obj.isNull("mykey")) {
                    obj.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * setTags() 的回调函数。
     *
     * @param context    上下文
     * @param errorCode  错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
     * @param sucessTags 设置成功的tag
     * @param failTags   设置失败的tag
     * @param requestId  分配给对云推送的请求的id
     */

    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
        // Only logs the result. errorCode 0 can still mean some tags failed, which is why failTags
        // is logged next to the successes.
        String responseString = "onSetTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);
    }

    /**
     * delTags() 的回调函数。
     *
     * @param context    上下文
     * @param errorCode  错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
     * @param sucessTags 成功删除的tag
     * @param failTags   失败删除的tag
     * @param requestId  分配给对云推送的请求的id
     */
    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
        // Only logs the result. As with setting tags, errorCode 0 may still come with a non-empty
        // failTags list.
        String responseString = "onDelTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);
    }

    /**
     * listTags() 的回调函数。
     *
     * @param context   上下文
     * @param errorCode 错误码。0表示列举tag成功；非0表示失败。
     * @param tags      当前应用设置的所有tag。
     * @param requestId 分配给对云推送的请求的id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
        // Only logs the outcome of listing tags.
        Log.d(TAG, responseString);

    }


    /**
     * Unbinding only logs the result. The channel id stored by onBind stays in AppConfig, so a
     * later bind will not register the device again.
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        Log.d(TAG, responseString);
        if (errorCode == 0) {
            // 解绑定成功
            System.out.println("unbind success");
        }
    }

    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {
        // Arrival is only logged; the title, description and custom content are not read here.
        Logger.info("push arrived");
    }
}
