/*
 * Bridges the host app and embedded uni-app mini programs run by the DCUniMPSDK singleton. initSdk
 * sets up the SDK, stores the context, hooks the close and event callbacks and loads bundled
 * version info; each open… method turns a page request into an app id and path for openApp.
 * openApp tells an already running mini program to switch pages, or closes a different running one
 * and lets the close callback reopen the cached target, or deletes outdated installed resources
 * and starts the app with session, user, environment and playback parameters. Events raised by a
 * mini program reach dispatchEvent, which starts native activities, drives playback or records
 * statistics and answers with a numeric code. EventBus login, score and share events are forwarded
 * back as native events.
 */
package com.dalravik.tingting.common.unimp;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalravik.tingting.event.ScoreHolder;
import com.dalravik.tingting.bean.UniMpPlayInfo;
import com.dalravik.tingting.core.TTApplication;
import com.dalravik.tingting.ui.activity.AlbumDetailsActivity;
import com.dalravik.tingting.ui.activity.LoginActivity;
import com.dalravik.tingting.ui.activity.PlayerActivity;
import com.dalravik.tingting.ui.activity.ProgramDetailsActivity;
import com.dalravik.tingting.ui.activity.RadioPlayerActivity;
import com.dalravik.tingting.ui.activity.UserRoomEditActivity;
import com.dalravik.tingting.ui.activity.WeiChatMinProjectCodeActivity;
import com.dalravik.tingting.ui.activity.unimp.UnimpGalleryActivity;
import com.dalravik.tingting.ui.activity.unimp.UnimpShareActivity;
import com.dalravik.tingting.ui.activity.webview.WebActivity;
import com.tt.base.ui.activity.ActivityStack;
import com.tt.base.utils.share.ShareInfo2;
import com.tt.base.utils.statistics.StatisticsUtil;
import com.tt.common.bean.ShareTypeEnum;
import com.tt.common.eventbus.AccountStateEvent;
import com.tt.common.log.Logger;
import com.tt.common.net.NetworkSession;
import com.tt.common.net.api.ApiConfig;
import com.tt.common.net.api.ApiUrls;
import com.tt.common.net.exception.ApiException2;
import com.tt.common.prefs.PreferenceStore;
import com.tt.common.user.UserSession;
import com.tt.player.audio.CommonAudioRequest;

import io.dcloud.feature.sdk.DCSDKInitConfig;
import io.dcloud.feature.sdk.DCUniMPJSCallback;
import io.dcloud.feature.sdk.DCUniMPSDK;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;

public class CommunityHelper {
    // APP ID
    public static final String APP_ID_TTFM = "__UNI__ttfm";

    /**
     * App ids used by the openers below: the account pages use APP_ID_ACCOUNT, openHuodong uses
     * APP_ID_HUODONG and both community openers use APP_ID_COMMUNITY.
     */
    public static final String APP_ID_ACCOUNT = "__UNI__ttfm_account";
    public static final String APP_ID_HUODONG = "__UNI__ttfm_huodong";
    public static final String APP_ID_COMMUNITY = "__UNI__ttfm_community";

    // 页面路径
    private static final String PATH_USER_SPACE = "pages/user/space";
    /**
     * Page paths inside the mini programs; the openers append query parameters to some of them and
     * then pass them through appendRedirect.
     */
    private static final String PATH_ANCHOR_LIST = "pages/anchor/list";
    private static final String PATH_TINGTING_ID = "pages/doc/tingting_id";
    private static final String PATH_FOLLOW = "pages/user/follow";
    private static final String PATH_FANS = "pages/user/fans";
    private static final String PATH_VOICE_MANAGEMENT_INDEX = "pages/user/voice_management/index";
    private static final String PATH_VOICE_MANAGEMENT_LIST = "pages/user/voice_management/list";
    private static final String PATH_RELATED_PROGRAM = "pages/user/related_program/index";

    private static final String PATH_BIG_COMMUNITY = "pages/bigCommunity/index";

    private static final String PATH_COMMUNITY = "pages/community/index";

    // 原生事件
    private static final String TAG = "UniMPManager";
    /**
     * Event names sent to the running mini program by the send… methods through sendUniMPEvent.
     */
    private static final String EVENT_NATIVE_EDIT_DONE = "native-edit-done";
    private static final String EVENT_NATIVE_OPEN_PAGE = "native-open-page";
    private static final String EVENT_NATIVE_PIC_USE = "native-pic-use";
    private static final String EVENT_NATIVE_SET_PLAY = "native-set-play";
    private static final String EVENT_NATIVE_SHARE_DONE = "native-share-done";
    private static final String EVENT_NATIVE_LOGIN_SUCCESS = "native-login-success";

