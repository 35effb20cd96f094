/*
 * Applies a like result to the live model: it passes the result's succ flag to setRoomMode, then
 * logs the model's resulting sendStatus.
 */
package com.dalravik.tingting.viewmodel

import com.dalravik.tingting.bean.LikeDataInfo
import com.tt.common.log.Logger

internal class LikeResultCallback(private val model: LiveViewModel) : (LikeDataInfo) -> Unit {
        private fun applyLikeResult(likeIt: LikeDataInfo) {
            model.setRoomMode(likeIt.succ)
            Logger.d("likeTimer5", "可上传标识:" + model.sendStatus)
        }

        override fun invoke(likeIt: LikeDataInfo) {
            applyLikeResult(likeIt)
        }
    }
