/*
 * Loads broadcast data from the server for the broadcast home page, radio categories, live shows,
 * hot radios and programs, a user's broadcast type, chat-room subscriptions and program
 * appointments. Each load method builds a RequestEntity holding a URL and parameters, calls
 * apiService, maps the reply through ServerResultFunction and converts failures before anything
 * reaches the caller. Results either go into a MutableLiveData field that callers observe or are
 * handed to lambdas through the small consumer classes. Every subscription is registered with
 * addDisposable. The LiveData-style loads share the entities field, while the callback-style loads
 * use a local entity instead.
 */
package com.dalravik.tingting.repository

import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.dalravik.tingting.api.BroadcastApi
import com.dalravik.tingting.bean.BroadcastBean
import com.dalravik.tingting.bean.BroadcastLiveList
import com.dalravik.tingting.bean.BroadcastingClassifyBean
import com.dalravik.tingting.bean.ChatRoomSubscribeBean
import com.dalravik.tingting.bean.HotProgramListBean
import com.dalravik.tingting.bean.HotRadioListBean
import com.dalravik.tingting.bean.IsLiveListBean
import com.dalravik.tingting.bean.UserLiveBean
import com.tt.base.repo.BaseRepository
import com.tt.base.repo.UrlErrorConsumer
import com.tt.base.utils.applyIoMainObservable
import com.tt.common.bean.Response
import com.tt.common.log.Logger
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ErrorHandlingTransformer
import com.tt.common.net.exception.ServerResultFunction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class BroadcastRepository : BaseRepository<BroadcastApi>() {

    /**
     * The LiveData-style loads overwrite this field. Each chain reads entities.url while it is
     * being built, right after the assignment, so a later call does not change the URL an earlier
     * error callback reports. Reading it before any load has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var entities: RequestEntity

    //首页信息
    val broadcastBean = MutableLiveData<BroadcastBean>()

    /**
     * Each call returns this same instance, so observers attached after an earlier call also
     * receive later results. It keeps the previous list until a new response arrives.
     */
    private val classifyList = MutableLiveData<MutableList<BroadcastingClassifyBean>>()

    private val liveList = MutableLiveData<MutableList<IsLiveListBean>>()

    private val hotRadioList = MutableLiveData<MutableList<HotRadioListBean>>()
    private val hotProgramList = MutableLiveData<MutableList<HotProgramListBean>>()

    /**
     * Logger.makeLogTag runs only on first use, which is the first postHotProgramList call.
     */
    private val TAG by lazy { Logger.makeLogTag(BroadcastRepository::class.java) }

    /**
     * Public and mutable so callers can observe it. postUserLive writes it from loadUserLive's
     * success path.
     */
    val userLive = MutableLiveData<UserLiveBean>()

    /**
     * 获取分类电台
     */
    fun loadClassifyList(type: Int): MutableLiveData<MutableList<BroadcastingClassifyBean>> {
        // The int type is sent as a string parameter, for example type 3 becomes "3".
        entities = RequestEntity(ApiUrls.broadcastClassUrl).also {
            it.add("type", type.toString())
        }
        // The schedulers are placed deliberately: the request runs on the io scheduler, and
        // observeOn moves delivery to the main thread. This matters because LiveData.value may
        // only be set on the main thread. Failures pass through ApiExceptionHandler before
        // reaching errorCallback, which is tagged with the request URL.
        addDisposable(apiService.getBroadcastClassify(entities.url, entities.paramsMap)
                .subscribeOn(Schedulers.io())
                .map(ServerResultFunction())
                .onErrorResumeNext(ApiExceptionHandler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Response<MutableList<BroadcastingClassifyBean>>> { classifyList.value = it.data },
                        errorCallback.withUrl(entities.url)))
        // Returned at once, before the response arrives. Callers must observe it rather than read
        // it immediately.
        return classifyList
    }


    /**
     * 广播首页信息
     */
    fun loadBroadcastBean() {
        entities = RequestEntity(ApiUrls.broadcastIndexUrl)
        addDisposable(apiService.getBroadcast(entities.url, entities.paramsMap)
                .subscribeOn(Schedulers.io())
                .map(ServerResultFunction())
                .onErrorResumeNext(ApiExceptionHandler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Response<BroadcastBean>> { broadcastBean.value = it.data },
                        errorCallback.withUrl(entities.url)))
    }

    val addOperation = 1
    val pageSize = 2   //每页条数

    /**
     *  广播直播列表
     */
    fun loadBroadcastLive(onSuccess: (result: BroadcastLiveList) -> Unit, onError: (result: ApiException2) -> Unit) {
        // Uses a local entity, so this call leaves the shared entities field untouched.
        val entity = RequestEntity(ApiUrls.broadcastLiveListV5Url)

        // Threading here comes from applyIoMainObservable rather than explicit schedulers.
        // LiveErrorHandler wraps a failure together with the URL into an ApiException2 for
        // onError, and SuccessDataConsumer passes the unwrapped data to onSuccess.
        addDisposable(apiService.getBroadcastLiveList(entity.url, entity.paramsMap)
                .applyIoMainObservable()
                .map(ServerResultFunction())
                .onErrorResumeNext(ErrorHandlingTransformer())
                .subscribe(SuccessDataConsumer(onSuccess),
                        LiveErrorHandler(entity.url, onError)))

    }


    /**
     * Both key and apt are always added, even when empty. loadUserLive, by contrast, skips an
     * empty apt.
     */
    fun getHotProgramList(key: String, apt: String): MutableLiveData<MutableList<HotProgramListBean>> {
        entities = RequestEntity(ApiUrls.hotProgramListUrl)
        entities.add("key", key)
        entities.add("apt", apt)

        // Inside also, this still refers to the repository, which is why postHotProgramList(this,
        // it) can write hotProgramList.
        return hotProgramList.also {
            addDisposable(apiService.getHotPrograms(entities.url, entities.paramsMap)
                    .subscribeOn(Schedulers.io())
                    .map(ServerResultFunction())
                    .onErrorResumeNext(ApiExceptionHandler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<Response<MutableList<HotProgramListBean>>> { postHotProgramList(this, it) },
                            errorCallback.withUrl(entities.url)))
        }
    }


    /**
     * Same flow as getHotRadioList, but it posts to liveList, using the broadcastShowingListUrl
     * request with a single key parameter.
     */
    fun getLiveList(key: String): MutableLiveData<MutableList<IsLiveListBean>> {
        entities = RequestEntity(ApiUrls.broadcastShowingListUrl)
        entities.add("key", key)
        return liveList.also {
            addDisposable(apiService.getIsLiveList(entities.url, entities.paramsMap)
                    .subscribeOn(Schedulers.io())
                    .map(ServerResultFunction())
                    .onErrorResumeNext(ApiExceptionHandler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<Response<MutableList<IsLiveListBean>>> { postLiveList(this, it) },
                            errorCallback.withUrl(entities.url)))
        }
    }

    fun getHotRadioList(key: String): MutableLiveData<MutableList<HotRadioListBean>> {
        entities = RequestEntity(ApiUrls.broadcastHotRadioListUrl)
        entities.add("key", key)
        return hotRadioList.also {
            addDisposable(apiService.getHotRadioList(entities.url, entities.paramsMap)
                    .subscribeOn(Schedulers.io())
                    .map(ServerResultFunction())
                    .onErrorResumeNext(ApiExceptionHandler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<Response<MutableList<HotRadioListBean>>> { postHotRadioList(this, it) },
                            errorCallback.withUrl(entities.url)))
        }
    }

    /**
     * Strips the Response wrapper and passes only response.data to the callback.
     * ChatRoomSuccessConsumer below behaves identically.
     */
    class SuccessDataConsumer<T>(private val onSuccess: (T) -> Unit) : Consumer<Response<T>> {

        override fun accept(response: Response<T>) = onSuccess(response.data)
    }

    /**
     * Converts an ApiException into an ApiException2 that carries the failing URL, then hands it
     * to the caller's lambda. LiveErrorHandler does the same thing.
     */
    class ProgramErrorHandler(url: String, private val onError: (ApiException2) -> Unit) : UrlErrorConsumer(url) {

        override fun onError(url: String, exception: ApiException) {

            val apiException = ApiException2(url, exception)
            onError(apiException)

        }
    }

    /**
     * Has no callback. It reports failures by setting errorLiveData on the given repository, so
     * loadChatRoomSubscribes, which takes no onError, surfaces its errors there.
     */
    class ErrorLiveDataHandler(url: String, private val repository: BroadcastRepository) : UrlErrorConsumer(url) {
        override fun onError(url: String, exception: ApiException) {
            val apiException = ApiException2(url, exception)
            repository.errorLiveData.value = apiException
        }
    }

    class LiveErrorHandler(url: String, private val onError: (ApiException2) -> Unit) : UrlErrorConsumer(url) {

        override fun onError(url: String, exception: ApiException) {

            val apiException = ApiException2(url, exception)
            onError(apiException)

        }
    }

    class ChatRoomSuccessConsumer<T>(private val onSuccess: (T) -> Unit) : Consumer<Response<T>> {

        override fun accept(response: Response<T>) = onSuccess(response.data)
    }

    /**
     * Ignores the emitted value and only signals success. updateProgramOperation uses it because
     * callers need no response body.
     */
    class CompletionConsumer<T>(private val onSuccess: () -> Unit) : Consumer<T> {

        override fun accept(ignore: T) = onSuccess()
    }

    /**
     * The repository is passed explicitly even though callers pass this. The list is taken from
     * response.data without copying.
     */
    private fun postLiveList(repository: BroadcastRepository, response: Response<MutableList<IsLiveListBean>>) {
        repository.liveList.value = response.data

    }

    private fun postHotRadioList(repository: BroadcastRepository, response: Response<MutableList<HotRadioListBean>>) {
        repository.hotRadioList.value = response.data

    }

    private fun postHotProgramList(repository: BroadcastRepository, response: Response<MutableList<HotProgramListBean>>) {
        // Logs the call before publishing, so the log shows each successful hot-program response.
        Logger.info(repository.TAG, "getHotProgramList")
        repository.hotProgramList.value = response.data

    }


    /**
     * 用户广播类型查询
     */
    fun loadUserLive(userId: String, apt: String) {
        entities = RequestEntity(ApiUrls.ttUserLiveUrl)
        entities.add("h_user_id", userId)
        // TextUtils.isEmpty is true for both null and "", so apt is sent only when it has content.
        if (!TextUtils.isEmpty(apt)) {
            entities.add("apt", apt)
        }
        addDisposable(apiService.getUserLive(entities.url, entities.paramsMap)
                .subscribeOn(Schedulers.io())
                .map(ServerResultFunction())
                .onErrorResumeNext(ApiExceptionHandler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Response<UserLiveBean>> { postUserLive(this, it) },
                        errorCallback.withUrl(entities.url)))

    }

    private fun postUserLive(repository: BroadcastRepository, response: Response<UserLiveBean>) {
        repository.userLive.value = response.data

    }

    /**
     * 查询用户订阅的聊天室信息
     */
    fun loadChatRoomSubscribes(onSuccess: (List<ChatRoomSubscribeBean>) -> Unit) {
        // Local entity again, with type fixed to "12" rather than taken from a parameter.
        val entity = RequestEntity(ApiUrls.chatroomSubscribeListUrl)
        entity.add("type", "12")

        // Success hands response.data to onSuccess. Errors go to errorLiveData through
        // ErrorLiveDataHandler, which holds a reference to this repository for as long as the
        // subscription lives.
        addDisposable(apiService.getChatRoomSubscribe(entity.url, entity.paramsMap)
                .applyIoMainObservable()
                .map(ServerResultFunction())
                .onErrorResumeNext(ErrorHandlingTransformer())
                .subscribe(ChatRoomSuccessConsumer(onSuccess),
                        ErrorLiveDataHandler(entity.url, this)))

    }

    /**
     * 广播订阅操作
     */
    fun updateProgramOperation(operation: Int, id: String, onSuccess: () -> Unit, onError: (ApiException2) -> Unit) {
        // operation is sent as its string form, so an operation of 1 is sent as "1". The program
        // id goes as h_program_id.
        val entity = RequestEntity(ApiUrls.broadcastLiveAppointmentUrl)
                .also {
                    it.add("h_program_id", id)
                    it.add("operation", operation.toString())
                }
        addDisposable(apiService.broadcastAction(entity.url, entity.paramsMap)
                .applyIoMainObservable()
                .map(ServerResultFunction())
                .onErrorResumeNext(ErrorHandlingTransformer())
                .subscribe(CompletionConsumer(onSuccess),
                        ProgramErrorHandler(entity.url, onError)))

    }

    /**
     * Returns the Class of BroadcastApi, matching the type argument given to BaseRepository.
     */
    override fun getServiceClass(): Class<BroadcastApi> {
        return BroadcastApi::class.java
    }

}
