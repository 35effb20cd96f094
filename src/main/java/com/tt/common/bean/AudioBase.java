/*
 * Base MediaItem whose getters all return an empty string or zero. A subclass such as AudioDbBean
 * overrides only the values it has and inherits these defaults for the rest. Callers therefore get
 * "" or 0, never null, from any getter a subclass leaves alone.
 */
package com.tt.common.bean;

import com.tt.common.media.MediaItem;

public abstract class AudioBase implements MediaItem {

    @Override
    public String getMediaID() {
        return "";
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public String getRadioName() {
        return "";
    }

    @Override
    public String getRadioId() {
        return "";
    }

    @Override
    public String getArtists() {
        return "";
    }

    @Override
    public String getAlbumTitle() {
        return "";
    }

    @Override
    public String getAlbumId() {
        return "";
    }

    @Override
    public String getMediaURI() {
        return "";
    }

    @Override
    public String getMediaURIHD() {
        return "";
    }

    @Override
    public String getMediaURILD() {
        return "";
    }

    @Override
    public String getMediaURISD() {
        return "";
    }

    @Override
    public String getAlbumArtURI() {
        return "";
    }

    @Override
    public String getContentCategory() {
        return "";
    }

    /**
     * Items that report no length have a duration of 0.
     */
    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public int getSubscribe() {
        return 0;
    }

    /**
     * The flag-style getters return int, and 0 is their default.
     */
    @Override
    public int isFavorite() {
        return 0;
    }

    @Override
    public int isFree() {
        return 0;
    }

    @Override
    public String getPreviousEntrance() {
        return "";
    }

    @Override
    public int getAlbumType() {
        return 0;
    }

    @Override
    public int getPlayerType() {
        return 0;
    }
}
