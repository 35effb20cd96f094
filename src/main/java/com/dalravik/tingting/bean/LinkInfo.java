package com.dalravik.tingting.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where a link ad leads: type 1 a web page at url, type 2 the mini program id at path.
 */
public class LinkInfo implements Parcelable {
    private String id;
    private int type;
    private String path;
    private String url;

    public LinkInfo() {
    }

    /**
     * Reads in the order writeToParcel writes: id, type, path, url.
     */
    protected LinkInfo(Parcel in) {
        id = in.readString();
        type = in.readInt();
        path = in.readString();
        url = in.readString();
    }

    public static final Creator<LinkInfo> CREATOR = new Creator<LinkInfo>() {
        @Override
        public LinkInfo createFromParcel(Parcel in) {
            return new LinkInfo(in);
        }

        @Override
        public LinkInfo[] newArray(int size) {
            return new LinkInfo[size];
        }
    };

    /**
     * The four fields as the JSON a link ad carries; null fields are left out.
     */
    public JSONObject getJSONInfo() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", id);
            obj.put("type", type);
            obj.put("path", path);
            obj.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeString(path);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
