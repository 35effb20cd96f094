/*
 * Static helpers that look through ijkplayer wrapper players. getPlayerName gives a readable class
 * name for logging or display. The track methods first unwrap the player to an IjkMediaPlayer and
 * forward to it, returning -1 or doing nothing when no such player is found.
 */
package com.tt.player.video;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.MediaPlayerProxy;
import tv.danmaku.ijk.media.player.TextureMediaPlayer;

public class MediaPlayerUtils {
    public static String getPlayerName(IMediaPlayer mp) {
        if (mp == null)
            return "null";

        // For a texture wrapper the inner class is shown in angle brackets, e.g.
        // "TextureMediaPlayer <IjkMediaPlayer>", or "TextureMediaPlayer <null>" when it has no
        // inner player.
        if (mp instanceof TextureMediaPlayer) {
            StringBuilder sb = new StringBuilder();
            sb.append("TextureMediaPlayer <");
            IMediaPlayer internal = ((TextureMediaPlayer) mp).getInternalMediaPlayer();
            if (internal == null) {
                sb.append("null>");
            } else {
                sb.append(internal.getClass().getSimpleName());
                sb.append(">");
            }
            return sb.toString();
        } else {
            return mp.getClass().getSimpleName();
        }
    }

    /**
     * Unwraps only one level: the player itself if it is an IjkMediaPlayer, or the inner player of
     * a MediaPlayerProxy when that inner player is one; any other case yields null.
     */
    public static IjkMediaPlayer getIjkMediaPlayer(IMediaPlayer mp) {
        IjkMediaPlayer ijkMediaPlayer = null;
        if (mp == null)
            return null;

        if (mp instanceof IjkMediaPlayer) {
            ijkMediaPlayer = (IjkMediaPlayer) mp;
        } else if (mp instanceof MediaPlayerProxy) {
            MediaPlayerProxy proxy = (MediaPlayerProxy) mp;
            IMediaPlayer internal = proxy.getInternalMediaPlayer();
            if (internal != null && internal instanceof IjkMediaPlayer) {
                ijkMediaPlayer = (IjkMediaPlayer) internal;
            }
        }

        return ijkMediaPlayer;
    }

    public static int getSelectedTrack(IMediaPlayer mp, int trackType) {
        IjkMediaPlayer ijkMediaPlayer = getIjkMediaPlayer(mp);
        // -1 is returned when no IjkMediaPlayer can be reached, so callers cannot tell it apart
        // from a result of -1 returned by the player.
        if (ijkMediaPlayer == null)
            return -1;

        return ijkMediaPlayer.getSelectedTrack(trackType);
    }

    public static void selectTrack(IMediaPlayer mp, int stream) {
        IjkMediaPlayer ijkMediaPlayer = getIjkMediaPlayer(mp);
        if (ijkMediaPlayer == null)
            return;

        ijkMediaPlayer.selectTrack(stream);
    }

    public static void deselectTrack(IMediaPlayer mp, int stream) {
        IjkMediaPlayer ijkMediaPlayer = getIjkMediaPlayer(mp);
        if (ijkMediaPlayer == null)
            return;

        ijkMediaPlayer.deselectTrack(stream);
    }
}
