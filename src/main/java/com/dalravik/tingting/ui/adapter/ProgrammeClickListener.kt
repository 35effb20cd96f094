/*
 * Callback interface with one method that takes a single string.
 */
package com.dalravik.tingting.ui.adapter

interface ProgrammeClickListener {
    fun onClickProgramme(programme: String)
}
