/*
 * Holds an album record for downloads in private fields behind getters and setters. Nothing is
 * marked @Expose, so a Gson set to read only exposed fields would skip every field.
 */
package com.dalravik.tingting.bean;

public class DownloadAlbumInfo {
    /**
     * ProgramId is capitalised, so its accessors are getProgramId and setProgramId rather than the
     * pattern used for the other fields.
     */
    private int ProgramId;
    private int mUserId;
    private int infoType;
    private int privateRadioId;
    private int album_id;
    private String title;
    private String cover_url;
    private int mAlbum_type;

    public int getProgramId() {
        return ProgramId;
    }

    public void setProgramId(int programId) {
        ProgramId = programId;
    }

    public int getPrivateRadioId() {
        return privateRadioId;
    }

    public void setPrivateRadioId(int privateRadioId) {
        this.privateRadioId = privateRadioId;
    }

    public int getmUserId() {
        return mUserId;
    }

    public void setmUserId(int mUserId) {
        this.mUserId = mUserId;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    /**
     * Reads 0 until setIs_end runs.
     */
    private int is_end = 0;

    public int getIs_end() {
        return is_end;
    }

    public void setIs_end(int is_end) {
        this.is_end = is_end;
    }

    public int getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(int album_id) {
        this.album_id = album_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    @Override
    public String toString() {
        // Shows album_id, title and cover_url only; the program, user and radio ids, infoType,
        // album type and is_end are left out.
        return "DownloadAlbum [album_id=" + album_id + ", title=" + title
                + ", cover_url=" + cover_url + "]";
    }

    /**
     * Stores into mAlbum_type; the accessor names drop the field's prefix and underscore, so
     * search by these names when tracing the value.
     */
    public void setAlbumType(int album_type) {
        mAlbum_type = album_type;
    }

    public int getAlbumType() {
        return mAlbum_type;
    }
}