    // 小程序发出的事件
    private static final String EVENT_CLOSE_SELF = "unimp-close-self";
    /**
     * Event names raised by a mini program and matched in dispatchEvent; EVENT_CLOSE_SELF has no
     * case there and reaches the default branch, which only logs.
     */
    private static final String EVENT_EDIT = "unimp-edit";
    private static final String EVENT_GET_PLAY = "unimp-get-play";
    private static final String EVENT_MINI_PLAY = "unimp-mini-play";
    private static final String EVENT_OPEN_GALLERY = "unimp-open-gallery";
    private static final String EVENT_OPEN_PLAYER = "unimp-open-player";
    private static final String EVENT_SHARE = "unimp-share";
    private static final String EVENT_LOGIN = "unimp-login";

    /**
     * Payload fields for this and the next events are read in their dispatchEvent cases: id and
     * type for the player, id for program and album, event and attributes for statistics.
     */
    private static final String EVENT_PLAYER = "unimp-player";

    private static final String EVENT_PROGRAM = "unimp-program";

    private static final String EVENT_ALBUM = "unimp-album";

    private static final String EVENT_STATISTICS = "unimp-statistics";

    /**
     * Its payload carries a code image URL, title, subtitle and two counts for
     * WeiChatMinProjectCodeActivity.
     */
    private static final String EVENT_WXMP_CODE = "unimp-wxmp-code";


    /**
     * Single shared instance, built when the class is first used, so the EventBus registration in
     * the constructor happens exactly once.
     */
    private static final CommunityHelper INSTANCE = new CommunityHelper();

    public static CommunityHelper getInstance() {
        return INSTANCE;
    }

