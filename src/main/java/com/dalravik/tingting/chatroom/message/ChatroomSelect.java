/*
 * Moves six string fields under the tag TT:ChatRoomAddRaffle: id, fromUserId, name, messageText,
 * add_prize and extra. encode builds UTF-8 JSON keyed by the field names, and the byte[]
 * constructor copies back only the keys it finds. writeToParcel and the Parcel constructor pass
 * the same six strings in one shared order. roomtype is kept only on the instance and travels in
 * neither form.
 */
package com.dalravik.tingting.chatroom.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag value identifies this content type when it is sent and when it is matched on receipt.
 */
@MessageTag(flag = 3, value = "TT:ChatRoomAddRaffle")
public class ChatroomSelect extends MessageContent {


    private String id;
    private String fromUserId;
    private String name;
    private String messageText;
    private String add_prize;
    /**
     * add_prize is held as a string in every path, JSON and parcel alike.
     */
    private String extra;

    public int roomtype;

    public ChatroomSelect() {
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        // A JSONException still lets encode return the keys already put. put drops any null field
        // from the output.
        try {
            jsonObject.put("id", id);
            jsonObject.put("fromUserId", fromUserId);
            jsonObject.put("name", name);
            jsonObject.put("messageText", messageText);
            jsonObject.put("add_prize", add_prize);
            jsonObject.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The UTF-8 output pairs with the UTF-8 decoding in the byte[] constructor.
        return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getAdd_prize() {
        return add_prize;
    }

    public String getExtra() {
        return extra;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getId() {
        return id;
    }

    public String getMessageText() {
        return messageText;
    }

    public String getName() {
        return name;
    }

    public int getRoomtype() {
        return roomtype;
    }

    public void setAdd_prize(String add_prize) {
        this.add_prize = add_prize;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoomtype(int roomtype) {
        this.roomtype = roomtype;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order id, fromUserId, name, messageText, add_prize, extra must match the reads
        // in the Parcel constructor.
        ParcelUtils.writeToParcel(dest, id);
        ParcelUtils.writeToParcel(dest, fromUserId);
        ParcelUtils.writeToParcel(dest, name);
        ParcelUtils.writeToParcel(dest, messageText);
        ParcelUtils.writeToParcel(dest, add_prize);
        ParcelUtils.writeToParcel(dest, extra);
    }

    /**
     * A field stays null when its key is absent. For a key present with the JSON value null,
     * optString yields the text "null" instead.
     */
    public ChatroomSelect(byte[] data) {
        String jsonStr = new String(data, StandardCharsets.UTF_8);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("id")){
                this.id = jsonObject.optString("id");
            }
            if (jsonObject.has("fromUserId")){
                this.fromUserId = jsonObject.optString("fromUserId");
            }
            if (jsonObject.has("name")){
                this.name = jsonObject.optString("name");
            }
            if (jsonObject.has("messageText")){
                this.messageText = jsonObject.optString("messageText");
            }
            if (jsonObject.has("add_prize")){
                this.add_prize = jsonObject.optString("add_prize");
            }
            if (jsonObject.has("extra")){
                this.extra = jsonObject.optString("extra");
            }
        } catch (JSONException e) {
            // Only the parse of the whole string throws here, so malformed input leaves all six
            // fields null.
            e.printStackTrace();
        }
    }

    /**
     * Reads the six strings in the order writeToParcel wrote them.
     */
    protected ChatroomSelect(Parcel in) {
        this.id = ParcelUtils.readFromParcel(in);
        this.fromUserId = ParcelUtils.readFromParcel(in);
        this.name = ParcelUtils.readFromParcel(in);
        this.messageText = ParcelUtils.readFromParcel(in);
        this.add_prize = ParcelUtils.readFromParcel(in);
        this.extra = ParcelUtils.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable finds this factory only under the exact name CREATOR.
     */
    public static final Creator<ChatroomSelect> CREATOR = new Creator<ChatroomSelect>() {
        @Override
        public ChatroomSelect createFromParcel(Parcel in) {
            return new ChatroomSelect(in);
        }

        @Override
        public ChatroomSelect[] newArray(int size) {
            return new ChatroomSelect[size];
        }
    };
}
