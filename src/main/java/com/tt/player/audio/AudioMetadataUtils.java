package com.tt.player.audio;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;

import com.tt.base.bean.AudioInfo;
import com.tt.base.utils.ListJoinUtils;
import com.tt.player.bean.AudioParentBean;

import java.util.List;

/**
 * Helper class for getting information out of a {@link MediaMetadataCompat}.
 */

public class AudioMetadataUtils {

    private static final String SEPARATOR = "_";

    /**
     * audioParentBean must be non-null. Its anchor list is joined into the single anchors string.
     */
    public static void applyParentBean(List<AudioInfo> audioBeens, AudioParentBean audioParentBean) {
        applyAlbumFields(
                audioBeens,
                audioParentBean.getH_parent_id(),
                audioParentBean.getCover(),
                ListJoinUtils.join(audioParentBean.getAnchor()),
                audioParentBean.getType(),
                audioParentBean.getTitle());
    }

    /**
     * Overwrites these fields on every element in place, null values included. An empty list
     * changes nothing.
     */
    public static void applyAlbumFields(List<AudioInfo> audioBeens,
                                        String album_id, String cover, String anchors, int type,
                                        String albumTitle) {
        for (AudioInfo audioBean : audioBeens) {
            audioBean.setAlbum_id(album_id);
            audioBean.setAnchors(anchors);
            audioBean.setCover(cover);
            audioBean.setType(type);
            audioBean.setAlbum_title(albumTitle);
        }
    }

    public static String getLocalPath(MediaMetadataCompat metadata) {
        if (metadata == null) {
            // A null metadata gives null here, while getAlbumId gives "" and getAlbumType gives
            // -1.
            return null;
        }
        return metadata.getString("com.dalravik.tingting.LOCAL_PATH");
    }


    /**
     * Creates a {@link Bundle} holding the given progress.
     *
     * @param current The current progress in milliseconds.
     * @return A {@link Bundle} with the progress set to the value of {@code current}.
     */
    public static Bundle createProgressBundle(long current) {
        Bundle bundle = new Bundle();
        bundle.putLong("com.tingtingfm.example.command.PROGRESS", current);
        return bundle;
    }


    public static long getDuration(MediaMetadataCompat metadata) {
        // No null check here, so metadata must be non-null.
        return metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
    }

    /**
     * Retrieves the mediaId of the currently playing media item from the {@code metadata}.
     *
     * @param metadata {@link MediaMetadataCompat} to query for a mediaId.
     * @return The mediaId for the current item or the empty string if one couldn't be found.
     */
    public static String getMediaId(MediaMetadataCompat metadata) {
        if (metadata == null) {
            return "";
        }
        if (metadata.getDescription() != null) {
            // getMediaId can itself return null, so the result is not always a non-empty string.
            return metadata.getDescription().getMediaId();
        } else {
            return "";
        }
    }


    public static int getAlbumType(MediaMetadataCompat metadata) {
        if (metadata == null) {
            // -1 is returned only for null metadata. A missing key reads as getLong's default of
            // 0.
            return -1;
        }
        return (int) metadata.getLong(
                "com.dalravik.tingting.ALBUM_TYPE_KEY");
    }


    public static String getAlbumId(MediaMetadataCompat metadata) {
        if (metadata == null) {
            return "";
        }
        return metadata.getString(
                "com.dalravik.tingting.ALBUM_ID_KEY");
    }


    public static Bundle putAutoPlay(Bundle bundle, boolean autoPlay) {
        // Writes into the bundle passed in and returns that same bundle, which must be non-null.
        // Readers must use this exact key string.
        bundle.putBoolean("com.tingtingfm.example.command.AUTO_PALY", autoPlay);
        return bundle;
    }


    public static boolean isActiveState(int state) {
        // True only for 3 and 4. Every other value, including negatives, gives false.
        return state == 3
                || state == 4;
    }


}
