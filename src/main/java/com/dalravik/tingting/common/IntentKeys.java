package com.dalravik.tingting.common;

import android.content.Context;
import android.os.Handler;

import com.dalravik.tingting.core.AppUrls;
import com.dalravik.tingting.request.BaseRequest;
import com.dalravik.tingting.response.SuccessResponse;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;
import com.google.gson.annotations.Expose;
import com.dalravik.tingting.R;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.content.Intent;

/**
 * Names of the extras, actions and result codes that the older screens hand each other, and the
 * helpers those screens share (private radio edits, web pages, head animation). Where one screen
 * puts a value under one name and the screen it opens reads it under another, the names share one
 * value (declared as IntentKeys.OTHER).
 */
public class IntentKeys {

	public static final String ACTION_LOCATION_RESULT = "com.dalravik.tingting.action_location_result";
	public static final String ACTION_NATIVE_AREA = "com.dalravik.tingting.action_native_area";
	public static final String ACTION_NATIVE_AREA_CHANGE = "com.dalravik.tingting.action_native_area_change";
	public static final String ACTION_RELOAD_AREA = "com.dalravik.tingting.action_reload_area";
	public static final String ADD_MODE = "add_mode";
	public static final String ADD_TYPE = IntentKeys.KEY_MODE;
	public static final String ALBUM_ID = "album_id";
	public static final String ALBUM_TYPE = "album_type";
	public static final String ANCHOR_AREA = IntentKeys.ANCHOR_ITEM;
	public static final String ANCHOR_ITEM = "anchor_item";
	public static final String BATCH_ADD_ALBUM_ID = "batch_add_album_id";
	public static final String BATCH_ADD_IS_USER_FM = "batch_add_is_user_fm";
	public static final String BATCH_ADD_SOURCE = "batch_add_source";
	public static final String BATCH_ADD_TARGET_ID = "batch_add_target_id";
	public static final String BOKE_ITEM = "boke_item";
	public static final String CONTROL_ACTION = IntentKeys.KEY_MODE;
	public static final String DEFAULT_SORT = "default_sort";
	public static final String DETAIL_FROM = IntentKeys.KEY_OPEN_TYPE;
	public static final String DISCOVER_TYPE = IntentKeys.LEVEL_TYPE;
	public static final String EXTRA_AREA_ID = "extra_area_id";
	public static final String EXTRA_AREA_INFO_LIST = "extra_area_info_list";
	public static final String EXTRA_AREA_NAME = "extra_area_name";
	public static final String EXTRA_ENTER_TYPE = IntentKeys.SOURCE_TYPE;
	public static final String EXTRA_GUANGBO_ITEM = "extra_guangbo_item";
	public static final String EXTRA_RATE = "extra_rate";
	public static final String EXTRA_SELECT_TYPE = "extra_select_type";
	public static final String EXTRA_TYPE_ITEM = "extra_type_item";
	public static final String EXTRA_USER_FM_ITEM = "extra_user_fm_item";
	public static final String EXTRA_VALUE = "extra_value";
	public static final String FM_ID = "fm_id";
	public static final String FM_NAME = IntentKeys.KEY_TITLE;
	public static final String FM_USER_ID = "fm_user_id";
	public static final String FROM_TYPE = "from_type";
	public static final String GUANGBO_ITEM_TAGS = "guangbo_item_tags";
	public static final String IS_BATCH = "is_batch";
	public static final String IS_MINE = IntentKeys.KEY_MODE;
	public static final String IS_OWNER = "is_owner";
	public static final String KEY_ADD_COUNT = "key_add_count";
	public static final String KEY_ADD_ID = IntentKeys.VOD_ID;
	public static final String KEY_ADD_TO_RADIO = "key_add_to_radio";
	public static final String KEY_ADD_TYPE = IntentKeys.SOURCE_TYPE;
	public static final String KEY_ADD_VOD_FM_ID = IntentKeys.KEY_RADIO_ID;
	public static final String KEY_ADD_VOD_PROGRAM_ID = IntentKeys.KEY_CURRENT_RADIO_ID;
	public static final String KEY_ADD_VOD_RADIO_ID = IntentKeys.KEY_RADIO_ID;
	public static final String KEY_ADD_VOD_SELECTED_IDS = IntentKeys.KEY_VOD_ID_LIST;
	public static final String KEY_ALBUM_ID = "key_album_id";
	public static final String KEY_ALBUM_TYPE = "key_album_type";
	public static final String KEY_AREA_ID = "key_area_id";
	public static final String KEY_AREA_LIST = "key_area_list";
	public static final String KEY_AREA_NAME = "key_area_name";
	public static final String KEY_BATCH_ADD_FM_ID = IntentKeys.KEY_SOURCE_ID;
	public static final String KEY_BATCH_ADD_FROM = "key_batch_add_from";
	public static final String KEY_BATCH_ADD_PROGRAM_ID = IntentKeys.KEY_SOURCE_ID;
	public static final String KEY_BATCH_ADD_TYPE = IntentKeys.KEY_SOURCE_TYPE;
	public static final String KEY_BULK_COUNT = "key_bulk_count";
	public static final String KEY_CATEGORY = "key_category";
	public static final String KEY_CONTROL_TYPE = IntentKeys.KEY_MODE;
	public static final String KEY_CURRENT_RADIO_ID = "key_current_radio_id";
	public static final String KEY_DATA = "key_data";
	public static final String KEY_DOWNLOAD_SOURCE = "key_download_source";
	public static final String KEY_EDIT_MODE = "key_edit_mode";
	public static final String KEY_ENTER_TYPE = "key_enter_type";
	public static final String KEY_ENTRY_TYPE = IntentKeys.KEY_MODE;
	public static final String KEY_FM_ID = IntentKeys.KEY_RADIO_ID;
	public static final String KEY_FREQUENCY = "key_frequency";
	public static final String KEY_FROM = "key_from";
	public static final String KEY_FROM_PLAYER = "key_from_player";
	public static final String KEY_GUANGBO_TAG = IntentKeys.GUANGBO_ITEM_TAGS;
	public static final String KEY_INTRO_RADIO = IntentKeys.KEY_PRIVATE_RADIO;
	public static final String KEY_IS_BULK = "key_is_bulk";
	public static final String KEY_IS_OWNER = "key_is_owner";
	public static final String KEY_IS_PRIVATE_RADIO = "key_is_private_radio";
	public static final String KEY_IS_SELF = "key_is_self";
	public static final String KEY_LIST_TYPE = IntentKeys.SOURCE_TYPE;
	public static final String KEY_MODE = "key_mode";
	public static final String KEY_NICKNAME = IntentKeys.NICKNAME;
	public static final String KEY_OPEN_TYPE = "key_open_type";
	public static final String KEY_PRIVATE_RADIO = "key_private_radio";
	public static final String KEY_PROGRAM_CATEGORY = IntentKeys.KEY_PROGRAM_MODE;
	public static final String KEY_PROGRAM_ID = "key_program_id";
	public static final String KEY_PROGRAM_INFO = IntentKeys.KEY_DATA;
	public static final String KEY_PROGRAM_MODE = "key_program_mode";
	public static final String KEY_PROGRAM_MODE_CHANGED = "key_program_mode_changed";
	public static final String KEY_PROGRAM_RADIO_ID = IntentKeys.KEY_RADIO_ID;
	public static final String KEY_PROGRAM_USER_ID = "key_program_user_id";
	public static final String KEY_RADIO = IntentKeys.KEY_DATA;
	public static final String KEY_RADIO_ID = "key_radio_id";
	public static final String KEY_RADIO_MODE = IntentKeys.KEY_MODE;
	public static final String KEY_RADIO_NAME = IntentKeys.KEY_TITLE;
	public static final String KEY_RADIO_USER_ID = "key_radio_user_id";
	public static final String KEY_SEARCH_TYPE = "key_search_type";
	public static final String KEY_SELECTED_VOD_IDS = IntentKeys.KEY_VOD_ID_LIST;
	public static final String KEY_SELECT_TYPE = "key_select_type";
	public static final String KEY_SELECT_VALUE = "key_select_value";
	public static final String KEY_SOURCE_ID = "key_source_id";
	public static final String KEY_SOURCE_TYPE = "key_source_type";
	public static final String KEY_STYLE_LIST = "key_style_list";
	public static final String KEY_TARGET_ID = "key_target_id";
	public static final String KEY_TITLE = "key_title";
	public static final String KEY_TYPE_ITEM = IntentKeys.KEY_CATEGORY;
	public static final String KEY_USER_ID = IntentKeys.USER_ID;
	public static final String KEY_VOD_ID_LIST = "key_vod_id_list";
	public static final String LEVEL_TYPE = "level_type";
	public static final String LOCATION_ACTION = "com.dalravik.tingting.location_action";
	public static final String NICKNAME = "nickname";
	public static final String OWNER_ID = "owner_id";
	public static final String PARAM_ALBUM_ID = "param_album_id";
	public static final String PARAM_BATCH_ADD_NEW = "param_batch_add_new";
	public static final String PARAM_BATCH_ADD_RADIO_ID = "param_batch_add_radio_id";
	public static final String PARAM_BATCH_ADD_TARGET = "param_batch_add_target";
	public static final String PARAM_PROGRAM_ID = "param_program_id";
	public static final String PARAM_SOURCE_TYPE = "param_source_type";
	public static final String PROGRAM_ORDER = "program_order";
	public static final String SEARCH_MODE = "search_mode";
	public static final String SORT_HOT = "sort_hot";
	public static final String SORT_NEW = "sort_new";
	public static final String SORT_ORDER = "sort_order";
	public static final String SORT_RECOMMEND = "sort_recommend";
	public static final String SOURCE_TYPE = "source_type";
	public static final String TAG_ITEM = IntentKeys.GUANGBO_ITEM_TAGS;
	public static final String TAG_LIST = "tag_list";
	public static final String TITLE = "title";
	public static final String TYPE_ALL = "type_all";
	public static final String TYPE_DEFAULT = "type_default";
	public static final String TYPE_MODE = "type_mode";
	public static final String TYPE_SECOND_TAB = "type_second_tab";
	public static final String TYPE_THIRD_TAB = "type_third_tab";
	public static final String USER_FM_ID = IntentKeys.KEY_RADIO_ID;
	public static final String USER_FM_PROGRAMME_ID = "user_fm_programme_id";
	public static final String USER_FM_TYPE = "user_fm_type";
	public static final String USER_ID = "user_id";
	public static final String VOD_ID = "vod_id";
	public static final String VOD_IDS = "vod_ids";

