/*
 * Sends files to the server as multipart uploads through Retrofit and RxJava and reports each
 * outcome to callbacks, and on one path also to LiveData. Each upload method builds a
 * RequestEntity with form params and stores it in the shared entities field. It then wraps the
 * file in an f_data part, maps the reply through ServerResultFunction and
 * ErrorHandlingTransformer, and subscribes. The small Consumer and UrlErrorConsumer classes below
 * unwrap Response data, or wrap an ApiException in a RequestException for the caller. uploadAudio
 * goes through its own Retrofit service so it can report byte progress, while the other paths use
 * the base apiService.
 */
package com.tt.player.repository

import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.tt.base.bean.FileUploadResInfo
import com.tt.base.repo.BaseRepository
import com.tt.base.repo.UrlErrorConsumer
import com.tt.base.utils.RxUtils
import com.tt.common.bean.FileUploadEnum
import com.tt.common.bean.Response
import com.tt.common.log.Logger
import com.tt.common.net.HttpClientConfig
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.converter.ApiConverterFactory
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ErrorHandlingTransformer
import com.tt.common.net.exception.RequestException
import com.tt.common.net.exception.ServerResultFunction
import com.tt.common.net.upload.ProgressListener
import com.tt.common.net.upload.ProgressRequestBody
import com.tt.player.bean.LogUploadResult
import com.tt.player.repository.m.UploadApi
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.io.File

class FileUploadRepository: BaseRepository<UploadApi>() {
    private var uploadRetrofit: Retrofit
    private var uploadService: UploadApi


    /**
     * Builds a second Retrofit instance on apiHost, used only by uploadAudio. setTrustAll(false)
     * is applied to the configuration returned by getInstance before buildClient, so this client
     * is built with that setting.
     */
    init {
        val clientConfig = HttpClientConfig.getInstance()
        clientConfig.setTrustAll(false)
        val builder = Retrofit.Builder()
            .client(clientConfig.buildClient())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(ApiConverterFactory.createDefault())
            .baseUrl(ApiUrls.apiHost)
        uploadRetrofit = builder.build()
        uploadService = uploadRetrofit.create(getServiceClass())
    }

    override fun getServiceClass(): Class<UploadApi> {
        return UploadApi::class.java
    }

    /**
     * Disposable of the most recent uploadFile or uploadSupportMessage request, so a caller can
     * cancel it; uploadAudio and uploadLog leave it unchanged.
     */
    var lastRequest: Disposable? = null
        private set


    /**
     * Uploads an audio file with type AUDIO_FILE and reports bytes sent through progress; the
     * result goes only to the callbacks, never to uploadResult.
     */
    fun uploadAudio(fileUrl: String, success: (FileUploadResInfo) -> Unit, fail: (RequestException) -> Unit, progress: (Long, Long) -> Unit){
        val entity = RequestEntity(ApiUrls.uploadUrl)
        entity.addParam("type", FileUploadEnum.AUDIO_FILE.value.toString())

        // entities is shared by every upload method; it is read right after being set here, so the
        // url and params below belong to this call.
        entities = entity

        val file = File(fileUrl)
        val fileBody = ProgressRequestBody(file, UploadProgressListener(progress))
        val filePart = MultipartBody.Part.createFormData("f_data", file.name, fileBody)
        val observer = RxUtils.applyIoMainObservable(uploadService
            .updateImage(entities.url, filePart, entities.paramsMap))
            .map(ServerResultFunction())
            .onErrorResumeNext(ErrorHandlingTransformer())
            .subscribe(UploadSuccessConsumer(success), UploadErrorHandler(entities.url, fail))

        // Registered with addDisposable; lastRequest is not updated on this path.
        addDisposable(observer)
    }

    /**
     * Request entity of the latest upload call; as lateinit, reading it before any upload method
     * has run throws UninitializedPropertyAccessException.
     */
    private lateinit var entities: RequestEntity

