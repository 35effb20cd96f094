/*
 * Lazily builds a file-private log tag from the ProgramDetailsActivity class.
 */
package com.dalravik.tingting.ui.activity

import com.tt.common.log.Logger

private val mTag by lazy { Logger.getTag(ProgramDetailsActivity::class.java) }
