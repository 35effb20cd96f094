/*
 * Holds the metadata of one playable item and passes it between Android components as a
 * Parcelable. writeToParcel writes the fields in a fixed order, and CREATOR.createFromParcel reads
 * them back in that same order through the setters. getMediaType works out the item's kind from
 * the play URL's prefix, not from any stored field. The favourite flag is stored as an int, and
 * isFavo treats only the value 1 as true.
 */
package com.dalravik.tingting.play.lib;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dalravik.tingting.response.PlayVodResponse.AdvertPointInfo;

import java.util.ArrayList;
import java.util.List;

public class Media implements Parcelable {

    /**
     * The int values 0, 1 and 2 are what getMediaType returns, so callers see numbers, not enum
     * constants.
     */
    enum MediaType {
        NONE(0), MEDIATYPELIVE(1), MEDIATYPEDEMAND(2);
        private int value;

        MediaType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    private String mAlbumName;
    private String mName;// 声音标题
    private String mPictureUrl;// 图片的url
    private String mPlayUrl;// 播放的url
    private int mDuration;
    /**
     * Only the value 1 reads as favourite through isFavo, so 0, 2 or -1 all give false.
     */
    private int mIsFavo;
    private int mAlbumId;// 专辑id
    private int mVodId;// 声音id
    private int mRecordType;
    private String fmFrequency;
    /**
     * Stays null until setPoints is called, but an object rebuilt from a Parcel always gets a
     * fresh ArrayList here.
     */
    private List<AdvertPointInfo> points;
    /**
     * bak1 and bak2 are only stored, parcelled and printed by toString in this class.
     */
    private String bak1;
    private String bak2;

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int mDuration) {
        this.mDuration = mDuration;
    }

    public String getPictureUrl() {
        return mPictureUrl;
    }

    public void setPictureUrl(String mPictureUrl) {
        this.mPictureUrl = mPictureUrl;
    }

    public String getPlayUrl() {
        return mPlayUrl;
    }

    public void setPlayUrl(String mPlayUrl) {
        this.mPlayUrl = mPlayUrl;
    }

    public boolean isFavo() {
        return mIsFavo == 1;
    }

    public void setIsFavo(int isFavo) {
        this.mIsFavo = isFavo;
    }

    public String getAlbumName() {
        return mAlbumName;
    }

    public void setAlbumName(String mAlbumName) {
        this.mAlbumName = mAlbumName;
    }

    public int getAlbumId() {
        return mAlbumId;
    }

    public void setAlbumId(int mAlbumId) {
        this.mAlbumId = mAlbumId;
    }

    public int getVodId() {
        return mVodId;
    }

    public void setVodId(int vodId) {
        this.mVodId = vodId;
    }

    public int getRecordType() {
        return mRecordType;
    }

    public void setRecordType(int recordType) {
        mRecordType = recordType;
    }

    public String getFmFrequency() {
        return fmFrequency;
    }

    public void setFmFrequency(String fmFrequency) {
        this.fmFrequency = fmFrequency;
    }

    public List<AdvertPointInfo> getPoints() {
        return points;
    }

    public void setPoints(List<AdvertPointInfo> points) {
        this.points = points;
    }

    public String getBak1() {
        return bak1;
    }

    public void setBak1(String bak1) {
        this.bak1 = bak1;
    }

    public String getBak2() {
        return bak2;
    }

    public void setBak2(String bak2) {
        this.bak2 = bak2;
    }

    public int getMediaType() {
        int type = MediaType.NONE.getValue();
        // The empty branch is intentional: type keeps the NONE value set above.
        if (TextUtils.isEmpty(mPlayUrl)) {
        } else {
            if (mPlayUrl.startsWith("m3u8live:")) {
                type = MediaType.MEDIATYPELIVE.getValue();
            } else {
                type = MediaType.MEDIATYPEDEMAND.getValue();
            }
        }
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAlbumName);
        dest.writeString(mName);
        dest.writeString(mPictureUrl);
        dest.writeString(mPlayUrl);
        dest.writeInt(mDuration);
        dest.writeInt(mIsFavo);
        dest.writeInt(mAlbumId);
        dest.writeInt(mVodId);
        dest.writeInt(mRecordType);
        dest.writeString(fmFrequency);
        // Each ad point is written through its own Parcelable code and read back with
        // AdvertPointInfo.CREATOR.
        dest.writeTypedList(points);
        dest.writeString(bak1);
        dest.writeString(bak2);
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild Media objects from
     * a Parcel.
     */
    public static final Creator<Media> CREATOR = new Creator<Media>() {

        @Override
        public Media createFromParcel(Parcel source) {
            Media mediaInfo = new Media();
            mediaInfo.setAlbumName(source.readString());
            mediaInfo.setName(source.readString());
            mediaInfo.setPictureUrl(source.readString());
            mediaInfo.setPlayUrl(source.readString());
            mediaInfo.setDuration(source.readInt());
            mediaInfo.setIsFavo(source.readInt());
            mediaInfo.setAlbumId(source.readInt());
            mediaInfo.setVodId(source.readInt());
            mediaInfo.setRecordType(source.readInt());
            mediaInfo.setFmFrequency(source.readString());
            // A new list is filled here, so the rebuilt object never shares a list with the one
            // that was written.
            List<AdvertPointInfo> list = new ArrayList<AdvertPointInfo>();
            source.readTypedList(list, AdvertPointInfo.CREATOR);
            mediaInfo.setPoints(list);
            mediaInfo.setBak1(source.readString());
            mediaInfo.setBak2(source.readString());
            return mediaInfo;
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    @Override
    public String toString() {
        // The ad points list is left out of this text.
        return "mAlbumName:" + mAlbumName + " mName:" + mName + " mDuration:" + mDuration + " mPictureUrl:" + mPictureUrl + " mPlayUrl:" + mPlayUrl
                + " mIsFavo:" + mIsFavo + " mAlbumId:" + mAlbumId + " mVodId:" + mVodId + " mRecordType:" + mRecordType + " fmFrequency:"+ fmFrequency + " bak1: " + bak1 + " bak2: " + bak2 ;
    }
}