    /**
     * One LiveData shared by all uploadFile calls; each success overwrites the value, so observers
     * only see the latest result.
     */
    val uploadResult = MutableLiveData<FileUploadResInfo?>()

    /** Where a failed upload is published (LiveUploadErrorHandler sets it). */
    fun uploadErrorLiveData() = errorLiveData

    /**
     * 上传文件
     */
    fun uploadFile(fileType: FileUploadEnum, chatroomId: String? = "", fileUrl: String, success: ((FileUploadResInfo) -> Unit)? = null,
                   fail: ((RequestException) -> Unit)? = null): MutableLiveData<FileUploadResInfo?> {
        val entity = RequestEntity(ApiUrls.uploadUrl)
        entity.addParam("type", fileType.value.toString())
        // chatroom_id is sent only for ROOM_IMG with a non-empty id: ROOM_IMG with "42" adds it,
        // while ROOM_IMG with "" or any other type does not.
        if (!TextUtils.isEmpty(chatroomId) && fileType == FileUploadEnum.ROOM_IMG) {
            entity.addParam("chatroom_id", chatroomId)
        }

        entities = entity

        val file = File(fileUrl)
        val fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val filePart = MultipartBody.Part.createFormData("f_data", file.name, fileBody)
        val observer = RxUtils.applyIoMainObservable(apiService
            .updateImage(entities.url, filePart, entities.paramsMap))
            .map(ServerResultFunction())
            .onErrorResumeNext(ErrorHandlingTransformer())
            .subscribe({
                // uploadResult is updated before success runs.
                uploadResult.value = it.data
                success?.invoke(it.data)
            }, LiveUploadErrorHandler(entities.url, this, fail))

        lastRequest = observer
        observer?.let { addDisposable(it) }

        // Returns the same shared LiveData on every call, not a per-request one.
        return uploadResult
    }

    /**
     * 上传文件
     */
    fun uploadFileWithoutRoom(fileType: FileUploadEnum, fileUrl: String,
                              success: ((FileUploadResInfo) -> Unit)? = null,
                              fail: ((RequestException) -> Unit)? = null)
            : MutableLiveData<FileUploadResInfo?> {

        // Passing an empty chatroomId means chatroom_id is never sent, whatever fileType is.
        val tmp = uploadFile(fileType, "", fileUrl, success, fail)

        return tmp
    }

    fun uploadSupportMessage(programId: String, chatroomId: String? = "", fileUrl: String, txt: String,
                             support_msg:String = "", success: ((FileUploadResInfo) -> Unit)? = null,
                             fail: ((RequestException) -> Unit)? = null) {
        // Posts to scanUrl; txt is included only when non-empty, while h_program_id, chatroom_id
        // and support_msg are always added.
        val entity = RequestEntity(scanUrl)
        if (!TextUtils.isEmpty(txt)) {
            entity.addParam("txt", txt)
        }
        entity.addParam("h_program_id", programId)
        entity.addParam("chatroom_id", chatroomId)
        entity.addParam("support_msg", support_msg)

        entities = entity

        val file = File(fileUrl)
        val fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val filePart = MultipartBody.Part.createFormData("f_data", file.name, fileBody)
        val observer = RxUtils.applyIoMainObservable(apiService
            .updateImage(entities.url, filePart, entities.paramsMap))
            .map(ServerResultFunction())
            .onErrorResumeNext(ErrorHandlingTransformer())
            .subscribe(ResponseConsumer(success), LiveUploadErrorHandler2(entities.url, fail))

        lastRequest = observer
        observer?.let { addDisposable(it) }
    }

    /**
     * Uploads a log file with its type and date and passes the server's file_name to success; the
     * Disposable is returned to the caller instead of being registered with addDisposable or
     * stored in lastRequest.
     */
    fun uploadLog(type:String, date:String, filePath:String, success: (String) -> Unit, fail: (RequestException) -> Unit):Disposable? {
        val entity = RequestEntity(ApiUrls.uploadLogUrl)
        entity.addParam("type", type)
        entity.addParam("date", date)

        entities = entity

        val file = File(filePath)
        val fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val filePart = MultipartBody.Part.createFormData("f_data", file.name, fileBody)
        // No RxUtils.applyIoMainObservable wrapper is applied here, unlike the other uploads.
        val observer = apiService
            .updateLog(entities.url, filePart, entities.paramsMap)
            .map(ServerResultFunction())
            .onErrorResumeNext(ErrorHandlingTransformer())
            .subscribe(LogUploadConsumer(success), LogUploadErrorHandler(entities.url, fail))

        return observer

    }

