package com.dalravik.tingting.listener;

import android.view.View;

import com.dalravik.tingting.playback.ContentType;
import com.dalravik.tingting.response.SpecialTopicsResponse.SpecialTopicsInfo;

/**
 * A row of a special topic was tapped (to play what it holds: an audio or an album), or its more
 * button (to show its menu at the row).
 */
public interface TopicClickListener {

	void onTopicClick(int position, ContentType type);

	void onTopicMoreClick(View row, SpecialTopicsInfo info);
}
