/*
 * Reads the player's settings from the app's default SharedPreferences, each key taken from a
 * string resource. Every boolean setting defaults to false when unset. getPlayerType turns the
 * stored string into one of the PLAYER_TYPE constants, or 0 when it is missing or not a number.
 * The application context is kept, so holding this object does not keep an Activity alive.
 */
package com.tt.player.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tt.player.R;

/**
 * 配置文件 （IJKPLAYER）
 */
public class PlayerPreferences {
    private SharedPreferences preferences;
    /**
     * Values that getPlayerType returns when the stored player preference string holds 1, 2 or 3.
     */
    public static final int PLAYER_TYPE_IJK = 1;
    public static final int PLAYER_TYPE_ANDROID = 2;
    public static final int PLAYER_TYPE_EXO = 3;

    private Context context;

    public PlayerPreferences(Context context) {
        // Reading through the application context ties the preferences to the whole app rather
        // than to one screen.
        this.context = context.getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    //是否允许后台播放
    public boolean isBackgroundPlayEnabled() {
        String key = context.getString(R.string.pref_key_enable_background_play);
        return preferences.getBoolean(key, false);
    }

    public boolean isDetachedSurfaceTextureEnabled() {
        String key = context.getString(R.string.pref_key_enable_detached_surface_texture);
        return preferences.getBoolean(key, false);
    }

    public boolean isNoViewEnabled() {
        String key = context.getString(R.string.pref_key_enable_no_view);
        return preferences.getBoolean(key, false);
    }

    public boolean isSurfaceViewEnabled() {
        String key = context.getString(R.string.pref_key_enable_surface_view);
        return preferences.getBoolean(key, false);
    }

    public boolean isTextureViewEnabled() {
        String key = context.getString(R.string.pref_key_enable_texture_view);
        return preferences.getBoolean(key, false);
    }

    public boolean isCodecHandleResolutionChangeEnabled() {
        String key = context.getString(R.string.pref_key_media_codec_handle_resolution_change);
        return preferences.getBoolean(key, false);
    }

    /**
     * The stored pixel format string is returned unparsed; callers interpret it.
     */
    public String getPixelFormat() {
        String key = context.getString(R.string.pref_key_pixel_format);
        return preferences.getString(key, "");
    }

    public int getPlayerType() {
        String key = context.getString(R.string.pref_key_player);
        // The setting is saved as a string, so it is parsed here rather than read with getInt.
        String value = preferences.getString(key, "");
        int player;
        try {
            player = Integer.valueOf(value);
        } catch (NumberFormatException e) {
            // A missing or non-numeric value, e.g. "abc", gives 0, which matches none of the
            // PLAYER_TYPE constants; a stored "3" gives 3, PLAYER_TYPE_EXO.
            player = 0;
        }

        return player;
    }

    public boolean isUsingMediaCodec() {
        String key = context.getString(R.string.pref_key_using_media_codec);
        return preferences.getBoolean(key, false);
    }

    public boolean isUsingMediaCodecAutoRotate() {
        String key = context.getString(R.string.pref_key_using_media_codec_auto_rotate);
        return preferences.getBoolean(key, false);
    }

    public boolean isUsingMediaDataSource() {
        String key = context.getString(R.string.pref_key_using_mediadatasource);
        return preferences.getBoolean(key, false);
    }

    public boolean isUsingOpenSlEs() {
        String key = context.getString(R.string.pref_key_using_opensl_es);
        return preferences.getBoolean(key, false);
    }
}