    private CommunityHelper() {
        // 订阅事件
        EventBus.getDefault().register(this);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // 取消事件订阅
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Playback bridge: buildPlayInfo feeds the start parameters and EVENT_GET_PLAY, its resume,
     * stop and pause methods serve EVENT_MINI_PLAY, and init starts it.
     */
    public TTUnimpMediaControl mediaControl = new TTUnimpMediaControl();
    // 当前应用的context
    private Context context = null;
    // 内置小程序版本信息
    private JSONObject config = null;
    // 当前运行小程序的ID
    private String currentAppId = "";
    // 当前运行小程序的页面是否退出
    private Boolean currentPagesClose = false;
    /**
     * Target app id and path saved by openApp while a different mini program is being closed; the
     * close callback opens them after the close and then resets both to empty.
     */
    private String cacheId = "";
    private String cachePath = "";
    // 是否通过关闭小程序重新打开小程序
    private boolean activeClose = false;
    /**
     * Created in the constructor, so it posts the delayed close and reopen steps to the looper of
     * the thread that first used this class.
     */
    private final Handler handler = new Handler();

    /**
     * Parses the bundled UniAppsVersionInfo.json asset into config, an object keyed by app id
     * whose entries carry version and code for checkResourceUpdate and hasVersionInfo. Any failure
     * is swallowed and leaves config null, which makes both of them skip their checks.
     */
    private void loadVersionInfo(Context context) {
        // 读取文本文件内容
        try (InputStream is = context.getAssets().open("UniAppsVersionInfo.json");
             InputStreamReader inputStreamReader = new InputStreamReader(is);
             BufferedReader br = new BufferedReader(inputStreamReader)) {
            StringBuilder sb = new StringBuilder();
            String line;
            // Reading stops at end of stream or at the first empty line, and lines are joined
            // without separators, so the JSON must not rely on line breaks.
            while (!TextUtils.isEmpty(line = br.readLine())) {
                sb.append(line);
            }
            config = JSON.parseObject(sb.toString());
        } catch (Exception ignored) {

        }
    }

    /**
     * Adds the action=redirect marker as a new or extra query parameter: "pages/anchor/list"
     * becomes "pages/anchor/list?action=redirect", and "pages/user/fans?id=42" becomes
     * "pages/user/fans?id=42&action=redirect".
     */
    private String appendRedirect(String path) {
        if (path.contains("?")) {
            return path + "&action=redirect";
        } else {
            return path + "?action=redirect";
        }
    }

    /**
     * Compares the installed version of appid with the bundled entry in config and deletes the
     * installed copy when it is older. It does nothing when the app is not installed or either
     * side lacks version info.
     */
    private void checkResourceUpdate(String appid) {
        if (!DCUniMPSDK.getInstance().isExistsApp(appid)) {
            // 未安装
            return;
        }
        org.json.JSONObject versioninfo = DCUniMPSDK.getInstance().getAppVersionInfo(appid);
        try {
            if (config == null || versioninfo == null) {
                // 信息不存在，不进行校验。
                return;
            }
            String currentName = versioninfo.getString("name");
            String currentCode = versioninfo.getString("code");
            JSONObject jsonTemp = config.getJSONObject(appid);
            if (jsonTemp == null || currentName == null || currentCode == null) {
                // 信息不存在，不进行校验。
                return;
            }
            String name = jsonTemp.getString("version");
            String code = jsonTemp.getString("code");
            if (name == null || code == null) {
                // 信息不存在，不进行校验。
                return;
            }
            // Version names are compared segment by segment as integers. Installed "1.2.3" against
            // bundled "1.3.0" stops at the second segment (2 < 3) and deletes; "1.10.0" against
            // "1.9.9" stops at 10 > 9 and keeps the copy.
            String[] currentNameSplit = currentName.split("\\.");

            String[] nameSplit = name.split("\\.");
            boolean isDeleteWgt = false;
            if (currentNameSplit.length == nameSplit.length) {
                for (int i = 0; i < currentNameSplit.length; i++) {
                    if (Integer.parseInt(currentNameSplit[i]) < Integer.parseInt(nameSplit[i])) {
                        isDeleteWgt = true;
                        break;
                    } else if (Integer.parseInt(currentNameSplit[i]) > Integer.parseInt(nameSplit[i])) {
                        break;
                    }
                }
            } else if (currentNameSplit.length < nameSplit.length) {
                isDeleteWgt = true;
            }
            // The code check runs only when the name is not older, including equal names:
            // installed code "100" against bundled "101" still deletes.
            if (isDeleteWgt) {
                deleteResource(appid);
            } else if (Integer.parseInt(currentCode) < Integer.parseInt(code)) {
                // name 未落后，则校验 code。
                deleteResource(appid);
            }
        } catch (Exception e) {
            // Missing installed fields, which make org.json getString throw, or non-numeric
            // segments and codes land here; the failure is only logged and nothing is deleted.
            Log.i(TAG, "checkUniMPResource error:" + e.getMessage());
        }
    }

    /**
     * Removes the directory named appid under the SDK's app base path, so the outdated copy is
     * gone before openApp goes on to start the app.
     */
    private void deleteResource(String appid) {
        String path = DCUniMPSDK.getInstance().getAppBasePath(context) + appid;
        File dir = new File(path);
        if (!dir.exists()) {
            // 未安装
            return;
        }
        if (deleteRecursively(dir)) {
            Log.i(TAG, "checkUniMPResource delete success");
        } else {
            Log.i(TAG, "checkUniMPResource delete error");
        }
    }

    /**
     * Deletes depth first, because File.delete fails on a non-empty directory. It returns false at
     * the first child that cannot be removed and leaves the remaining entries in place.
     */
    private static boolean deleteRecursively(File dir) {
        if (dir.isDirectory()) {
            for (String child : dir.list()) {
                boolean result = deleteRecursively(new File(dir, child));
                if (!result) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Start parameters handed to startApp: session key, client, version, the logged-in user's id,
     * the deployment environment and the current play state.
     */
    private org.json.JSONObject buildStartParams() throws JSONException {
        org.json.JSONObject params = new org.json.JSONObject();
        // 下面可以传递简单数据类型、JSON对象
        params.put("session_key", NetworkSession.INSTANCE.getSessionKey());
        params.put("client", NetworkSession.INSTANCE.getClient());
        params.put("version", NetworkSession.INSTANCE.getVersion());
        params.put("user_id", UserSession.INSTANCE.loadUser().getH_user_id());
        // isDev takes precedence over isTest, so both flags set gives "dev", only isTest gives
        // "test", and neither gives "pro".
        String deployEnv = ApiConfig.isDev ? "dev" : (
                ApiConfig.isTest ? "test" : "pro");
        params.put("env", deployEnv);

        // 构建播放信息
        UniMpPlayInfo playInfo = mediaControl.buildPlayInfo();
        params.put("play", playInfo.toOrgJSON());

        return params;
    }

    /**
     * Installs the SDK-wide callbacks once per initSdk call: a logging-only menu button handler,
     * the close handler that drives the reopen flow and the event handler that routes into
     * dispatchEvent.
     */
    private void registerCallbacks() {
        DCUniMPSDK.getInstance().setDefMenuButtonClickCallBack((s, s1) -> Log.i(TAG, "DefMenuButtonClick----s:" + s + " s1:" + s1));
        // Runs when a mini program closes: it finishes that app's activities in ActivityStack and,
        // if openApp had requested this close, reopens the cached app.
        DCUniMPSDK.getInstance().setUniMPOnCloseCallBack(appid -> {
            Log.i(TAG, "onClose----appid:" + appid);
            Log.i(TAG, "onClose----cacheId:" + cacheId + "  cachePath:" + cachePath + "  isActiveClose:" + activeClose + " currentUniMPPagesClose:" + currentPagesClose);
            // 关闭指定appid的Activity
            ActivityStack.getInstance().finishApp(appid);
            currentAppId = "";
            // 手动关闭当前小程序后，重新打开缓存的小程序
            if (!currentPagesClose && activeClose) {
                // 手动关闭当前小程序要保证可以重新打开
                handler.postDelayed(() -> {
                    // Clearing activeClose before reopening keeps a later close of the reopened
                    // app from triggering another reopen.
                    activeClose = false;
                    openApp(cacheId, cachePath);
                    cacheId = "";
                    cachePath = "";
                    Log.i(TAG, "onClose----cacheId:" + cacheId + "  cachePath:" + cachePath + "  isActiveClose:" + activeClose + " currentUniMPPagesClose:" + currentPagesClose);
                }, 100);
            }
            // Set after the reopen check so that check sees the value from before this close; the
            // delayed reopen then runs with currentPagesClose true, so openApp does not take the
            // close-first branch again.
            currentPagesClose = true;
        });
        DCUniMPSDK.getInstance().setOnUniMPEventCallBack((s, o, dcUniMPJSCallback) -> {
            Log.i(TAG, "onUniMPEventReceive----s:" + s + " o:" + o.toString());
            // Every event from any running mini program goes through dispatchEvent together with
            // its JS callback for the reply.
            dispatchEvent(s, o, dcUniMPJSCallback);
        });
    }

    /**
     * 杀死unimp进程
     */
    private void killUnimpProcess() {
        Log.i(TAG, "killUnimpProcess");

        // Walks this app's running processes and kills any whose name equals the unimp process
        // name; openApp calls this just before it reinitializes the SDK.
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final java.util.List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : procList) {
            if ("com.dalravik.tingting:io.dcloud.unimp".equals(info.processName)) {
                android.os.Process.killProcess(info.pid);
                Logger.info(TAG, "killProcess pid:" + info.pid);
            }
            // Logs every process it visits, matched or not.
            Logger.info(TAG, "killProcess info:" + info.pid + " " + info.processName);

        }
    }

    /**
     * Each handled case replies through callback.invoke with 0 on success or a negative code when
     * the payload is unusable. Activities are started with FLAG_ACTIVITY_NEW_TASK, because
     * starting one from a non-Activity context such as the application context requires it.
     * context must already have been set by initSdk.
     */
    private void dispatchEvent(String event, Object data, DCUniMPJSCallback callback) {
        switch (event) {
            // 事件来自小程序

            case EVENT_LOGIN: {
                // The reply only confirms that the login screen opened; a later login reaches the
                // mini program through onAccountStateChanged and sendLoginSuccess.
                context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                callback.invoke(0);
                break;
            }
            case EVENT_EDIT: {
                context.startActivity(new Intent(context, UserRoomEditActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                callback.invoke(0);
                break;
            }
            case EVENT_GET_PLAY: {
                // The play state is not returned in the reply: it is pushed as a separate
                // native-set-play event, and the reply is just 0.
                sendSetPlay(mediaControl.buildPlayInfo());
                callback.invoke(0);
                break;
            }
            case EVENT_MINI_PLAY: {
                if (data instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) data;
                    // Action 1 resumes if paused, 2 stops and 3 pauses if playing; any other value
                    // does nothing but still replies 0.
                    int action = jsonObject.getInteger("action");
                    switch (action) {
                        case 1: {
                            mediaControl.resumeIfPaused();

                            break;
                        }
                        case 2: {
                            mediaControl.stopPlayback();

                            break;
                        }
                        case 3: {
                            mediaControl.pauseIfPlaying();

                            break;
                        }
                    }
                    callback.invoke(0);
                } else {
                    // Payloads that are not a fastjson object get -3 for this event.
                    callback.invoke(-3);
                }
                break;
            }
            case EVENT_OPEN_GALLERY: {
                context.startActivity(new Intent(context, UnimpGalleryActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                callback.invoke(0);
                break;
            }

            case EVENT_OPEN_PLAYER: {
                // The preference default of -1 means no player style was ever stored; the mini
                // program then gets -3 and no player opens.
                final Integer playerStyle = PreferenceStore.instance.getInt("com.dalravik.tingtingfm.FINAL_PLAYER_STYLE", -1);
                if (playerStyle == -1) {
                    callback.invoke(-3);
                    return;
                }
                // A player is not opened while an audio request is still loading, so the mini
                // program gets -3 instead.
                if (CommonAudioRequest.Companion.isLoading()) {
                    callback.invoke(-3);
                    return;
                }
                Intent intent;
                // Styles 3 and 4 open RadioPlayerActivity, and every other stored style opens
                // PlayerActivity.
                if (playerStyle == 3 || playerStyle == 4) {
                    intent = new Intent(context, RadioPlayerActivity.class);
                } else {
                    intent = new Intent(context, PlayerActivity.class);
                }
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                callback.invoke(0);
                break;
            }
            case EVENT_PLAYER: {
                if (data instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) data;
                    String id = jsonObject.getString("id");
                    // Type 1 loads radio programs and type 2 plays an album or program by id;
                    // other types reply -3, and a payload that is not an object replies -2.
                    Integer type = jsonObject.getInteger("type");
                    if (type == 1) {
                        // 播放电台
                        CommonAudioRequest.loadRadioPrograms(id, true,
                                new CommonAudioRequest.DefaultAudioRequestListener() {
                                    @Override
                                    public void onBeforeRequest() {
                                    }

                                    @Override
                                    public void onError(@NotNull ApiException2 apiException2) {
                                        super.onError(apiException2);
                                    }

                                    @Override
                                    public void onSuccess() {
                                    }
                                }, "");
                        // The reply of 0 is sent as soon as the request is issued, before the
                        // listener's onSuccess or onError runs.
                        callback.invoke(0);
                    } else if (type == 2) {
                        // 播放节目
                        CommonAudioRequest.playAlbumOrProgramsWithListener(id, "", 1, -1, 0L, false, true,
                                new CommonAudioRequest.DefaultAudioRequestListener() {
                                    @Override
                                    public void onBeforeRequest() {
                                        super.onBeforeRequest();
                                    }

                                    @Override
                                    public void onError(@NotNull ApiException2 apiException2) {
                                        super.onError(apiException2);
                                    }

                                    @Override
                                    public void onSuccess() {
                                    }
                                }, "");
                        // As with radio, 0 means only that playback was requested; the listener
                        // adds nothing beyond the default behaviour.
                        callback.invoke(0);
                    } else {
                        callback.invoke(-3);
                        Log.i(TAG, "unimp-player Unkown type");
                    }
                } else {
                    callback.invoke(-2);
                }
                break;
            }
            case EVENT_PROGRAM: {
                if (data instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) data;
                    String id = jsonObject.getString("id");
                    // The program id goes under the extra key ALBUM_CLASS_ID_KEY, the same key the
                    // album case uses for AlbumDetailsActivity.
                    Intent intent = new Intent(context, ProgramDetailsActivity.class);
                    intent.putExtra("ALBUM_CLASS_ID_KEY", id);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    callback.invoke(0);
                } else {
                    callback.invoke(-2);
                }
                break;
            }
            case EVENT_ALBUM: {
                if (data instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) data;
                    String id = jsonObject.getString("id");
                    Intent intent = new Intent(context, AlbumDetailsActivity.class);
                    intent.putExtra("ALBUM_CLASS_ID_KEY", id);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    callback.invoke(0);
                } else {
                    callback.invoke(-2);
                }
                break;
            }
            case EVENT_SHARE: {
                if(data instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) data;
                    String id = jsonObject.getString("id");
                    Integer type = jsonObject.getInteger("type");
                    String platform = jsonObject.getString("platform");

                    // A linear search matches the payload's integer type against each
                    // ShareTypeEnum value; no match leaves UNKNOWN and replies -2, a payload that
                    // is not an object replies -1, and the raw integer type is what
                    // UnimpShareActivity receives.
                    ShareTypeEnum shareType = ShareTypeEnum.UNKNOWN;
                    for (ShareTypeEnum candidate : ShareTypeEnum.values()) {
                        if (candidate.getValue() == type) {
                            shareType = candidate;
                            break;
                        }
                    }

                    if (shareType == ShareTypeEnum.UNKNOWN) {
                        callback.invoke(-2);
                        return;
                    }
                    context.startActivity(new Intent(context, UnimpShareActivity.class)
                            .putExtra("KEY_SHARE_ID",id)
                            .putExtra("KEY_SHARE_TYPE",type)
                            .putExtra("KEY_SHARE_PLATFORM",platform)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    callback.invoke(0);
                }else{
                    callback.invoke(-1);
                }
                break;
            }
            case EVENT_STATISTICS:{
                // Payloads that are not an object reply -1; without an event name nothing is
                // recorded.
                if (!(data instanceof JSONObject)) {
                    callback.invoke(-1);
                    break;
                }

                     JSONObject jsonObject = (JSONObject) data;

                     String eventName =  jsonObject.getString("event");
                     String attributesJson =  jsonObject.getString("attributes");
                    if (eventName != null) {
                        if (attributesJson != null && !TextUtils.isEmpty(attributesJson)) {
                            // The attributes arrive as a JSON string and are parsed into a map
                            // that also gets the user's id: '{"page":"home"}' becomes page=home
                            // plus user_id before recordMobclickEvent.
                            Map attributes = JSON.parseObject(attributesJson);
                            attributes.put("user_id", UserSession.INSTANCE.loadUser().getH_user_id());
                            StatisticsUtil.instance.recordMobclickEvent(eventName,
                                    attributes);
                            Logger.info(TAG, "recordClickMapEvent");
                        } else {
                            // A missing or empty attributes string records only the event name.
                            StatisticsUtil.instance.recordUserEvent(eventName);
                            Logger.info(TAG, "recordClickEventString");
                        }
                    }

                break;
            }
            case EVENT_WXMP_CODE:{
                if (data instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) data;
                    String codeUrl = jsonObject.getString("wxmp_code_url");
                    String title = jsonObject.getString("title");
                    String subTitle = jsonObject.getString("subtitle");
                    // getIntValue yields 0 for a missing count, so the counts are optional, while
                    // an empty code URL, title or subtitle replies -1 and opens nothing.
                    int person_count = jsonObject.getIntValue("person_count");
                    int topic_count = jsonObject.getIntValue("topic_count");
                    Logger.info(TAG,"DATA:"+data.toString());
                    if (!TextUtils.isEmpty(codeUrl) && !TextUtils.isEmpty(title)
                            && !TextUtils.isEmpty(subTitle)) {
                        context.startActivity(new Intent(context, WeiChatMinProjectCodeActivity.class)
                                .putExtra("WEICHAT:MIN_PROJECT_COEE_IMAGE_KAY", codeUrl)
                                .putExtra("WEICHAT:MIN_PROJECT_COEE_TITLE_KAY", title)
                                .putExtra("WEICHAT:MIN_PROJECT_COEE_SUBTITLE_KAY", subTitle)
                                .putExtra("WEICHAT:MIN_PROJECT_COEE_PERSON_COUNT_KAY", person_count)
                                .putExtra("WEICHAT:MIN_PROJECT_COEE_TOPIC_COUNT_KAY", topic_count)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        callback.invoke(0);
                    } else {
                        callback.invoke(-1);
                    }
                } else {
                    callback.invoke(-1);
                }
                break;

            }
            default:
                // Unmatched events are only logged and no callback is invoked for them.
                Logger.info(TAG, "TTUnimap -> Other event types");
                break;
        }
    }

    /**
     * All three subscribers run on the main thread, because EventBus delivers them with
     * ThreadMode.MAIN.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountStateChanged(AccountStateEvent event) {
        // Only state value 1 is forwarded, as a login-success event carrying the new session key
        // and user id.
        if (event.getStateValue() == 1) {
            // login
            Log.i(TAG, "onAccountStateChangedEvent login success");
            sendLoginSuccess();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScoreChanged(ScoreHolder scoreHolder) {
        // Any ScoreHolder event is forwarded as an edit-done event with an empty payload.
        sendEditDone();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareEvent(ShareInfo2 event) {
        // The share event's count, title and content are passed as sendShareDone's type, id and
        // platform fields.
        sendShareDone(event.getCount(),event.getTitle(),event.getContent());
    }

    /**
     * Initializes the SDK with the capsule button and background running turned off, then stores
     * the context used by openApp and dispatchEvent, installs the callbacks and loads the bundled
     * version info. openApp calls this again with the application context when it finds the SDK
     * uninitialized.
     */
    public void initSdk(Context context, DCUniMPSDK.IDCUNIMPPreInitCallback callback) {
        DCSDKInitConfig config = new DCSDKInitConfig.Builder()
                .setCapsule(false)
                .setEnableBackground(false)
                .build();
        DCUniMPSDK.getInstance().initialize(context, config, callback);
        this.context = context;
        registerCallbacks();
        loadVersionInfo(context);
        Log.i(TAG, "initSDKEnvironment");
    }

    /**
     * True only when the bundled version info loaded and has an entry for appid.
     */
    public boolean hasVersionInfo(String appid) {
        return config != null && config.getJSONObject(appid) != null;
    }

    /**
     * App-level setup: initSdk with a callback that only logs the outcome, then starts the media
     * control for play state and playback commands.
     */
    public void init(Context context) {
        initSdk(context, new DCUniMPSDK.IDCUNIMPPreInitCallback() {
            @Override
            public void onInitFinished(boolean b) {
                Log.i(TAG, "onInitFinished----" + b);
            }
        });
        mediaControl.start();
    }

    public void openAnchorList() {
        openApp(APP_ID_ACCOUNT, appendRedirect(PATH_ANCHOR_LIST));
    }

    public void openTingtingId() {
        openApp(APP_ID_ACCOUNT, appendRedirect(PATH_TINGTING_ID));
    }

    public void openTingtingIdDoc(Context context) {
        // Opens a web page rather than a mini program; because it takes a Context, findOpenMethod
        // never matches it.
        WebActivity.gotoWebActivity(context, ApiUrls.TINGTING_ID_DOC_URL, 1, "",false);
    }

    public void openFans(String userId) {
        // userId "42" opens "pages/user/fans?id=42&action=redirect" in the account app.
        openApp(APP_ID_ACCOUNT, appendRedirect(PATH_FANS + "?id=" + userId));
    }

    public void openFollow(String userId) {
        openApp(APP_ID_ACCOUNT, appendRedirect(PATH_FOLLOW + "?id=" + userId));
    }

    /**
     * Chooses between restarting the account app on the space page and messaging it. It restarts
     * when the app is not running or its pages have closed, and sends an open-page event when its
     * pages are still open.
     */
    public void openUserSpace(String userId) {
        String runingAppid = DCUniMPSDK.getInstance().getRuningAppid();
        if (runingAppid != null && runingAppid.equals(APP_ID_ACCOUNT)) {
            //account正在运行
            if (currentPagesClose) {
                //account已不在运行页面(如：space,follow等页面) ，需要重启小程序到space
                openApp(APP_ID_ACCOUNT, appendRedirect(PATH_USER_SPACE + "?id=" + userId));

                Log.i(TAG, "openUnimpPageUserSpace +++++++++");
            } else {
                //account运行处于space页面了
                if (!ActivityStack.getInstance().getCurrentAppId().equals(APP_ID_ACCOUNT)) {
                    // The account app is brought to the front first so that the page it switches
                    // to is visible.
                    ActivityStack.getInstance().moveToFront(APP_ID_ACCOUNT);
                }
                // Unlike openApp, this sends the bare space path and puts the id in the query
                // object, without the redirect marker.
                sendOpenUserSpace(userId);
                Log.i(TAG, "openUnimpPageUserSpace ----------");
            }
        } else {
            //account未运行
            openApp(APP_ID_ACCOUNT, appendRedirect(PATH_USER_SPACE + "?id=" + userId));
            Log.i(TAG, "openUnimpPageUserSpace ==================");
        }
    }

    public void openRelatedProgram() {
        openApp(APP_ID_ACCOUNT, appendRedirect(PATH_RELATED_PROGRAM));
    }

    public void openVoiceManagement() {
        openApp(APP_ID_ACCOUNT, appendRedirect(PATH_VOICE_MANAGEMENT_INDEX));
    }

    public void openVoiceList(String classId, String name) {
        // classId "5" and name "News" give
        // "pages/user/voice_management/list?id=5&title=News&action=redirect", since appendRedirect
        // sees the existing "?".
        openApp(APP_ID_ACCOUNT, appendRedirect(PATH_VOICE_MANAGEMENT_LIST + "?id=" + classId + "&title=" + name));
    }

    public void openHuodong(String path) {
        // The path is passed unchanged, without the redirect marker; a null or empty path opens
        // the app's main page.
        openApp(APP_ID_HUODONG, path);
    }

    /**
     * Three outcomes. When appid is already running, it is brought forward and told to open
     * redirectPath. When a different app is running with pages open, that app is closed after 300
     * ms and the target is reopened from the close callback. Otherwise resources are checked and
     * the app is started. If the SDK is not initialized, it is reinitialized and this method
     * retries from the init callback.
     */
    public void openApp(String appid, String redirectPath) {
        Log.i(TAG, "openUniMP----" + "appID:" + appid + "  redirectPath:" + redirectPath);
        int restart = 1;//0-当前运行的就是要打开的小程序；1-其他情况
        String runingAppid = DCUniMPSDK.getInstance().getRuningAppid();
        if (runingAppid != null) {
            // The open-page event carries the whole redirect path and an empty query; execution
            // then continues to the start below, and restart 0 keeps addApp from recording the app
            // a second time.
            if (runingAppid.equals(appid)) {
                //当前运行小程序就是打开小程序，先通知小程序打开页面
                restart = 0;
                if (!ActivityStack.getInstance().getCurrentAppId().equals(runingAppid)) {
                    ActivityStack.getInstance().moveToFront(runingAppid);
                }
                sendOpenPage(redirectPath, new JSONObject());
            } else if (!currentPagesClose) {
                // 如果当前运行小程序不退出页面, 先关闭正在运行的小程序，再打开公共小程序
                if (!ActivityStack.getInstance().getCurrentAppId().equals(runingAppid)) {
                    ActivityStack.getInstance().moveToFront(runingAppid);
                }
                // The target is cached for the close callback; closeCurrentApp's result becomes
                // activeClose, which that callback requires before it reopens, and the early
                // return means nothing starts now.
                cacheId = appid;
                cachePath = redirectPath;
                handler.postDelayed(() -> {
                    activeClose = DCUniMPSDK.getInstance().closeCurrentApp();
                    Log.i(TAG, "cacheId:" + cacheId + "  cachePath:" + cachePath + "  isActiveClose:" + activeClose);
                }, 300);
                return;
            }
        }
        // 本地资源版本落后时删除旧资源
        checkResourceUpdate(appid);
        try {
            // The init callback retries openApp whether or not initialization succeeded, with the
            // same appid and path.
            if (DCUniMPSDK.getInstance().isInitialize() == false) {
                killUnimpProcess();
                // 未初始化时先初始化，完成后再打开小程序
                initSdk(TTApplication.getAppContext(), new DCUniMPSDK.IDCUNIMPPreInitCallback() {
                    @Override
                    public void onInitFinished(boolean b) {
                        openApp(appid, redirectPath);
                    }
                });
            } else {
                // May throw JSONException, which the catch below only logs, so no app is started.
                org.json.JSONObject data = buildStartParams();

                // A null or empty path opens the main page; any other path starts with
                // UnimpSplashView on that page.
                if (null == redirectPath || redirectPath.isEmpty()) {
                    // 打开小程序主页面
                    DCUniMPSDK.getInstance().startApp(CommunityHelper.getInstance().context, appid, data);
                } else {
                    // 打开小程序指定页面
                    DCUniMPSDK.getInstance().startApp(CommunityHelper.getInstance().context, appid, UnimpSplashView.class, redirectPath, data);
                }
                // Only starts that are not a page switch inside the running app are recorded in
                // ActivityStack.
                if (restart != 0) {
                    ActivityStack.getInstance().addApp(appid);
                }
                currentAppId = appid;
                // Marks the app's pages as open; openApp and openUserSpace read this to decide
                // between messaging, closing first or restarting.
                currentPagesClose = false;
                Log.i(TAG, "startApp");
            }
        } catch (Exception e) {
            Log.i(TAG, "openUniMP error:" + e.getMessage());
        }
    }

    // MARK：原生主动发送消息
    public void sendShareDone(int type, String id, String platform) {
        // Fields go out as type, id and platform; onShareEvent fills them from a share event's
        // count, title and content.
        try {
            JSONObject json = new JSONObject();
            json.put("type",type);
            json.put("id",id);
            json.put("platform",platform);
            DCUniMPSDK.getInstance().sendUniMPEvent(EVENT_NATIVE_SHARE_DONE, json);
            Log.i(TAG, "sendToUniMPShareDoneEvent Json:"+json.toString());
        } catch (Exception e) {
            Log.i(TAG,"sendToUniMPShareDoneEvent error:"+e.getMessage());
        }
    }

    public void sendLoginSuccess() {
        try {
            JSONObject json = new JSONObject();
            // Gives the mini program the new session key and user id, the same values
            // buildStartParams passes at start.
            json.put("session_key", NetworkSession.INSTANCE.getSessionKey());
            json.put("user_id", UserSession.INSTANCE.loadUser().getH_user_id());

            DCUniMPSDK.getInstance().sendUniMPEvent(EVENT_NATIVE_LOGIN_SUCCESS, json);
        } catch (Exception e) {
            Log.i(TAG, "sendToUniMPLoginSuccessEvent error:" + e.getMessage());
        }
    }

    public void sendOpenUserSpace(String userId) {
        // The id goes in the query object, which sendOpenPage sends next to the bare space path.
        JSONObject query = new JSONObject();
        query.put("id", userId);
        sendOpenPage(PATH_USER_SPACE, query);
    }

    public void sendOpenPage(String path, JSONObject query) {
        try {
            JSONObject json = new JSONObject();
            // Payload shape is {path, query}; from openApp the query string is already inside path
            // and query is empty.
            json.put("path", path);
            json.put("query", query);
            DCUniMPSDK.getInstance().sendUniMPEvent(EVENT_NATIVE_OPEN_PAGE, json);
        } catch (Exception e) {
            Log.i(TAG, "sendToUniMPOpenPageEvent error:" + e.getMessage());
        }
    }

    public void sendPicUse(String url) {
        try {
            JSONObject json = new JSONObject();
            // The picture URL is sent under the key "path".
            json.put("path", url);
            DCUniMPSDK.getInstance().sendUniMPEvent(EVENT_NATIVE_PIC_USE, json);
        } catch (Exception e) {
            Log.i(TAG, "sendToUniMPPicUseEvent error:" + e.getMessage());
        }
    }

    public void sendSetPlay(UniMpPlayInfo playInfo) {
        try {
            // Sends the play state in its fastjson form, while buildStartParams uses the org.json
            // form for the start parameters.
            DCUniMPSDK.getInstance().sendUniMPEvent(EVENT_NATIVE_SET_PLAY, playInfo.toFastJSON());
        } catch (Exception e) {
            Log.i(TAG, "sendToUniMPSetPlayEvent error:" + e.getMessage());
        }
    }

    public void sendEditDone() {
        try {
            JSONObject json = new JSONObject();
            // Edit-done carries no data; receiving the event is the whole signal.
            DCUniMPSDK.getInstance().sendUniMPEvent(EVENT_NATIVE_EDIT_DONE, json);
        } catch (Exception e) {
            Log.i(TAG, "sendToUniMPEditDoneEvent error:" + e.getMessage());
        }
    }

    public void openCommunity(String id) {
        // id "9" opens "pages/community/index?id=9&action=redirect" in the community app.
        openApp(APP_ID_COMMUNITY, appendRedirect(PATH_COMMUNITY+"?id="+id));
    }

    public void openBigCommunity () {
        openApp(APP_ID_COMMUNITY, appendRedirect(PATH_BIG_COMMUNITY));
    }

    /** Whether a web page's namespace names one of the open… pages here (taking no or one String). */
    public boolean hasMethod(String nameSpace) {
        // For example "openFans" and "openBigCommunity" match, while "openApp" (two parameters),
        // "openTingtingIdDoc" (Context parameter) and "init" (no open prefix) do not.
        return findOpenMethod(nameSpace) != null;
    }

    /** Opens the page that the namespace names, handing it the page's parameter when it takes one. */
    public void callMethod(String nameSpace, String param) {
        // findOpenMethod returns null for names it rejects, so callers check hasMethod first.
        java.lang.reflect.Method method = findOpenMethod(nameSpace);
        try {
            // Zero-parameter openers are invoked without param, which is then ignored.
            if (method.getParameterTypes().length == 0) {
                method.invoke(this);
            } else {
                method.invoke(this, param);
            }
        } catch (ReflectiveOperationException e) {
            // Exceptions thrown by the opener itself arrive wrapped in InvocationTargetException
            // and are only logged.
            Log.i(TAG, "callMethod " + nameSpace + " error:" + e.getMessage());
        }
    }

    private java.lang.reflect.Method findOpenMethod(String name) {
        // getDeclaredMethods also returns private methods, hence the isPublic test; a name must
        // start with "open" and take nothing or a single String to be callable from a page
        // namespace.
        for (java.lang.reflect.Method method : CommunityHelper.class.getDeclaredMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals(name) && name.startsWith("open") && java.lang.reflect.Modifier.isPublic(method.getModifiers())
                    && (types.length == 0 || (types.length == 1 && types[0] == String.class))) {
                return method;
            }
        }
        return null;
    }


}
