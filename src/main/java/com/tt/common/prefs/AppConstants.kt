/*
 * Holds the app's shared constants: string keys, most with a "TTFM:" prefix, numeric request and
 * result codes, small mode values and one storage path. Only the path is built at run time, once,
 * when the object first loads; every other member is a compile-time constant. Related keys sit
 * near each other, such as the album-payment keys, the broadcast keys and the audio-clip keys.
 * They share a name stem and differ only in the suffix after it.
 */
package com.tt.common.prefs

import android.os.Environment
import java.io.File

object AppConstants {

    /**
     * The name that Java and Kotlin callers use for this object.
     */
    @JvmField
    val instance: AppConstants = this
    /**
     * Joins the external storage root, "tingting" and a trailing separator, so a file name can be
     * appended directly, e.g. "/storage/emulated/0" becomes "/storage/emulated/0/tingting/" on a
     * typical device. It is computed once per process, so later changes to the storage root are
     * not picked up.
     */
    private val TINGTING_DIR =
        Environment.getExternalStorageDirectory().absolutePath + File.separator + "tingting" + File
            .separator


    const val CODE_3001 = 3001
    /**
     * The key text is the identity: wherever one of these is passed to PreferenceStore, renaming
     * the string leaves anything written under the old text unreadable through the constant.
     */
    const val BIND_PHONE_TOKEN = "TTFM:BindPhoneNumber_token"
    /**
     * 3,590,000 ms is 3,590 s, which is 59 minutes 50 seconds, ten seconds short of an hour.
     */
    const val EXPIRE_DURATION_MS=3590000L
    const val BIND_PHONE_OPEN_ID = "TTFM:BindPhoneNumber_Open_id"
    const val BIND_PHONE_TYPE = "TTFM:BindPhoneNumber_type"
    /**
     * getTingtingDir and tingtingDir return the same cached string, so they never differ and
     * either name works.
     */
    val getTingtingDir: String
        get() = TINGTING_DIR
    val tingtingDir: String
        get() = TINGTING_DIR
    const val LOGIN_BACK_TEXT_CODE = "TTFM:login_back_text_code"
    const val WX_OPEN_ID = "WX:Open_Id"
    const val WX_ACCESS_TOKEN = "WX:Access_Token"
    //重置密码登录标识
    const val RESET_LOGIN_FLAG = "ttfm:reset_login_flag"

    const val MY_GRADE_CODE = "TTFM:My_grade_code"

    const val UPL_BASIC_INFO_TIME_STAMP = "TTFM:Upl_Basic_Info_Time_Stamp"

    //专辑Id
    const val PAY_ALBUM_ID = "TTFM:Pay_Album_ID"
    //专辑名称
    const val PAY_ALBUM_NAME = "TTFM:Pay_Album_Name"
    //专辑价格
    const val PAY_ALBUM_PRICE = "TTFM:Pay_Album_PRICE"
    /**
     * PAY_ALBUM_PAY_TYPE belongs with the album payment keys above and below it, all under the
     * "TTFM:Pay_Album_" stem.
     */
    const val PAY_ALBUM_PAY_TYPE = "TTFM:Pay_Album_Pay_Type"
    //专辑图标
    const val PAY_ALBUM_ICON = "TTFM:Pay_Album_Icon"
    const val AUDIO_QUALITY_SELECT_KEY = "TTFM:audio_quality_select_key"
    //专辑订单ID
    const val ALBUM_PAY_ORDER_ID = "TTFM:Album_Pay_Order_ID"

    const val ALBUM_PAY_COUPON_BEAN = "TTFM:Album_Pay_Coupon_Bean"
    const val ALBUM_PAY_COUPON_ABLE_TAG = "TTFM:Album_Pay_Coupon_Able_tag"
    const val ALBUM_PAY_COUPON_TYPE_GIFT = "TTFM:Album_Pay_Coupon_Type_Gift"
    /**
     * This key has no prefix; the bare string is the whole key, as with USER_ID_KEY, GRAY_INFO and
     * the intro flags further down.
     */
    const val PRIVACY_HINT_SHOWED_KEY = "PRIVACY_HINT_SHOWED_KEY"//是否显示过隐私提示窗
    const val WX_PAY_SIGN = "Sign=WXPay"

