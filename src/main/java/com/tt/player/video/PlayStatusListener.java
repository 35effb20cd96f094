package com.tt.player.video;

/**
 * 播放状态提示：the video view hands its status texts (buffering, failed, paused for mobile data) to
 * whoever shows them; an empty text means playing.
 */
public interface PlayStatusListener {
    void setPlayStatueTips(String tips);
}
