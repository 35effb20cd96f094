/*
 * Error consumer for playlist reloads, which wraps the API failure together with its URL and then
 * runs the optional failure callback.
 */
package com.tt.player.viewmodel

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

internal class PlaylistErrorCallback(
    url: String,
    private val onFailure: (() -> Unit)?
) :
    UrlErrorConsumer(url) {
    override fun onError(url: String, e: ApiException) {
        ApiException2(url, e)

        onFailure?.invoke()
    }

}
