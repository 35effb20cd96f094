/*
 * Groups recommended albums with full and recommended category lists.
 */
package com.dalravik.tingting.bean

data class AlbumMainData(
        val recommend: List<AlbumMainRecommend>,
        val category_all: List<Category>,
        val category_recommend: List<Category>
)
