/*
 * Wraps the audio position DAO from the app-wide database with one blocking lookup by album and
 * item id, one deferred insert exposed as a Completable, and one Single query.
 */
package com.tt.base.repo

import com.tt.common.CommonEnvironment
import com.tt.common.bean.AudioPositionBean
import com.tt.common.db.AppDatabase
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Single

class AudioPositionRepository {

    private val audioPositionDao = AppDatabase.getInstance(CommonEnvironment.getAppContext()).audioPositionDao

    fun getAudioPosition(albumId: String, id: String): AudioPositionBean? {
        return audioPositionDao.findPosition(albumId, id)
    }

    fun saveAudioPosition(pos: AudioPositionBean): Completable {
        // The Completable is cold, so the insert runs only when subscribed, on the subscriber's
        // thread because no scheduler is set here.
        return Completable.create { insertAudioPosition(pos, it) }
    }

    private fun insertAudioPosition(pos: AudioPositionBean, emitter: CompletableEmitter) {
        audioPositionDao.insert(pos)
        emitter.onComplete()
    }

    fun observeAudioPosition(audioId: String, albumId: String): Single<AudioPositionBean> {
        // The DAO takes albumId first, so the arguments are passed in the reverse of this method's
        // parameter order.
        return audioPositionDao.observePosition(albumId, audioId)
    }
}
