/*
 * Stand-in for the DCloud uni-MP SDK, which no registry serves: there is no mini-program runtime,
 * so no mini-program is installed or started and none sends events.
 */
package io.dcloud.feature.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class DCUniMPSDK {
    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();

    private boolean initialized;

    public interface IDCUNIMPPreInitCallback {
        void onInitFinished(boolean success);
    }

    public interface IMenuButtonClickCallBack {
        void onClick(String appid, String buttonId);
    }

    public interface IUniMPOnCloseCallBack {
        void onClose(String appid);
    }

    public interface IOnUniMPEventCallBack {
        void onUniMPEventReceive(String event, Object data, DCUniMPJSCallback callback);
    }

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    /** Takes the settings; the callback follows on the main thread. */
    public void initialize(Context context, DCSDKInitConfig config, IDCUNIMPPreInitCallback callback) {
        initialized = true;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onInitFinished(true));
        }
    }

    public boolean isInitialize() {
        return initialized;
    }

    /** Fails: there is no runtime to start the mini-program in. */
    public void startApp(Context context, String appid, org.json.JSONObject arguments) throws Exception {
        throw new UnsupportedOperationException("no uni-MP runtime in this build: " + appid + " not started");
    }

    public void startApp(Context context, String appid, Class<?> splashClass, String redirectPath,
                         org.json.JSONObject arguments) throws Exception {
        startApp(context, appid, arguments);
    }

    /** No mini-program runs, so nothing receives the event. */
    public boolean sendUniMPEvent(String event, Object data) {
        return false;
    }

    public boolean closeCurrentApp() {
        return false;
    }

    /** null: no mini-program runs. */
    public String getRuningAppid() {
        return null;
    }

    public boolean isExistsApp(String appid) {
        return false;
    }

    /** null: no mini-program is installed. */
    public org.json.JSONObject getAppVersionInfo(String appid) {
        return null;
    }

    /** Where installed mini-programs would be kept, ending with a separator. */
    public String getAppBasePath(Context context) {
        return new File(context.getFilesDir(), "unimp").getAbsolutePath() + File.separator;
    }

    /** No mini-program runs, so these callbacks are never called. */
    public void setDefMenuButtonClickCallBack(IMenuButtonClickCallBack callback) {
    }

    public void setUniMPOnCloseCallBack(IUniMPOnCloseCallBack callback) {
    }

    public void setOnUniMPEventCallBack(IOnUniMPEventCallBack callback) {
    }
}
