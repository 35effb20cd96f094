/*
 * Carries a point change and the resulting point total. They are exposed as a JSONObject through
 * getJSONInfo and as a Parcelable whose two ints are written and read in the same order.
 */
package com.tt.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelPointInfo implements Parcelable {
    private int add_point;
    private int current_point;

    public LevelPointInfo() {
    }

    public int getAdd_point() {
        return add_point;
    }

    public int getCurrent_point() {
        return current_point;
    }

    /**
     * Both values are ints, so both keys are present in the result; a caught JSONException would
     * leave the object partly filled.
     */
    public JSONObject getJSONInfo() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("add_point", add_point);
            obj.put("current_point", current_point);
        } catch (JSONException e) {
        }
        return obj;
    }

    public void setAdd_point(int add_point) {
        this.add_point = add_point;
    }

    public void setCurrent_point(int current_point) {
        this.current_point = current_point;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.add_point);
        dest.writeInt(this.current_point);
    }

    /**
     * Reads add_point and then current_point, matching writeToParcel; swapping the order on one
     * side would swap the two values.
     */
    protected LevelPointInfo(Parcel in) {
        this.add_point = in.readInt();
        this.current_point = in.readInt();
    }

    public static final Creator<LevelPointInfo> CREATOR = new Creator<LevelPointInfo>() {
        @Override
        public LevelPointInfo createFromParcel(Parcel source) {
            return new LevelPointInfo(source);
        }

        @Override
        public LevelPointInfo[] newArray(int size) {
            return new LevelPointInfo[size];
        }
    };
}