    /**
     * Uses a "KEY:" prefix rather than "TTFM:", so it cannot clash with a TTFM key that has the
     * same suffix.
     */
    const val FIRST_LAUNCH_KEY = "KEY:ting_ting_f_m_first_launch"//启动

    const val ADVANCE_USER_ID = "TTFM:ADVANCE_USEID"
    const val ADVANCE_TITLE = "TTFM:ADVANCE_TITLE"
    const val ADVANCE_COVER = "TTFM:ADVANCE_COVER"
    const val ADVANCE_NICKNAME = "TTFM:ADVANCE_NICKNAME"
    const val ADVANCE_START_TIME = "TTFM:ADVANCE_STTIME"
    const val ADVANCE_FACE_URL = "TTFM:ADVANCE_FACEURL"
    const val AUDIO_CLIPS_MASKING = "TTFM:Audio_Clips_Masking"
    const val CLIPS_AUDIO_BEAN = "TTFM:Clips_Audio_Bean"
    const val AUDIO_CLIPS_AUDIO_ID = "TTFM:Audio_Clips_Audio_Id"
    const val AUDIO_CLIPS_COVER = "TTFM:Audio_Clips_Cover"
    const val AUDIO_CLIPS_TITLE = "TTFM:Audio_Clips_Title"
    const val AUDIO_CLIPS_URL = "TTFM:Audio_Clips_Url"
    const val AUDIO_CLIPS_POINTS = "TTFM:Audio_Clips_Points"

    const val VOICE_RECOGNIZE_SAFETY_TIPS = "TTFM:Voice_Recoge_Safety_Tips"

    const val USER_ID_KEY = "h_user_id_key"
    const val REGISTER_OR_FORGET_PASSWORD = "TTFM:RegisterOrForgetPassword"

    const val GIVING_ALBUM_TYPE = "TTFM:Giving_Album_Type"

    const val GRAY_INFO = "grayInfo"
    const val FIRST_SUBSCRIPTION_FLAG = "TTFM:first_subscription_flag"
    const val TOAST_EVENT_EXPERIENCE_KEY = "TTFM:toast_event_experience_key"
    const val TOAST_EVENT_INTEGRAL_KEY = "TTFM:toast_event_integral_key"
    const val NO_ACTIVITY_OPEN_SUBSCRIPTION = "TTFM_no_activity_open_subscription"
    const val RADIO_CHAT_ROOM_ID = "TTFM:Radio_Chat_Room_Id"
    const val AUTO_RADIO_CHAT_ROOM_PROGRAM_ID = "TTFM:Auto_Radio_ChatRoom_Programe_Id"
    /**
     * Written in reverse-domain form rather than with a "TTFM:" prefix, like
     * LAST_PROGRAM_SAVE_TIME and LAST_URL_VERIFY_TIME below.
     */
    const val FINAL_PLAYER_STYLE = "com.dalravik.tingtingfm.FINAL_PLAYER_STYLE"//最终播放器样式
    const val BROADCAST_TITLE = "TTFM:Broadcast_title"
    const val BROADCAST_CLASSIFY = "TTFM:Broadcast_classify"
    const val BROADCAST_CLASSIFY_TEXT = "TTFM:Broadcast_classify_text"
    const val BROADCAST_IS_PAGE = "TTFM:Broadcast_is_page"
    const val BROADCAST_TYPE = "TTFM:Broadcast_type"
    const val BROADCAST_KEY = "TTFM:Broadcast_key"
    const val BROADCAST_LEFT_TITLE_KEY = "TTFM:Broadcast_left_title_key"//标题头
    const val BROADCAST_IS_SHOW_CLASSIFY = "TTFM:Broadcast_is_show_classify"//是否显示

    const val CHAT_ROOM_QUESTION_ID_FLAG = "TTFM:chat_room_question_id_flag"
    const val CHAT_ROOM_CHALLENGE_NEW_IDS = "TTFM:chat_room_challenge_new_ids"
    const val CHAT_ROOM_IS_SHOW_CHALLENGE_NEW_NUM = "TTFM:chat_room_is_show_challenge_new_num"
    const val DISCOVERY_TYPE = "TTFM:Discovery_type"

