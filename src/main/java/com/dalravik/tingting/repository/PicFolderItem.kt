/*
 * Holds an image folder's name, parent path, cover image paths, image count and select-all flag;
 * addCoverImagePath appends paths.
 */
package com.dalravik.tingting.repository

/**
 * 图片文件夹
 */
data class PicFolderItem(val name: String, var parentPath: String, val coverImages: MutableList<String> = arrayListOf(), var count: Int = 0, var isSelectAll: Boolean = false) {
    fun addCoverImagePath(dirPath: String) {
        coverImages.add(dirPath)
    }
}
