/*
 * Image attachment data for a message. It can cross Android component boundaries as a Parcelable
 * and can be exported as a JSONObject. Four strings (image URI, thumbnail URI, thumbnail width and
 * thumbnail height) travel in one fixed order through writeToParcel and the Parcel constructor.
 */
package com.dalravik.tingting.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageMessageBase implements Parcelable {

    /**
     * The dimensions are kept as strings here, whereas MessageExtra keeps them as ints.
     */
    private String thumbnail_width , thumbnail_height ;
    private String imageUri ;

    private String mThumUri;

    public ImageMessageBase() {
    }

    public String getImageUri() {
        return imageUri;
    }


    /**
     * Reads must follow writeToParcel's order exactly, because a Parcel carries no field names;
     * swapping two reads would swap their values.
     */
    protected ImageMessageBase(Parcel in) {
        imageUri = in.readString();
        mThumUri = in.readString();
        thumbnail_width = in.readString();
        thumbnail_height = in.readString();
    }

    public static final Creator<ImageMessageBase> CREATOR = new Creator<ImageMessageBase>() {
        @Override
        public ImageMessageBase createFromParcel(Parcel in) {
            return new ImageMessageBase(in);
        }

        @Override
        public ImageMessageBase[] newArray(int size) {
            return new ImageMessageBase[size];
        }
    };

    /**
     * Builds a fresh object with up to four keys on each call. Android's JSONObject.put removes
     * the key when the value is null. Any JSONException is swallowed, and the method returns
     * whatever was put before it.
     */
    public JSONObject getJSONInfo(){
        JSONObject obj = new JSONObject();
        try {
            obj.put("imageUri",imageUri);
            obj.put("mThumUri",mThumUri);
            obj.put("thumbnail_width",thumbnail_width);
            obj.put("thumbnail_height",thumbnail_height);
        }catch (JSONException e){

        }
        return obj;
    }

    public String getThumbnail_height() {
        return thumbnail_height;
    }

    public String getThumbnail_width() {
        return thumbnail_width;
    }

    public String getmThumUri() {
        return mThumUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public void setThumbnail_height(String thumbnail_height) {
        this.thumbnail_height = thumbnail_height;
    }

    public void setThumbnail_width(String thumbnail_width) {
        this.thumbnail_width = thumbnail_width;
    }

    public void setmThumUri(String mThumUri) {
        this.mThumUri = mThumUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the contract that the Parcel constructor reads back. The flags argument
     * is ignored.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(imageUri);
        parcel.writeString(mThumUri);
        parcel.writeString(thumbnail_width);
        parcel.writeString(thumbnail_height);
    }
}