    //支付凭证ID
    const val PAY_FINE_COUPONS_ID = "TTFM:Pay_Fine_CouponsId"
    const val PAY_FINE_BACK_TEXT_CODE = "TTFM:Pay_Fine_Back_Text_Code"
    const val MY_COUPON_TEXT_BACK_CODE = "TTFM:My_coupon_text_back_code"


    const val IS_SHOW_INTRO_NEW = "is_show_intro_new"
    const val IS_WHISPER_INTRO = "is_whisper_intro"
    const val CLEAR_TOKEN_ONE = "clear_token_one"


    const val MESSAGES_TARGET_ID = "TTFM:Messsages_Target_Id"
    const val MESSAGES_TARGET_TYPE = "TTFM:Messsages_Target_Type"
    const val MESSAGES_ENTRANCE = "TTFM:Messsages_Entrance"
    const val LIVE_GIFT = "live_gift"

    const val ACTION_CODE_3000 = 3000
    const val SHOWING_APPOINTMENT_DIALOG = "TTFM:Showing_Appointment_Dialog"//是否显示预约弹框
    const val LAST_LOAD_APPOINTMENT_TIMESTAMP = "TTFM:Last_Load_Appointment_Timestamp"

    const val UPGRADE_NOT_ALERT = "upgrade_not_alert"
    const val UPGRADE_NOT_ALERT_VERSION = "upgrade_not_alert_version"
    const val UPGRADE_TO_V3_0_0_CLEAR_DATA = "upgrade_to_V3_0_0_clear_data"

    const val OPEN_MY_SUBSCRIBE_CODE = "TTFM:Open_my_subscribe_code"
    const val MY_SUBSCRIBE_CODE = "TTFM:My_subscribe_code"
    const val SESSION_KEY= "session_key"
    const val IS_PLAYER_CHANGE = "isPlayerChange"
    //支付方式
    const val PAY_INPUT_TYPE = "TTFM:Pay_Input_Type"
    const val MAX_NUM = 100
    const val SOFT_HEIGHT = "softHeight"
    const val WX_APP_ID = "YOUR_WX_APP_ID"
    const val WX_MCH_ID = "YOUR_WX_MCH_ID";//微信合作商ID
    const val WX_API_KEY = "YOUR_WX_API_KEY"

    const val LIVEING_TOKEN = "liveing_token"

    /**
     * Four distinct values from 1 to 4; keeping them distinct is what lets a when over a view
     * point pick exactly one branch.
     */
    const val PERSONAL_HOME_VIEW_POINT = 1
    const val NOTICE_VIEW_POINT = 2
    const val BROADCAST_VIEW_POINT = 3
    const val HOME_ATTENTION_VIEW_POINT = 4

    const val SETTING_BRIGHT = "setting_bright"
    const val SETTING_REVERSAL = "setting_reversal"

    /**
     * 首次启动app
     */
    const val START_PAGE_SHOW_FLAG = "TTFM:START_PAGE_SHOW_FLAG"
    /**
     * 首页权限弹出框
     */
    const val HOME_PERMISSION_SHOW_TIME_FLAG = "TTFM:HOME_PERMISSION_SHOW_TIME_FLAG"

    const val NET_WORK_IS_CONNECTION = "NET_WORK_IS_CONNECTION"

    const val NET_AUDIO_AND_DOWNLOAD = "net_audio_and_download"

    const val KEY_APPOINTMENT_EVENT_FLAG = "KEY_APPOINTMENT_EVENT_FLAG"
    const val KEY_APPOINTMENT_EVENT_OBJECT = "KEY_APPOINTMENT_EVENT_OBJECT"
    /**
    播放器房间
     */
    const val PLAYER_ROOM="playerRoom"
    const val GET_LIVE_POPUP_LIVE_ID_KEY = "key:get_live_popup_live_id"
    const val SEARCH_ALL_KEYWORD = "TTFM:search_all_keyword"
    const val SEARCH_ALL_TYPE = "TTFM:search_all_type"
    const val SEARCH_HISTORY_CONTENT_CACHE_KEY = "TT_Search_History_Content_Cache_Key"
    /**
     * The three look modes are 1, 2 and 3, with normal as 1, read as 2 and night as 3 according to
     * the trailing comments.
     */
    const val SETTING_LOOK_MODEL_NORMAL = 1//普通模式
    const val SETTING_LOOK_MODEL_READ = 2//阅读模式
    const val SETTING_LOOK_MODEL_NIGHT = 3//夜间模式
    const val LAST_PROGRAM_SAVE_TIME =
        "com.dalravik.tingting.preferences.LAST_PROGRAM_SAVE_TIME"
    const val LAST_URL_VERIFY_TIME=
        "com.dalravik.tingting.preferences.LAST_URL_VERIFY_TIME"

