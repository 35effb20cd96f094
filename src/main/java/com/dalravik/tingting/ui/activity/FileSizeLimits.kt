/*
 * Caps file size at 500 * 1024 * 1024 = 524,288,000 bytes, which fits in an Int.
 */
package com.dalravik.tingting.ui.activity

object FileSizeLimits {
    const val MAX_FILE_SIZE = 500 * 1024 * 1024
}
