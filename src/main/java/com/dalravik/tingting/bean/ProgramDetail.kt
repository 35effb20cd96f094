/*
 * Bundles program info, intro text, an optional refer, dates and predictions.
 */
package com.dalravik.tingting.bean

data class ProgramDetail(
    val info: ProgramInfoBean,
    val rich_intro: String,
    val refer: Refer?,
    var filter_date: List<HasAudioDate>,
    val predictions: ArrayList<PredictionsInfo>
)