	public static final int RESULT_ADD_VOD = IntentKeys.RESULT_CODE_CHANGED;
	public static final int RESULT_CODE_CHANGED = 4098;
	public static final int RESULT_DETAIL_CHANGED = IntentKeys.RESULT_RADIO_CHANGED;
	public static final int RESULT_EDIT_CONDITIONS = 4100;
	public static final int RESULT_PROGRAM_ADDED = 4101;
	public static final int RESULT_PROGRAM_CHANGED = 4102;
	public static final int RESULT_PROGRAM_TYPE = 4103;
	public static final int RESULT_RADIO_CHANGED = 4104;
	public static final int RESULT_TYPE_EDITED = 4106;
	public static final int RESULT_VOD_ADDED = IntentKeys.RESULT_CODE_CHANGED;
	public static final int RESULT_VOD_CHANGED = 4108;

	public static final String defaultType = "defaultType";
	public static final String fmId = "fmId";
	public static final String nickname = "nickname";
	public static final String ownerId = "ownerId";
	public static final String searchType = "searchType";
	public static final String sourceType = "sourceType";
	public static final String userId = "userId";

	/**
	 * The app's home screen, which the older screens go back to. It is the current home (named by
	 * class: the older screens are built apart from it).
	 */
	public static final String HOME_ACTIVITY = "com.dalravik.tingting.ui.activity.HomeActivity";

