/*
 * Renders a chatroom topic message as one or two topic entries, each a title and a description.
 * bindMessage casts the content to ChatroomTopic and passes its topic list to setSecondData, which
 * fills slot A from the first topic and slot B from the second and hides any field with empty
 * text. Title clicks go through bindTopicClick, which posts an AudioItem on the default EventBus.
 * History messages also get top padding based on the view's position.
 */
package com.dalravik.tingting.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.NewTopic;
import com.dalravik.tingting.chatroom.message.ChatroomTopic;
import com.dalravik.tingting.event.AudioItem;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tt.base.utils.ThrottleUtils;

import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class TopicMsgView extends BaseMsgView {

    /**
     * Root of the inflated layout; used only as the target of the history-message top padding.
     */
    private final LinearLayout topicRoot;
    private final TextView topicATitle, topicBTitle;
    private final TextView topicADesp, topicBDesp;


    public TopicMsgView(Context context) {
        super(context);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.msg_topic_view, this);
        topicRoot = v.findViewById(R.id.topic_view_root);
        topicBTitle = v.findViewById(R.id.room_topic_b);
        topicBDesp = v.findViewById(R.id.room_topic_b_desp);
        topicATitle = v.findViewById(R.id.room_topic_a);
        topicADesp = v.findViewById(R.id.room_topic_a_desp);


    }
    /**
     * Setting a new listener replaces any earlier one, so a reused view only reacts for the topic
     * bound last. When the throttle allows, it posts an AudioItem whose title is the topic id and
     * whose file URL is the topic title. The click is tracked whether or not the throttle allows
     * it.
     */
    private void bindTopicClick(TextView view, NewTopic topic) {
        view.setOnClickListener(v -> {

            if (ThrottleUtils.Companion.shouldAllow()) {
                AudioItem item = new AudioItem();
                item.setTitle(topic.getId());
                item.setFileUrl(topic.getTitle());
                EventBus.getDefault().post(item);
            }SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void setSecondData(ArrayList<NewTopic> list) {
        try {
            // Exactly one topic hides slot B and fills and binds only slot A; every other size
            // takes the two-slot path.
            if (list.size() == 1) {
                topicBDesp.setVisibility(GONE);
                topicBTitle.setVisibility(GONE);
                NewTopic topic = list.get(0);

                // Each field is shown only when its text is non-empty, so a topic with a blank
                // title hides its clickable label.
                if (!TextUtils.isEmpty(topic.getTitle())) {
                    topicATitle.setVisibility(VISIBLE);
                    topicATitle.setText(getContext().getString(R.string.chat_topic_title_flag, topic.getTitle()));
                } else {
                    topicATitle.setVisibility(GONE);
                }

                if (!TextUtils.isEmpty(topic.getDesp())) {
                    topicADesp.setVisibility(VISIBLE);
                    topicADesp.setText(getContext().getString(R.string.chat_room_intro, topic.getDesp()));
                } else {
                    topicADesp.setVisibility(GONE);
                }
                bindTopicClick(topicATitle, topic);
            } else {
                // Reads indices 0 and 1, so topics beyond the second are not shown. An empty list
                // throws at index 0 after slot B is made visible, and the error is caught below.
                topicBTitle.setVisibility(VISIBLE);
                topicBDesp.setVisibility(VISIBLE);

                NewTopic topicA = list.get(0);

                if (!TextUtils.isEmpty(topicA.getTitle())) {
                    topicATitle.setVisibility(VISIBLE);
                    topicATitle.setText(getContext().getString(R.string.chat_topic_title_flag, topicA.getTitle()));
                } else {
                    topicATitle.setVisibility(GONE);
                }

                if (!TextUtils.isEmpty(topicA.getDesp())) {
                    topicADesp.setVisibility(VISIBLE);
                    topicADesp.setText(getContext().getString(R.string.chat_room_intro, topicA.getDesp()));
                } else {
                    topicADesp.setVisibility(GONE);
                }


                NewTopic topicB = list.get(1);

                if (!TextUtils.isEmpty(topicB.getTitle())) {
                    topicBTitle.setVisibility(VISIBLE);
                    topicBTitle.setText(getContext().getString(R.string.chat_topic_title_flag, topicB.getTitle()));
                } else {
                    topicBTitle.setVisibility(GONE);
                }

                if (!TextUtils.isEmpty(topicB.getDesp())) {
                    topicBDesp.setVisibility(VISIBLE);
                    topicBDesp.setText(getContext().getString(R.string.chat_room_intro, topicB.getDesp()));
                } else {
                    topicBDesp.setVisibility(GONE);
                }
                bindTopicClick(topicATitle, topicA);
                bindTopicClick(topicBTitle, topicB);
            }


        } catch (Exception e) {
            // Catches failures such as a null list or a bad index, leaving whatever visibility and
            // text was set before the failure.
            e.printStackTrace();
        }
    }

    @Override
    public void bindMessage(MessageContent content, boolean isHistoryMsg) {
        // Any content type other than ChatroomTopic throws a ClassCastException here, which is not
        // caught.
        ChatroomTopic topic = (ChatroomTopic) content;

        ArrayList<NewTopic> list = topic.getTopicList();

        setSecondData(list);

        // Only history messages get the position-based padding; for live messages topicRoot's
        // padding is left untouched.
        if (isHistoryMsg) {
            setTopPadding(getContext(), getViewPos(), topicRoot);
        }
    }
}
