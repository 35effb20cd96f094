/*
 * Carries a topic update for a chat room: an update_type, a list of new topics that may each carry
 * a vote with options, and an extra string. The byte[] constructor turns the JSON new_topic array
 * into NewTopic objects, building a TopicVote and its TopicVoteOption entries when a vote object
 * is present. encode writes update_type and extra. The parcel path writes and reads update_type,
 * new_topic and extra in that order. roomtype is kept only on the instance.
 */
package com.dalravik.tingting.chatroom.message;

import android.os.Parcel;

import com.dalravik.tingting.bean.NewTopic;
import com.dalravik.tingting.bean.TopicVote;
import com.dalravik.tingting.bean.TopicVoteOption;
import com.dalravik.tingting.bean.TopicVoteOptionResult;
import com.tt.common.log.Logger;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(flag = 3, value = "TT:UpdateTopicMsg")
public class ChatroomUpdateTopicMsg extends MessageContent {

    /**
     * Defaults to 0 when the JSON has no update_type key.
     */
    private int update_type;

    /**
     * null until the byte[] constructor finds a new_topic key or setNew_topic is called.
     */
    private ArrayList<NewTopic> new_topic;

    private String extra;
    /**
     * Private here, unlike the public roomtype in the sibling message classes, so it is reached
     * only through its getter and setter.
     */
    private int roomtype;

    public ChatroomUpdateTopicMsg() {
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        // A JSONException would still return the keys already put; a null extra is left out.
        try {
            jsonObject.put("update_type", update_type);
            jsonObject.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getExtra() {
        return extra;
    }

    public ArrayList<NewTopic> getNew_topic() {
        return new_topic;
    }

    public int getRoomtype() {
        return roomtype;
    }

    public int getUpdate_type() {
        return update_type;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setNew_topic(ArrayList<NewTopic> new_topic) {
        this.new_topic = new_topic;
    }

    public void setRoomtype(int roomtype) {
        this.roomtype = roomtype;
    }

    public void setUpdate_type(int update_type) {
        this.update_type = update_type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order update_type, new_topic, extra must match the Parcel constructor's reads
        // exactly.
        ParcelUtils.writeToParcel(dest, update_type);
        ParcelUtils.writeListToParcel(dest, new_topic);
        ParcelUtils.writeToParcel(dest, extra);
    }

    public ChatroomUpdateTopicMsg(byte[] data) {
        String jsonStr = new String(data, StandardCharsets.UTF_8);
        // Logs the raw JSON at error level on every decode.
        Logger.error("chatUpdateTopicMsg", "jsonStr" + jsonStr);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("update_type")) {
                this.update_type = jsonObject.optInt("update_type");
            }
            if (jsonObject.has("new_topic")) {
                // The list is created before parsing, so a present new_topic key always yields a
                // non-null list, even when parsing fails.
                new_topic = new ArrayList<>();
                try {
                    JSONArray optJSONArray = jsonObject.getJSONArray("new_topic");
                    for (int i = 0; i < optJSONArray.length(); i++) {
                        JSONObject jsonObject1 = (JSONObject) optJSONArray.get(i);
                        // A topic without a vote object gets no options and a null vote.
                        JSONObject voteJson = jsonObject1.optJSONObject("vote");
                        TopicVote voteTemp;
                        // Starts empty for every topic, so a vote with no option array gets an
                        // empty option list.
                        ArrayList<TopicVoteOption> option = new ArrayList<>();
                        JSONArray optionS = voteJson == null ? null : voteJson.optJSONArray("option");
                        if (optionS != null) {
                            for (int j = 0; j < optionS.length(); j++) {
                                Logger.error("chatUpdateTopicMsg", "optionS:" + i);
                                JSONObject everyOption = (JSONObject) optionS.get(j);
                                // getJSONObject throws if an option lacks a result object, which
                                // ends parsing of all remaining topics.
                                JSONObject resultJson = everyOption.getJSONObject("result");
                                // Going through toString accepts both a number and a numeric
                                // string: 50 and "50" both give 50.0f. A missing percent throws
                                // JSONException, and text such as "n/a" throws
                                // NumberFormatException.
                                Float percent = Float.parseFloat(resultJson.get("percent").toString());
                                int index = everyOption.optInt("index");
                                String name = everyOption.optString("name");
                                String id = everyOption.optString("id");
                                int is_select = everyOption.optInt("is_select");
                                // A missing person count becomes 0.
                                TopicVoteOptionResult result = new TopicVoteOptionResult(resultJson.optInt("person"), percent);
                                TopicVoteOption topicVoteOption = new TopicVoteOption(index, name, id, is_select, result);
                                option.add(topicVoteOption);
                                Logger.error("chatUpdateTopicMsg", "optionS add:" + j);
                            }
                        }
                        // A missing total becomes 0 and a missing title becomes "". A topic without a
                        // vote object keeps a null vote.
                        voteTemp = voteJson == null ? null : new TopicVote(voteJson.optInt("total"), voteJson.optString("title"), option, false, 0);
                        Logger.error("chatUpdateTopicMsg", "have voteTemp:" + voteTemp);
                        // Each missing topic string field becomes "".
                        NewTopic newTopicTemp = new NewTopic(jsonObject1.optString("id"), jsonObject1.optString("title"), jsonObject1.optString("cover")
                                , jsonObject1.optString("desp"), jsonObject1.optString("community_id"), jsonObject1.optString("community_cover"), jsonObject1.optString("community_name")
                                , voteTemp);
                        new_topic.add(newTopicTemp);
                        Logger.error("chatUpdateTopicMsg", "add newTopic");
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (jsonObject.has("extra")) {
                this.extra = jsonObject.optString("extra");
            }
        } catch (JSONException e) {
            // Only the outer parse reaches here, so invalid JSON leaves update_type 0, new_topic
            // null and extra null.
            e.printStackTrace();
        }
    }

    /**
     * Reads in writeToParcel's order: the int first, then the NewTopic list, then extra.
     */
    protected ChatroomUpdateTopicMsg(Parcel in) {
        this.update_type = ParcelUtils.readIntFromParcel(in);
        this.new_topic = ParcelUtils.readListFromParcel(in, NewTopic.class);
        this.extra = ParcelUtils.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this exact static name, CREATOR.
     */
    public static final Creator<ChatroomUpdateTopicMsg> CREATOR = new Creator<ChatroomUpdateTopicMsg>() {
        @Override
        public ChatroomUpdateTopicMsg createFromParcel(Parcel in) {
            return new ChatroomUpdateTopicMsg(in);
        }

        @Override
        public ChatroomUpdateTopicMsg[] newArray(int size) {
            return new ChatroomUpdateTopicMsg[size];
        }
    };
}
