/*
 * Carries a level-change message for a user id: experience details, point details, an extra string
 * and the sender's user info. It is encoded as UTF-8 JSON bytes for the messaging library and as
 * an Android Parcel. The byte[] constructor rebuilds the nested exp and point objects through the
 * two public parse helpers, while encode writes them through each bean's getJSONInfo. roomtype
 * exists only in memory.
 */
package com.dalravik.tingting.chatroom.message;

import android.os.Parcel;

import com.tt.common.bean.LevelExpInfo;
import com.tt.common.bean.LevelPointInfo;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @packagename：com.dalravik.tingting.chatroom.message
 * @des：等级提升消息提
 */

@MessageTag(value = "TT:LevelMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ChatroomLevel extends MessageContent {
    private String uid;
    private LevelExpInfo exp;
    private LevelPointInfo point;
    private String extra;
    /**
     * Public, but carried by neither the JSON form nor the Parcel form, so any copy rebuilt from
     * bytes or a Parcel reads 0 here.
     */
    public int roomtype;


    public ChatroomLevel(byte[] data) {
        String jsonStr = new String(data, StandardCharsets.UTF_8);


        // Keys are read only when present. If "exp", "point" or "user" is not a JSON object,
        // getJSONObject throws; the exception is only printed and parsing ends there. For example,
        // a bad "exp" leaves point, extra and user all null.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("uid")) {
                setUid(jsonObject.optString("uid"));
            }

            if (jsonObject.has("exp")) {
                setExp(parseJsonToExpInfo(jsonObject.getJSONObject("exp")));
            }

            if (jsonObject.has("point")) {
                setPoint(parseJsonToLevelPointInfo(jsonObject.getJSONObject("point")));
            }
            if (jsonObject.has("extra")) {
                setExtra(jsonObject.optString("extra"));
            }

            if (jsonObject.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("user")));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * optInt and optString fall back to 0 and "" for missing or unparseable keys. So an "exp"
     * object of {"add_exp":5} yields add_exp 5, every other number 0 and every string empty.
     */
    public LevelExpInfo parseJsonToExpInfo(JSONObject object) {
        LevelExpInfo info = new LevelExpInfo();
        info.setAdd_exp(object.optInt("add_exp"));
        info.setCurrent_exp(object.optInt("current_exp"));
        info.setCurrent_grade(object.optInt("current_grade"));
        info.setGroup_id(object.optString("group_id"));
        info.setGroup_name(object.optString("group_name"));
        info.setH_program_id(object.optString("h_program_id"));
        info.setIs_upgrade(object.optInt("is_upgrade"));
        info.setCurrent_new_grade(object.optInt("current_new_grade"));
        return info;
    }


    /**
     * Uses the same fallback, so a missing "current_point" gives 0 and cannot be told apart from a
     * real 0.
     */
    public LevelPointInfo parseJsonToLevelPointInfo(JSONObject object) {
        LevelPointInfo info = new LevelPointInfo();
        info.setAdd_point(object.optInt("add_point"));
        info.setCurrent_point(object.optInt("current_point"));
        return info;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            // putOpt does nothing when given a null value, so a missing exp or point leaves its
            // key out rather than writing JSON null.
            jsonObject.putOpt("exp", exp != null ? exp.getJSONInfo() : null);
            jsonObject.putOpt("point", point != null ? point.getJSONInfo() : null);
            jsonObject.put("extra", extra);
            if (getJSONUserInfo() != null) {
                jsonObject.putOpt("user", getJSONUserInfo());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
    }


    public int describeContents() {
        return 0;
    }

    /**
     * The order uid, exp, point, extra, user must match the Parcel constructor line for line.
     */
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, uid);
        ParcelUtils.writeToParcel(dest, exp);
        ParcelUtils.writeToParcel(dest, point);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public ChatroomLevel() {
    }


    /**
     * Reads back in writeToParcel's order; roomtype is not read, so it keeps its default.
     */
    protected ChatroomLevel(Parcel in) {
        uid = ParcelUtils.readFromParcel(in);
        exp = ParcelUtils.readFromParcel(in,LevelExpInfo.class);
        point = ParcelUtils.readFromParcel(in,LevelPointInfo.class);
        extra = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public LevelExpInfo getExp() {
        return exp;
    }

    public String getExtra() {
        return extra;
    }

    public LevelPointInfo getPoint() {
        return point;
    }


    public String getUid() {
        return uid;
    }

    public void setExp(LevelExpInfo exp) {
        this.exp = exp;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setPoint(LevelPointInfo point) {
        this.point = point;
    }


    public void setUid(String uid) {
        this.uid = uid;
    }


    public static final Creator<ChatroomLevel> CREATOR = new Creator<ChatroomLevel>() {
        public ChatroomLevel createFromParcel(Parcel source) {
            return new ChatroomLevel(source);
        }

        public ChatroomLevel[] newArray(int size) {
            return new ChatroomLevel[size];
        }
    };

    public int getRoomtype() {
        return roomtype;
    }

    public void setRoomtype(int roomtype) {
        this.roomtype = roomtype;
    }
}
