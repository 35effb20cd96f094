package com.dalravik.tingting.bean

/**
 * One province of the location list the profile editor offers (assets/TT_Location_List.json), with
 * its cities.
 */
data class UserEditLProvinceInfos(
    val province_name: String,
    val city: List<UserEditLCityInfo>
) {
    data class UserEditLCityInfo(val city_name: String)
}