	/** File name of the voice note being recorded, under the voice directory. */
	public static final String recordFileName = "record.wav";
	public static final String recordFilePath = recordFileName;
	public static final String RECORD_FILE_NAME = recordFileName;

	/** Audios added to a private radio; +1 when that failed. */
	public static final int MSG_RADIO_VOD_ADDED = 0x11000000;
	/** Audios taken out of a private radio; +1 when that failed. */
	public static final int MSG_RADIO_VOD_REMOVED = 0x11000002;
	/** Audios added to a program of a private radio; +1 when that failed. */
	public static final int MSG_PROGRAM_VOD_ADDED = 0x12000000;
	/** Audios taken out of a program of a private radio; +1 when that failed. */
	public static final int MSG_PROGRAM_VOD_REMOVED = 0x12000002;

	/** Adds the audios vodIds (ids joined by commas) to the private radio radioId. */
	public static void addVodToRadio(Context context, int radioId, String vodIds, boolean showDialog, Handler handler) {
		editVods(context, "userfm/vod_add", radioId, vodIds, showDialog, handler, MSG_RADIO_VOD_ADDED);
	}

	public static void removeVodFromRadio(Context context, int radioId, int vodId, boolean showDialog, Handler handler) {
		editVods(context, "userfm/vod_delete", radioId, String.valueOf(vodId), showDialog, handler,
				MSG_RADIO_VOD_REMOVED);
	}

