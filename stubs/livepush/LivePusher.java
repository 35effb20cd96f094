package livepush;

import android.util.Log;

/**
 * Stand-in for a live-push SDK (camera and microphone streamed to an RTMP address), which is
 * device work no served package does. It keeps the address and mode the anchor pushes to and
 * streams nothing.
 */
public final class LivePusher {

    private static final String TAG = "LivePusher";

    private static String pushUrl;
    private static boolean video;

    private LivePusher() {
    }

    /** Starts pushing to url: video with sound, or sound only. */
    public static synchronized void start(String url, boolean withVideo) {
        pushUrl = url;
        video = withVideo;
        Log.i(TAG, "push to " + url + (withVideo ? " (video)" : " (audio)") + ": stand-in, nothing is streamed");
    }

    public static synchronized void stop() {
        pushUrl = null;
    }

    public static synchronized boolean isPushing() {
        return pushUrl != null;
    }

    public static synchronized String getPushUrl() {
        return pushUrl;
    }

    public static synchronized boolean isVideo() {
        return video;
    }
}