    companion object {
        /**
         * Built from apiHost when the companion object is first initialized.
         */
        val scanUrl: String = ApiUrls.apiHost + "/upload/scan"
    }
}

/**
 * Casts the emitted item to Response<LogUploadResult> and hands data.file_name to the callback; an
 * item of another type throws ClassCastException.
 */
class LogUploadConsumer(private val callback: (String) -> Unit): Consumer<Any> {
    override fun accept(t: Any) {
        val res = t as Response<LogUploadResult>
        callback.invoke(res.data.file_name)
    }

}

/**
 * Unwraps Response data for uploadAudio's success callback; the cast to Response<T> is unchecked
 * because T is erased at runtime.
 */
class UploadSuccessConsumer<T>(private val callback: (T) -> Unit): Consumer<Any> {
    override fun accept(t: Any) {
        val res = t as Response<T>
        callback.invoke(res.data)
        Logger.debug("FileUpload", "success")
    }

}


/**
 * Forwards raw byte counts to the lambda; for example, 512 of 2048 bytes lets the caller show 25%.
 */
class UploadProgressListener(private val progress: (Long, Long) -> Unit):ProgressListener() {
    override fun onProgress(bytesWritten: Long, contentLength: Long) {
        Logger.debug("FileUpload", "bytesWritten：[$bytesWritten]::contentLength:[$contentLength]")
        progress.invoke(bytesWritten, contentLength)
    }

}

/**
 * Wraps the url and ApiException in a RequestException for uploadAudio's fail callback, then logs
 * its displayMessage.
 */
class UploadErrorHandler(url: String, var callback: (RequestException) -> Unit) : UrlErrorConsumer(url) {
    override fun onError(url: String, exception: ApiException) {
        val handler: RequestException = RequestException(url, exception)
        callback.invoke(handler)
        Logger.debug("FileUpload", "exception:" + handler.exception.displayMessage)
    }

}


/**
 * Error path for uploadFile: publishes the RequestException to the repository's errorLiveData
 * first, then calls the optional callback.
 */
class LiveUploadErrorHandler(
    url: String,
    var repository: FileUploadRepository,
    var callback: ((RequestException) -> Unit)?
) : UrlErrorConsumer(url) {

    override fun onError(url: String, exception: ApiException) {
        val handler = RequestException(url, exception)
        repository.errorLiveData.value = handler
        callback?.invoke(handler)
    }

}

/**
 * Success path for uploadSupportMessage; with a null callback the data is dropped.
 */
class ResponseConsumer<T>(private val callback: ((T) -> Unit)?): Consumer<Any> {
    override fun accept(any: Any) {
        val res = any as Response<T>
        callback?.invoke(res.data)
    }
}

/**
 * Error path for uploadSupportMessage; unlike LiveUploadErrorHandler, it posts nothing to
 * LiveData.
 */
class LiveUploadErrorHandler2(url: String, val callback: ((RequestException) -> Unit)?)
    : UrlErrorConsumer(url) {
    override fun onError(url: String, exception: ApiException) {
        val handler: RequestException = RequestException(url, exception)
        callback?.invoke(handler)
    }
}

/**
 * Error path for uploadLog; wraps the failure with no logging and no LiveData update.
 */
class LogUploadErrorHandler(url: String, private val callback: (RequestException) -> Unit)
    : UrlErrorConsumer(url) {
    override fun onError(url: String, exception: ApiException) {
        val handler: RequestException = RequestException(url, exception)
        callback.invoke(handler)
    }

}
