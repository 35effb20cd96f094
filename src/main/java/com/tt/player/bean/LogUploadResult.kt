/*
 * Holds the single file_name field of a log upload result.
 */
package com.tt.player.bean

data class LogUploadResult(
        val file_name: String
)
