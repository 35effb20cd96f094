/*
 * Bundles an album listing and a program listing into one object.
 */
package com.dalravik.tingting.bean

data class UserProductionBean(
        val album_list: AlbumDroductionInfo,
        val program_list: ProgramDoductionInfo
)
