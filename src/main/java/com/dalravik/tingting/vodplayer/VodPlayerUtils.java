package com.dalravik.tingting.vodplayer;

/**
 * Callbacks of the video screens' prompts.
 */
public final class VodPlayerUtils {

    private VodPlayerUtils() {
    }

    /**
     * Answer to the mobile-data prompt: onOKClick once playing on mobile data is allowed, onCancel
     * with the code of the button that closed it otherwise.
     */
    public interface BackCodeListener {
        void onCancel(int lastCode);

        void onOKClick();
    }
}
