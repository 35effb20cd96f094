/*
 * Enumeration of seven file upload categories, from COVER through ROOM_IMG.
 */
package com.dalravik.tingting.bean

enum class FileUploadEnum {
    COVER, USER_PORTRAITS, AUDIO_FILE, VOICE_COMMENTS, PICTURE, VIDEO_FILE, ROOM_IMG;
}
