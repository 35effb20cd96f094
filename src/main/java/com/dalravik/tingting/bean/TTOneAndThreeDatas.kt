/*
 * Pairs one OneBigImgBeans item with a list of TTOneAndThreeThreeInfo items.
 */
package com.dalravik.tingting.bean

data class TTOneAndThreeDatas(
    val one: OneBigImgBeans,
    val three: List<TTOneAndThreeThreeInfo>
)
