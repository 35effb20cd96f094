/*
 * Connects a screen to three repositories that upload an audio file, release it as an album entry
 * and check text, and relays each outcome to a callback the screen registers. Upload and
 * text-check results come back through lambdas passed to the repositories. Release results arrive
 * only through albumObserver and errorObserver, which the caller must attach itself. Set the
 * listeners before starting a request, because a result that arrives while its listener is null is
 * dropped. Pending work is disposed in onCleared, or earlier through cancelRequests.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.Observer
import com.dalravik.tingting.bean.ResultUploadAlbumBean
import com.dalravik.tingting.repository.AlbumUploadRepository
import com.dalravik.tingting.repository.ChatRoomRepository
import com.tt.base.bean.FileUploadResInfo
import com.tt.common.net.exception.CustomException
import com.tt.player.repository.FileUploadRepository

class ReleasedAudioViewModel(application: Application) : AndroidViewModel(application) {

    private val uploadRepository:FileUploadRepository = FileUploadRepository()
    val releaseRepository: AlbumUploadRepository = AlbumUploadRepository()
    private val textCheckRepository: ChatRoomRepository = ChatRoomRepository()
    private var uploadListener:FileUploadCallback?=null
    private var releaseListener:ReleaseAudioCallback?=null
    private var checkTextListener:CheckTextCallback?=null


    /**
     * Both observers are created once in init, so every read returns the same instance. A null
     * album is ignored, while a null error is still passed on to releaseAudioFail.
     */
    val albumObserver: Observer<ResultUploadAlbumBean>
    val errorObserver: Observer<CustomException>


    init {
        albumObserver = Observer {
            onAlbumUploaded(it)
        }
        errorObserver = Observer {
            onAlbumReleaseFailed(it)
        }
    }

    private fun onUploadSuccess(it:FileUploadResInfo){
        uploadListener?.onSuccess(it)
    }

    private fun onUploadError(it:CustomException){
        uploadListener?.onError(it)
    }

    private fun onUploadProgress(currentBytes:Long,contentLength:Long){
        uploadListener?.onProgress(currentBytes,contentLength)
    }

    private fun onAlbumUploaded(it:ResultUploadAlbumBean?){
       if (it!=null) {
           releaseListener?.releaseAudioSuccess(it.h_album_id,it.album_name)
       }
    }

    private fun onAlbumReleaseFailed(it:CustomException?){
        releaseListener?.releaseAudioFail(it)
    }

    private fun checkTextSuccess(){
        checkTextListener?.onCheckTextSuccess()
    }

    private fun checkTextFail(it: CustomException){
        checkTextListener?.onCheckTextFail(it)
    }

    fun setUploadListener(mUploadListener:FileUploadCallback){
        uploadListener=mUploadListener
    }

    fun setReleaseListener(mReleaseListener:ReleaseAudioCallback){
        releaseListener=mReleaseListener
    }

    fun setCheckTextListener(mCheckTextListener:CheckTextCallback){
        checkTextListener=mCheckTextListener
    }
    /**
     * Progress is reported as bytes sent so far and total content length; for example, 512000 of
     * 2048000 means a quarter is done.
     */
    fun uploadFileAudio(fileAudioPath:String){
        uploadRepository.uploadAudio(fileAudioPath,
        {
            onUploadSuccess(it)
        },{
            onUploadError(it)
        },{currentBytes:Long,contentLength:Long->
            onUploadProgress(currentBytes,contentLength)
        })
    }

    /**
     * This returns no result of its own, so the outcome reaches releaseListener only through
     * albumObserver or errorObserver.
     */
    fun releaseAudio(title:String,path:String){
        releaseRepository.uploadAlbumAudio(title,path)
    }

    fun checkText(text:String){
        textCheckRepository.checkText(text,
                {
                    checkTextSuccess()
                },{
            checkTextFail(it)
        })
    }

    fun getTextCheckRepository():ChatRoomRepository{
        return textCheckRepository
    }

    fun getUploadRepository():FileUploadRepository{
        return uploadRepository
    }

    /**
     * Unlike onCleared, this leaves textCheckRepository alone, so a pending checkText call is not
     * cleared.
     */
    fun cancelRequests(){
        uploadRepository.clearDisposables()
        releaseRepository.clearDisposables()
    }

    override fun onCleared() {
        super.onCleared()
        releaseRepository.clearDisposables()
        uploadRepository.clearDisposables()
        textCheckRepository.clearDisposables()
    }
}
