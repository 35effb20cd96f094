/*
 * Holds a single shared string constant, referenced by name elsewhere.
 */
package com.dalravik.tingting.ui.adapter

object CameraActions {
    const val openCameraAction = "TTFM::ACTION_OPEN_CAMERA"
}
