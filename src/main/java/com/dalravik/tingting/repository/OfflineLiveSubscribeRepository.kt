/*
 * Keeps a user's live-subscribe records in a local database table through offlineDao, and talks to
 * the chat-room subscribe API through apiService. Database methods run their DAO work inside
 * Observable.create on the io scheduler and deliver the outcome on the main thread to the caller's
 * onSuccess or onError lambdas. Network methods unwrap the reply with ServerResultFunction,
 * convert failures with an error transformer, then use ListResponseConsumer or ServerTimeConsumer
 * on success and a URL-bound error consumer on failure. Every subscription is handed to
 * addDisposable.
 */
package com.dalravik.tingting.repository

import android.content.Context
import com.dalravik.tingting.api.ChatRoomSubscribeApi
import com.dalravik.tingting.bean.ChatRoomSubscribeBean
import com.tt.base.repo.AbstractDataBaseRepository
import com.tt.base.utils.applyIoMainFlowable
import com.tt.base.utils.applyIoMainObservable
import com.tt.common.bean.OfflineLiveSubscribeBean
import com.tt.common.db.OfflineLiveSubscribeDao
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ErrorHandlingTransformer
import com.tt.common.net.exception.ServerResultFunction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable

class OfflineLiveSubscribeRepository(context: Context) :
    AbstractDataBaseRepository<ChatRoomSubscribeApi>(context) {

    /**
     * Taken once from the base class's fileDataBase at construction; the query, insert, delete and
     * clear methods below all go through it.
     */
    private val offlineDao: OfflineLiveSubscribeDao = fileDataBase.offlineLiveSubscribeDao

    override fun getServiceClass(): Class<ChatRoomSubscribeApi> = ChatRoomSubscribeApi::class.java

    /**
     * Requests the subscribe list with type fixed to "6"; on success onSuccess gets the list and
     * the response's server_time via ListResponseConsumer, and failures are wrapped with the URL
     * and set on errorLiveData.
     */
    fun fetchOnlineChatRooms(onSuccess: (list: List<ChatRoomSubscribeBean>, serverTime: Int) -> Unit) {
        RequestEntity(ApiUrls.chatroomSubscribeListUrl).also { re ->
            re.addParam("type", "6")
            // onErrorResumeNext comes after map, so errors raised by ServerResultFunction while
            // unwrapping the reply also pass through ErrorHandlingTransformer before the error
            // consumer sees them.
            val disposable = apiService.fetchChatRoomSubscribes(re.url, re.paramsMap)
                    .applyIoMainObservable()
                    .map(ServerResultFunction<List<ChatRoomSubscribeBean>>())
                    .onErrorResumeNext(ErrorHandlingTransformer<List<ChatRoomSubscribeBean>>())
                    .subscribe(ListResponseConsumer(onSuccess), ChatRoomErrorLiveDataCallback(re.url, this))
            addDisposable(disposable)
        }
    }

    fun fetchOfflineList(onSuccess: (List<OfflineLiveSubscribeBean>) -> Unit) {
        // The source emits nothing, so onSuccess is never called
        val disposable = Observable.create<List<OfflineLiveSubscribeBean>> {
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe() {
                onSuccess.invoke(it)
            }
        addDisposable(disposable)
    }

    /**
     * Looks up one stored subscription by live id and user; a found row goes to onSuccess, and a
     * missing row becomes an error whose message reaches onError.
     */
    fun queryOfflineSubscribe(h_live_id: String, userId: String, onSuccess: (item: OfflineLiveSubscribeBean) -> Unit, onError: (message: String) -> Unit) {
        // Because of subscribeOn(Schedulers.io()), this lambda and its DAO call run on an io
        // thread, not on the caller's thread.
        val disposable = Observable.create<OfflineLiveSubscribeBean> {
            val data = offlineDao.getSubscribe(h_live_id, userId)
            if (data != null) {
                // Exactly one item is emitted, so onSuccess fires at most once per call.
                it.onNext(data)
            } else {
                it.onError(Throwable("Offline data is empty"))
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onSuccess.invoke(it)
            }, {
                // A throwable without a message reaches onError as an empty string.
                onError.invoke(it?.message ?: "")
            })
        addDisposable(disposable)
    }

    /**
     * Prunes expired rows, then inserts bean; onSuccess runs only when insertSubscribe returns a
     * value above zero, and anything else ends in onError.
     */
    fun insertOfflineSubscribe(bean: OfflineLiveSubscribeBean, time: Int, onSuccess: () -> Unit, onError: (message: String) -> Unit) {
        val disposable = Observable.create<Boolean> {
            // Runs before the insert is attempted, so expired rows are removed even when the
            // insert then fails.
            offlineDao.deleteExpiredSubscribes(time)
            if (offlineDao.insertSubscribe(bean) > 0) {
                it.onNext(true)
            } else {
                it.onError(Throwable("Insert Offline Live Subscribe is error"))
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onSuccess.invoke()
            }, {
                onError.invoke(it?.message ?: "")
            })
        addDisposable(disposable)
    }

    /**
     * Reads the stored row first, so onSuccess receives the database copy rather than the passed
     * bean; a missing row and a delete count of zero both end in the same error message.
     */
    fun deleteOfflineSubscribe(bean: OfflineLiveSubscribeBean, onSuccess: (item: OfflineLiveSubscribeBean) -> Unit, onError: (message: String) -> Unit) {
        val disposable = Observable.create<OfflineLiveSubscribeBean> {
            val data = offlineDao.getSubscribe(bean.h_live_id, bean.userId)
            if (data == null) {
                it.onError(Throwable("delete Offline Live Subscribe (single) is error"))
            } else {
                // Deletes by the stored row's h_live_id and the passed bean's userId, both of
                // which matched the lookup just above.
                if (offlineDao.deleteSubscribe(data.h_live_id, bean.userId) > 0) {
                    it.onNext(data)
                } else {
                    it.onError(Throwable("delete Offline Live Subscribe (single) is error"))
                }
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onSuccess.invoke(it)
            }, {
                onError.invoke(it?.message ?: "")
            })
        addDisposable(disposable)
    }

    /**
     * Posts a subscribe change for programId with type, st, content and operation; on success the
     * optional callback gets the response's server_time, on failure errorCallback gets the code
     * and message, and either may be null.
     */
    fun updateChatRoomSubscribe(programId: String, content: String, operation: Int, source_type: Int, type: Int, st: Int, callback: ((Int) -> Unit)? = null, errorCallback: ((Int, String) -> Unit)? = null) {
        RequestEntity(ApiUrls.chatroomSubscribeUrl).also { re ->
            re.addParam("type", type.toString())
            re.addParam("st", st.toString())
            re.addParam("content", content)
            re.addParam("operation", operation.toString())
            re.addParam("h_program_id", programId)
            // source_type is sent only when it is 1 or 2; any other value, for example 0, leaves
            // the parameter out of the request.
            if (source_type == 1 || source_type == 2) re.addParam("source_type", source_type.toString())
            // ApiExceptionHandler follows map here, so errors raised while unwrapping the server
            // result are converted too before ErrorMessageCallback receives them with re.url.
            val disposable = apiService.updateChatRoomSubscribe(map = re.paramsMap)
                .applyIoMainFlowable()
                .map(ServerResultFunction<Any>())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(ApiExceptionHandler<Any>())
                .subscribe(ServerTimeConsumer<Any>(callback), ErrorMessageCallback(re.url, errorCallback))
            addDisposable(disposable)
        }
    }

    /**
     * Empties the offline table on an io thread and then calls onSuccess on the main thread.
     */
    fun clearOfflineSubscribes(onSuccess: () -> Unit) {
        val disposable = Observable.create<Boolean> {
            offlineDao.deleteAll()
            // This single emission, sent once deleteAll has returned, is what triggers onSuccess.
            it.onNext(true)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe() {
                onSuccess()
            }
        addDisposable(disposable)
    }

}
