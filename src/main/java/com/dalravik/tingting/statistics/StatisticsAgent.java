/*
 * Turns screen actions into analytics events through one private helper, so each public method is
 * a one-line wrapper that differs only in its event id. Methods with a from argument send it as
 * the event label, and those without send a bare event. Two methods build their events
 * differently: onUseTime sends a numeric value plus a duration attribute, and recordItemClick
 * builds the id from an album type. The single shared instance holds no state, so calls may come
 * in any order.
 */
package com.dalravik.tingting.statistics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The older screens' usage statistics, sent as analytics events (MobclickAgent). Each method is
 * one event, named after the method; "from" names the screen or list the action came from and
 * goes with the event as its label.
 */
public class StatisticsAgent {

	/**
	 * Created when the class loads. The object has no fields, so sharing it across threads needs
	 * no locking.
	 */
	private static final StatisticsAgent instance = new StatisticsAgent();

	public static StatisticsAgent getInstance() {
		return instance;
	}

	/**
	 * Every labelled and unlabelled event passes through here. A null from selects the overload
	 * without a label, so MobclickAgent never receives a null label. An empty string is still sent
	 * as a label.
	 */
	private void event(Context context, String id, String from) {
		if (from == null) {
			MobclickAgent.onEvent(context, id);
		} else {
			MobclickAgent.onEvent(context, id, from);
		}
	}

	/**
	 * Every method from here to trackTypeTwoOpen has the same shape: a fixed id, with from passed
	 * through unchanged. To add an event of this kind, copy one of them and change only the id
	 * string.
	 */
	public void enterAlbumDetail(Context context, String from) {
		event(context, "enter_album_detail", from);
	}

	public void enterLocalPlayer(Context context, String from) {
		event(context, "enter_local_player", from);
	}

	public void enterProgramDetail(Context context, String from) {
		event(context, "enter_program_detail", from);
	}

	/**
	 * The log_* events differ only in their ids. The caller picks the method whose id matches the
	 * action; nothing checks that the label fits the event.
	 */
	public void logAlbumDetail(Context context, String from) {
		event(context, "log_album_detail", from);
	}

	public void logDisplayPage(Context context, String from) {
		event(context, "log_display_page", from);
	}

	public void logDownload(Context context, String from) {
		event(context, "log_download", from);
	}

	public void logFavorite(Context context, String from) {
		event(context, "log_favorite", from);
	}

	public void logFavoritePrivateRadio(Context context, String from) {
		event(context, "log_favorite_private_radio", from);
	}

	public void logFavoriteRadio(Context context, String from) {
		event(context, "log_favorite_radio", from);
	}

	public void logFrequencyClick(Context context, String from) {
		event(context, "log_frequency_click", from);
	}

	public void logFrequencyFm(Context context, String from) {
		event(context, "log_frequency_fm", from);
	}

	public void logInstituteDetail(Context context, String from) {
		event(context, "log_institute_detail", from);
	}

	public void logPlay(Context context, String from) {
		event(context, "log_play", from);
	}

	public void logPlayFm(Context context, String from) {
		event(context, "log_play_fm", from);
	}

	public void logPlayLiveProgram(Context context, String from) {
		event(context, "log_play_live_program", from);
	}

	public void logPlayPrivateRadio(Context context, String from) {
		event(context, "log_play_private_radio", from);
	}

	public void logPrivateRadioPlay(Context context, String from) {
		event(context, "log_private_radio_play", from);
	}

	public void logProgramDetail(Context context, String from) {
		event(context, "log_program_detail", from);
	}

	public void logSubscribe(Context context, String from) {
		event(context, "log_subscribe", from);
	}

	public void logSubscribeAlbum(Context context, String from) {
		event(context, "log_subscribe_album", from);
	}

	public void logSubscribeProgram(Context context, String from) {
		event(context, "log_subscribe_program", from);
	}

	public void logVodPlay(Context context, String from) {
		event(context, "log_vod_play", from);
	}

	/**
	 * The on_* group works like the others: one fixed id each, labelled with from.
	 */
	public void onAlbumClick(Context context, String from) {
		event(context, "on_album_click", from);
	}

	public void onAlbumFavorite(Context context, String from) {
		event(context, "on_album_favorite", from);
	}

	public void onAudioFavorite(Context context, String from) {
		event(context, "on_audio_favorite", from);
	}

	public void onBokeAlbumClick(Context context, String from) {
		event(context, "on_boke_album_click", from);
	}

	public void onCollect(Context context, String from) {
		event(context, "on_collect", from);
	}

	public void onDownload(Context context, String from) {
		event(context, "on_download", from);
	}

	/**
	 * This is a method of this class with its own fixed id, on_event. It does not forward a
	 * caller's id to MobclickAgent.onEvent.
	 */
	public void onEvent(Context context, String from) {
		event(context, "on_event", from);
	}

	public void onFavorite(Context context, String from) {
		event(context, "on_favorite", from);
	}

	public void onFavoriteClick(Context context, String from) {
		event(context, "on_favorite_click", from);
	}