    /**
     * Plain Int codes, most in the range 4097 to 4165; the names carry only the number, so the
     * meaning of each code comes from where it is used.
     */
    const val CODE_4119 = 4119
    const val CODE_4098 = 4098
    const val CODE_8192 = 8192
    const val CODE_8193 = 8193
    const val CODE_4160 = 4160
    const val CODE_4097 = 4097
    const val CODE_4161 = 4161
    const val CODE_4136 = 4136
    const val CODE_4153 = 4153
    const val CODE_4099 = 4099
    const val CODE_4112 = 4112
    const val CODE_4162 = 4162
    const val CODE_4100 = 4100
    const val CODE_4101 = 4101
    const val CODE_4102 = 4102
    const val CODE_4103 = 4103
    const val CODE_4113 = 4113
    const val CODE_4137 = 4137
    const val CODE_4144 = 4144
    const val CODE_4145 = 4145
    const val CODE_4146 = 4146
    const val CODE_4163 = 4163
    const val CODE_4164 = 4164
    const val CODE_4165 = 4165

    /**
     * Named after their own values, so changing a value would make the name state the wrong
     * number.
     */
    const val VALUE_MINUS_1 = -1
    const val VALUE_0 = 0
    const val VALUE_1 = 1
    /**
     * A single tilde, kept as a String so it can be passed to joins and splits that take a String
     * separator.
     */
    const val TILDE_SEPARATOR = "~"

    const val CODE_4120 = 4120
    const val CODE_4121 = 4121
    const val CODE_4128 = 4128
    const val BROADCAST_VOICE_INTERACTIVE_TYPE = "TTFM:Broadcast_Voice_Interactive_Type"
    const val BROADCAST_VOICE_INTERACTIVE_DATA = "TTFM:Broadcast_Voice_Interactive_Data"
    const val BROADCAST_VOICE_INTERACTIVE_INFORMATION_DATA = "TTFM:Broadcast_Voice_Interactive_Information_Data"
    const val BROADCAST_VOICE_INTERACTIVE_BACK = "TTFM:Broadcast_Voice_Interactive_Back"

    const val CODE_4132 = 4132
    const val CODE_4133 = 4133
    const val CODE_4152 = 4152
    const val CODE_4134 = 4134
    const val CODE_4135 = 4135

    /**
     * Holds 4134, the same value as CODE_4134; a when that lists both takes the first matching
     * branch, so the two cannot be told apart by value.
     */
    const val CODE_4134_SECOND = 4134
    const val CODE_4116 = 4116
    const val CODE_4117 = 4117
    const val CODE_4129 = 4129
    const val CODE_4114 = 4114
    const val CODE_4115 = 4115

    const val CODE_4118 = 4118
    const val CODE_4130=4130
    /**
     * Holds 4119, the same value as CODE_4119, so any comparison treats the two as equal.
     */
    const val CODE_4119_SECOND = 4119
    const val CODE_4147 = 4147
    const val CODE_4131 = 4131
    const val CODE_4148 = 4148
    const val CODE_4149 = 4149
    const val CODE_11101 = 11101
    const val CODE_4150 = 4150
    const val CODE_4104 = 4104
    const val CODE_4105 = 4105
    /**
     * Written as a reverse-domain action string rather than a "TTFM:" key.
     */
    const val OPEN_MY_SUBSCRIBE_ACTIVITY_ACTION = "com.dalravik.tingting.notification_message.open_my_subscription_activity"


    const val CODE_4151 = 4151

    /**
     * 32973 is far outside the 4097 to 4165 block that most codes here use.
     */
    const val CODE_32973 = 32973

}
