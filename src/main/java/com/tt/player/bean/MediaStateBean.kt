/*
 * Pairs a media id with an integer state for state listeners.
 */
package com.tt.player.bean

data class MediaStateBean(val mediaId : String,val mediaState : Int)