	public void onFollow(Context context, String from) {
		event(context, "on_follow", from);
	}

	public void onFrequencyClick(Context context, String from) {
		event(context, "on_frequency_click", from);
	}

	public void onLivePlay(Context context, String from) {
		event(context, "on_live_play", from);
	}

	public void onPageShow(Context context, String from) {
		event(context, "on_page_show", from);
	}

	public void onPerformerClick(Context context, String from) {
		event(context, "on_performer_click", from);
	}

	public void onPlay(Context context, String from) {
		event(context, "on_play", from);
	}

	public void onPlayClick(Context context, String from) {
		event(context, "on_play_click", from);
	}

	public void onPlaybillTypeSwitch(Context context, String from) {
		event(context, "on_playbill_type_switch", from);
	}

	public void onRadioClick(Context context, String from) {
		event(context, "on_radio_click", from);
	}

	public void onSearchClick(Context context, String from) {
		event(context, "on_search_click", from);
	}

	public void onSpecialEnter(Context context, String from) {
		event(context, "on_special_enter", from);
	}

	public void onSubscribe(Context context, String from) {
		event(context, "on_subscribe", from);
	}

	/**
	 * The record_* group follows the same pattern, so two methods can differ only in name and id.
	 */
	public void recordDetail(Context context, String from) {
		event(context, "record_detail", from);
	}

	public void recordDownload(Context context, String from) {
		event(context, "record_download", from);
	}

	public void recordEntry(Context context, String from) {
		event(context, "record_entry", from);
	}

	public void recordEvent(Context context, String from) {
		event(context, "record_event", from);
	}

	public void recordFavorite(Context context, String from) {
		event(context, "record_favorite", from);
	}

	public void recordLivePlay(Context context, String from) {
		event(context, "record_live_play", from);
	}

	public void recordPage(Context context, String from) {
		event(context, "record_page", from);
	}

	public void recordSubscribe(Context context, String from) {
		event(context, "record_subscribe", from);
	}

	public void recordVisit(Context context, String from) {
		event(context, "record_visit", from);
	}

	/**
	 * The track_* group is labelled the same way as the groups above.
	 */
	public void trackCollection(Context context, String from) {
		event(context, "track_collection", from);
	}

	public void trackLivePlay(Context context, String from) {
		event(context, "track_live_play", from);
	}

	public void trackPage(Context context, String from) {
		event(context, "track_page", from);
	}

	public void trackProgramFavorite(Context context, String from) {
		event(context, "track_program_favorite", from);
	}

	public void trackRadioFavorite(Context context, String from) {
		event(context, "track_radio_favorite", from);
	}

	public void trackSearchClick(Context context, String from) {
		event(context, "track_search_click", from);
	}

	/**
	 * The three type-open events each have their own fixed id, so another type would need another
	 * method. recordItemClick, by contrast, builds its id from the type.
	 */
	public void trackTypeOneOpen(Context context, String from) {
		event(context, "track_type_one_open", from);
	}

	public void trackTypeThreeOpen(Context context, String from) {
		event(context, "track_type_three_open", from);
	}

	public void trackTypeTwoOpen(Context context, String from) {
		event(context, "track_type_two_open", from);
	}

	/**
	 * The methods from here on have no from parameter. They pass null to event, so their events
	 * are always sent without a label.
	 */
	public void onCategoryAddClick(Context context) {
		event(context, "on_category_add_click", null);
	}

	public void onCategoryEdited(Context context) {
		event(context, "on_category_edited", null);
	}

	public void onDownloadCompleted(Context context) {
		event(context, "on_download_completed", null);
	}

	public void onDownloadStarted(Context context) {
		event(context, "on_download_started", null);
	}

	public void onFirstLaunch(Context context) {
		event(context, "on_first_launch", null);
	}

	public void onHomeShown(Context context) {
		event(context, "on_home_shown", null);
	}

	public void onLaunch(Context context) {
		event(context, "on_launch", null);
	}

	public void onMyRadioClick(Context context) {
		event(context, "on_my_radio_click", null);
	}

	public void onPlayerOpen(Context context) {
		event(context, "on_player_open", null);
	}

	/** How long the app was in use, in ms. */
	public void onUseTime(Context context, long duration) {
		// The duration goes out twice: as a string attribute, where it is kept whole, and as the
		// numeric event value.
		Map<String, String> map = new HashMap<String, String>();
		map.put("duration", String.valueOf(duration));
		// The event value is an int, so the duration is capped. For example, 3,000,000,000 ms is
		// sent as the value 2,147,483,647, while the attribute still reads "3000000000". Negative
		// durations pass through unchanged.
		MobclickAgent.onEventValue(context, "use_time", map, (int) Math.min(duration, Integer.MAX_VALUE));
	}

	/** A category item opened, with its name and album type. */
	public void recordItemClick(Context context, String name, int albumType) {
		// The album type becomes part of the id, so type 3 gives item_click_3 and each type is
		// counted as its own event. name is the label, and a null name sends the event without
		// one.
		event(context, "item_click_" + albumType, name);
	}
}
