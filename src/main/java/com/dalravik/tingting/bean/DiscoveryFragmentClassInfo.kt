/*
 * Groups the ClassifyBean lists for the fm, program and album sections.
 */
package com.dalravik.tingting.bean

data class DiscoveryFragmentClassInfo(
        val fm: List<ClassifyBean>,
        val program: List<ClassifyBean>,
        val album: List<ClassifyBean>
) {
    override fun toString(): String {
        return "ClassifyBean(fm=$fm, program=$program, album=$album)"
    }
}