	/** Adds the audios vodIds (ids joined by commas) to the program programmeId of a private radio. */
	public static void addVodToProgram(Context context, int programmeId, String vodIds, boolean showDialog,
			Handler handler) {
		editVods(context, "userfm/programme_vod_add", programmeId, vodIds, showDialog, handler, MSG_PROGRAM_VOD_ADDED);
	}

	public static void deleteVodFromUserFmProgramme(Context context, int programmeId, String vodIds,
			boolean showDialog, Handler handler) {
		editVods(context, "userfm/programme_vod_delete", programmeId, vodIds, showDialog, handler,
				MSG_PROGRAM_VOD_REMOVED);
	}

	private static void editVods(Context context, String path, int targetId, String vodIds, boolean showDialog,
			Handler handler, int doneWhat) {
		VodEditRequest request = new VodEditRequest(AppUrls.baseUrl + path, targetId, vodIds);
		new VodEditTask(context, showDialog, handler, doneWhat).execute(request);
	}

	/** Which audios (vod_ids, joined by commas) go into or out of a private radio or program. */
	static class VodEditRequest extends BaseRequest {
		private final String url;
		@Expose
		public int target_id;
		@Expose
		public String vod_ids;

		VodEditRequest(String url, int targetId, String vodIds) {
			this.url = url;
			this.target_id = targetId;
			this.vod_ids = vodIds;
		}

		@Override
		public String getUrl() {
			return url;
		}
	}

	/** Sends an edit and tells the handler doneWhat, or doneWhat + 1 when the server refused. */
	static class VodEditTask extends AsyncRequestTask<VodEditRequest, Void, SuccessResponse> {
		private final Handler handler;
		private final int doneWhat;

		VodEditTask(Context context, boolean showDialog, Handler handler, int doneWhat) {
			super(context, showDialog);
			this.handler = handler;
			this.doneWhat = doneWhat;
		}

		@Override
		protected SuccessResponse doLogic(VodEditRequest... params) {
			return (SuccessResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], SuccessResponse.class);
		}

		@Override
		protected void onPostExecute(SuccessResponse result) {
			super.onPostExecute(result);
			boolean done = result != null && result.data != null && "1".equals(result.data.succ);
			if (handler != null) {
				handler.sendEmptyMessage(done ? doneWhat : doneWhat + 1);
			}
		}
	}

	/** How often a private radio was collected, as its page shows it ("10.5万" from ten thousand up). */
	public static String formatFavoriteTimes(Context context, int times) {
		return context.getString(R.string.my_private_radio_detail_fav_text, DensityUtil.formatCount(times));
	}

	/** Sent to the handler of animateHead once the view has moved. */
	public static final int MSG_HEAD_ANIMATED = 2162705;

	/**
	 * Slides view (now at top y) by length pixels down (up when negative) over 300 ms, leaves it
	 * there and tells handler MSG_HEAD_ANIMATED.
	 */
	public static void animateHead(final View view, int y, final int length, final Handler handler) {
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, length);
		animation.setDuration(300L);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation a) {
			}

			@Override
			public void onAnimationRepeat(Animation a) {
			}

			@Override
			public void onAnimationEnd(Animation a) {
				view.clearAnimation();
				if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
					((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin += length;
					view.requestLayout();
				}
				if (handler != null) {
					handler.sendEmptyMessage(MSG_HEAD_ANIMATED);
				}
			}
		});
		view.startAnimation(animation);
	}

	/** The app's web page screen, which the older screens' web pages open in. */
	public static final String WEB_ACTIVITY = "com.dalravik.tingting.ui.activity.webview.WebActivity";

	/** Opens url in the app's web page screen (WebActivity), title over it (its own when null). */
	public static Intent webPage(Context context, String url, String title) {
		Intent intent = new Intent().setClassName(context, WEB_ACTIVITY);
		intent.putExtra("netUrl", url);
		if (title != null) {
			intent.putExtra("myTitle", title);
		}
		return intent;
	}

	/** The older search screen, named (it is not in the build: its searches' tasks are missing). */
	public static final String SEARCH_SCREEN = "com.dalravik.tingting.ui.search.SearchHomePageActivity";

	/** The older letters screen, named (it is not in the build: its voice recorder and player are missing). */
	public static final String LETTER_CHAT_SCREEN = "com.dalravik.tingting.ui.my.LetterChatActivity";
}
