package tv.danmaku.ijk.media.player_x86_64;

public final class BuildConfig {
    public static final String APPLICATION_ID = "tv.danmaku.ijk.media.player_x86_64";
    public static final String BUILD_TYPE = "releaseApiPro";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
}
