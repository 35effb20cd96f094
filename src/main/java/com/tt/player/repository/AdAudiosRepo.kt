/*
 * Keeps ad audio records in the local database and downloads each ad's audio file, reporting
 * through a callback when the ad may go on. insertAdAudioAndDown stores the record with its target
 * path and starts a FileDownloader task via createDownloadTask. Three seconds later it abandons
 * the download if that download is still running. The idle flag, shared by the task listener, the
 * timeout and stopDownload, decides whether the timeout acts. queryAdAudio checks whether a stored
 * record matches the given ad and removes the stale file otherwise, while the other database
 * writes run on the IO scheduler inside lazy disposables.
 */
package com.tt.player.repository

import android.content.Context
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.util.FileDownloadUtils
import com.tt.base.repo.AbstractDataBaseRepository
import com.tt.base.repo.api.AdAudioBean
import com.tt.common.CommonEnvironment
import com.tt.common.bean.AdAudio
import com.tt.common.db.AdAudioDao
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * idle is true while no download runs. createDownloadTask sets it to false before start().
 * stopDownload and the listener's completed and error callbacks set it back to true.
 */
class AdAudiosRepo(context: Context) : AbstractDataBaseRepository<AdAudioBean>(context) {
    private val adDao: AdAudioDao
    //下载音频资源
    private var downloadTask: BaseDownloadTask? = null
    private var idle = true

    init {
        // The DAO is taken from the base repository's fileDataBase during construction, before any
        // method here can use it.
        adDao = fileDataBase.adAudioDao
    }

    override fun getServiceClass(): Class<AdAudioBean> {
        return AdAudioBean::class.java
    }


    /**
     * Does nothing while idle. Otherwise it drops the task and removes any file at the task's path,
     * so a partial file is not kept.
     */
    fun stopDownload() {
        if (!idle) {
            downloadTask?.pause()
            downloadTask?.setListener(null)
            val path = downloadTask?.path
            if (path != null && path.isNotEmpty()) {
                val file = File(path)
                if (file.exists()) {
                    file.delete()
                }
            }

            downloadTask = null
            idle = true
        }
    }

    /**
     * Deletes the row by ad_id only; the audio file on disk is left as it is.
     */
    fun deleteAdAudioBean(ad: AdAudio) {
        addLazyDisposable {
            Completable.fromAction {
                adDao.deleteById(ad.ad_id)
            }
                    .subscribeOn(Schedulers.io())
                    .subscribe()
        }
    }

    fun isIdle(): Boolean {
        return idle
    }

    /**
     * onTimerOverFunc is called by whichever ends the attempt first: the download listener, the
     * error handler or the timeout.
     */
    fun insertAdAudioAndDown(ad: AdAudio, onTimerOverFunc: (AdAudio) -> Unit) {
        addLazyDisposable {
            Observable.create<Long> { adAudioEmitter ->
                val dataDir =
                    CommonEnvironment.AppContextHolder.getAppContext().getExternalFilesDir("Ads")
                val dir = File(dataDir, "audio")
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                // The file name is the MD5 of ad_id plus .m4a, so the same ad always maps to the
                // same path under the external Ads/audio directory; a null ad_id throws here and
                // the throw reaches the error handler below.
                val outputFile = File(
                    dir,
                    FileDownloadUtils.md5(ad.ad_id!!) + ".m4a"
                )
                // The path is set on the ad before the insert, so the stored row and the download
                // task use the same path.
                ad.filePath = outputFile.absolutePath
                adDao.insert(ad)
                downloadTask = createDownloadTask(ad, onTimerOverFunc)
                // Completion is emitted right after the download starts, and delay holds it for 3
                // seconds before the completion handler runs on the main thread.
                adAudioEmitter.onComplete()
            }.delay(3, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                    }, {
                        // Errors from the setup above arrive at once, because delay does not hold
                        // errors back by default; the ad callback still runs in that case.
                        onTimerOverFunc.invoke(ad)
                    }, {
                        // 3 秒后仍在下载则放弃下载
                        if (!isIdle()) {
                            stopDownload()
                            deleteAdAudioBean(ad)
                            onTimerOverFunc.invoke(ad)
                        }
                    })
        }
    }

    fun queryAdAudio(ad: AdAudio, onAdAudioIsExist: (AdAudio) -> Unit, onNotExists: () -> Unit) {
        addLazyDisposable {
            adDao.getById(ad.ad_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The match relies on AdAudio's equality. A stored record that differs has
                        // its file deleted before onNotExists runs, and when getById signals an
                        // error only onNotExists runs.
                        if (it == ad) {
                            onAdAudioIsExist(it)
                        } else {
                            try {
                                val f = File(it.filePath!!)
                                f.delete()
                            } catch (se: SecurityException) {
                            }finally {
                                // Because onNotExists runs in finally, it runs even when deleting
                                // the file throws SecurityException.
                                onNotExists()
                            }


                        }
                    }, {
                        onNotExists()
                    })
        }
    }


    private fun createDownloadTask(
            ad: AdAudio,
            onTimerOverFunc: (AdAudio) -> Unit
    ): BaseDownloadTask {
        val newTask =
                FileDownloader.getImpl().create(ad.audio_url!!)
        // The download writes to the path stored by insertAdAudioAndDown, and setForceReDownload
        // makes it download again even when a file already exists at that path.
        newTask.setPath(ad.filePath!!)
        newTask.setForceReDownload(true)
        newTask.setListener(object : FileDownloadListener() {
            override fun pending(
                    task: BaseDownloadTask?,
                    soFarBytes: Int,
                    totalBytes: Int
            ) {
            }

            override fun warn(task: BaseDownloadTask?) {}

            // completed and error both reset idle, so the 3-second check later finds the repo idle
            // and does not call onTimerOverFunc again.
            override fun completed(task: BaseDownloadTask?) {
                setIdle(true)
                onTimerOverFunc.invoke(ad)
            }

            override fun error(task: BaseDownloadTask?, e: Throwable?) {
                setIdle(true)
                onTimerOverFunc.invoke(ad)
            }

            override fun paused(
                    task: BaseDownloadTask?,
                    soFarBytes: Int,
                    totalBytes: Int
            ) {
            }

            override fun progress(
                    task: BaseDownloadTask?,
                    soFarBytes: Int,
                    totalBytes: Int
            ) {
            }
        })
        // idle goes false before start(), so a listener callback that fires early is not
        // overwritten afterwards by this assignment.
        idle = false
        newTask.start()
        return newTask
    }

    /**
     * The listener callbacks call this, and the timeout in insertAdAudioAndDown reads the value
     * through isIdle.
     */
    fun setIdle(idle: Boolean) {
        this.idle = idle
    }

    fun updatePlayStatus(ad: AdAudio, played: Boolean) {
        addLazyDisposable {
            Completable.fromAction {
                // Writes the played flag for the ad's row off the main thread; nothing is reported
                // back to the caller.
                adDao.updatePlayed(ad.ad_id!!, played)
            }
                    .subscribeOn(Schedulers.io())
                    .subscribe()
        }
    }

}
