/*
 * Wraps a non-null list of PersentListBean entries in one value.
 */
package com.dalravik.tingting.bean

data class PersentAlbumList(val list : List<PersentListBean>)
