/*
 * Enumeration of three live-room user roles, with names used as they stand.
 */
package com.dalravik.tingting.bean

enum class LiveUserEnum {
    AUDIENCE_SILENT, ANCHEOR_HOME, AUDIENCE_ANCHEOR;
}
