/*
 * Wraps the list of program prediction entries as a single value.
 */
package com.dalravik.tingting.bean

data class DynamicProgramPredictionListBean(
    val list: List<DynamicProgramPredictionInfo>
) {
    override fun toString(): String {
        return "DynamicProgramPredictionListBean(list=$list)"
    }
}
