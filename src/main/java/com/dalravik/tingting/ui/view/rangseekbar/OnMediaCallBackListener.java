package com.dalravik.tingting.ui.view.rangseekbar;

/**
 * Told when the user moves the playing position (a tap inside the range) or grabs a thumb, which
 * pauses playback.
 */
public interface OnMediaCallBackListener {
    void onSeek(int currDuration);

    void onPause();
}
