/*
 * Holds experience and grade data for a group (experience added, current experience and grade, an
 * upgrade flag and the new grade). The data can be moved either as a Parcelable or as an org.json
 * JSONObject. getJSONInfo builds a fresh object from the current fields on each call. The Parcel
 * path writes and reads the same eight values in one fixed order.
 */
package com.tt.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelExpInfo implements Parcelable {
    private int add_exp;
    private String group_id;
    private String h_program_id;
    private String group_name;
    private int current_exp;
    private int current_grade;
    private int is_upgrade;
    private int current_new_grade;

    public LevelExpInfo() {
    }

    public int getAdd_exp() {
        return add_exp;
    }

    public int getCurrent_exp() {
        return current_exp;
    }

    public int getCurrent_grade() {
        return current_grade;
    }

    public int getCurrent_new_grade() {
        return current_new_grade;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getH_program_id() {
        return h_program_id;
    }

    public int getIs_upgrade() {
        return is_upgrade;
    }

    /**
     * Builds a new JSONObject whose keys match the field names. With org.json, putting a null
     * String removes the key, so an unset group_id, h_program_id or group_name is absent from the
     * result rather than mapped to null. Any JSONException is caught silently, so the caller gets
     * whatever keys were added before it.
     */
    public JSONObject getJSONInfo() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("add_exp", add_exp);
            obj.put("group_id", group_id);
            obj.put("h_program_id", h_program_id);
            obj.put("group_name", group_name);
            obj.put("current_exp", current_exp);
            obj.put("current_grade", current_grade);
            obj.put("is_upgrade", is_upgrade);
            obj.put("current_new_grade", current_new_grade);
        } catch (JSONException e) {
        }
        return obj;
    }

    public void setAdd_exp(int add_exp) {
        this.add_exp = add_exp;
    }

    public void setCurrent_exp(int current_exp) {
        this.current_exp = current_exp;
    }

    public void setCurrent_grade(int current_grade) {
        this.current_grade = current_grade;
    }

    public void setCurrent_new_grade(int current_new_grade) {
        this.current_new_grade = current_new_grade;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setH_program_id(String h_program_id) {
        this.h_program_id = h_program_id;
    }

    public void setIs_upgrade(int is_upgrade) {
        this.is_upgrade = is_upgrade;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is one int, three strings, then four ints; the Parcel constructor must read the
     * same sequence, or every later field gets the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.add_exp);
        dest.writeString(this.group_id);
        dest.writeString(this.h_program_id);
        dest.writeString(this.group_name);
        dest.writeInt(this.current_exp);
        dest.writeInt(this.current_grade);
        dest.writeInt(this.is_upgrade);
        dest.writeInt(this.current_new_grade);
    }

    /**
     * Mirrors writeToParcel field for field: add_exp is read first as an int, then group_id as a
     * string, and so on down to current_new_grade.
     */
    protected LevelExpInfo(Parcel in) {
        this.add_exp = in.readInt();
        this.group_id = in.readString();
        this.h_program_id = in.readString();
        this.group_name = in.readString();
        this.current_exp = in.readInt();
        this.current_grade = in.readInt();
        this.is_upgrade = in.readInt();
        this.current_new_grade = in.readInt();
    }

    public static final Creator<LevelExpInfo> CREATOR = new Creator<LevelExpInfo>() {
        @Override
        public LevelExpInfo createFromParcel(Parcel source) {
            return new LevelExpInfo(source);
        }

        @Override
        public LevelExpInfo[] newArray(int size) {
            return new LevelExpInfo[size];
        }
    };
}
