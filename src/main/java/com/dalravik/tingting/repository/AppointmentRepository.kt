/*
 * Keeps program appointments in a local database table and calls the remote subscribe endpoints.
 * The local methods (load, clear, delete, insert) each wrap one DAO call in an Observable that
 * runs on the io scheduler and reports back on the main thread. The remote methods build a
 * RequestEntity, run the response through ServerResultFunction and ErrorHandlingTransformer, and
 * hand success or ApiException to small nested consumer classes. Every subscription goes to
 * addDisposable so the base repository holds it. List-loading errors land in the shared
 * errorLiveData, while subscribe errors go only to the caller's callback.
 */
package com.dalravik.tingting.repository

import android.content.Context
import com.dalravik.tingting.api.ProgramAppointmentApi
import com.dalravik.tingting.bean.ApptDoneProgramInfo
import com.dalravik.tingting.bean.ApptDoneProgramList
import com.tt.base.repo.AbstractDataBaseRepository
import com.tt.base.repo.UrlErrorConsumer
import com.tt.base.utils.applyIoMainObservable
import com.tt.common.bean.RecordProgramAppointment
import com.tt.common.bean.Response
import com.tt.common.db.ProgramAppointDao
import com.tt.common.net.RequestEntity
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiError
import com.tt.common.net.exception.ErrorHandlingTransformer
import com.tt.common.net.exception.ServerResultFunction
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class AppointmentRepository(context: Context) : AbstractDataBaseRepository<ProgramAppointmentApi>(context) {
    /**
     * Taken from the base class's fileDataBase once, at construction, and shared by every local
     * operation below.
     */
    private val appointmentDao: ProgramAppointDao = fileDataBase.programAppointDao

    override fun getServiceClass() = ProgramAppointmentApi::class.java

    /**
     * Reads all stored rows on an io thread, emits them once, and calls onSuccess on the main
     * thread with the full list.
     */
    fun loadAppointments(onSuccess: (List<RecordProgramAppointment>) -> Unit) {
        val disposable = Observable.create<List<RecordProgramAppointment>> {
            it.onNext(appointmentDao.getAllAppointments())
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    onSuccess(it)
                })
        addDisposable(disposable)
    }

    fun loadSubscribedPrograms(onSuccess: (List<ApptDoneProgramInfo>) -> Unit) {
        // The path is relative; request.url and paramsBody are passed as they are to
        // programAppointmentList.
        val request = RequestEntity("/headline/subscribe_list")
        val disposable = apiService.programAppointmentList(request.url, request.paramsBody)
                .applyIoMainObservable()
                .map(ServerResultFunction())
                .compose(ErrorHandlingTransformer())
                .subscribe(SubscribeListConsumer(onSuccess), SubscribeListErrorCallback(request.url, this))
        addDisposable(disposable)
    }

    /**
     * Expects the unwrapped result to be a Response whose data is an ApptDoneProgramList; any
     * other payload type throws a ClassCastException inside accept instead of reaching the
     * callback.
     */
    class SubscribeListConsumer(private val callback: (List<ApptDoneProgramInfo>) -> Unit) : Consumer<Any> {
        override fun accept(o: Any) {
            val body = (o as Response<*>)
            val list = (body.data as ApptDoneProgramList).list
            callback(list)
        }
    }

    /**
     * Reports list failures through the repository's errorLiveData rather than a per-call
     * callback, so any observer of that LiveData sees them.
     */
    class SubscribeListErrorCallback(url: String, private val repo: AppointmentRepository) : UrlErrorConsumer(url) {
        override fun onError(url: String, exception: ApiException) {
            repo.errorLiveData.value = ApiError(url, exception)
        }
    }

    /**
     * All three values are sent as strings; for example programSt 1700000000 becomes "1700000000",
     * and action is sent as its decimal digits.
     */
    fun subscribeProgram(action: Int, id: String, programSt: Long, onSuccess: () -> Unit, onError: (ApiError) -> Unit) {
        val request = RequestEntity("/headline/subscribe")
        request.addParam("program_id", id)
        request.addParam("program_st", programSt.toString())
        request.addParam("action", action.toString())
        val disposable = apiService.programAppointmentAction(request.url, request.paramsBody)
                .applyIoMainObservable()
                .map(ServerResultFunction())
                .compose(ErrorHandlingTransformer())
                .subscribe(SubscribeConsumer(onSuccess), SubscribeErrorCallback(request.url, onError))
        addDisposable(disposable)
    }

    /**
     * Success needs only the cast to Response to pass; the body's content is not read before the
     * callback runs.
     */
    class SubscribeConsumer(private val callback: () -> Unit) : Consumer<Any> {
        override fun accept(o: Any) {
            val body = (o as Response<*>)
            callback()
        }
    }

    /**
     * Pairs the exception with the request URL so the caller can tell which endpoint failed.
     */
    class SubscribeErrorCallback(url: String, private val callback: (ApiError) -> Unit) : UrlErrorConsumer(url) {
        override fun onError(url: String, exception: ApiException) {
            callback(ApiError(url, exception))
        }
    }

    /**
     * Emits true only after deleteAllAppointments returns, so onSuccess runs after the table is
     * cleared.
     */
    fun clearAppointments(onSuccess: () -> Unit) {
        val disposable = Observable.create<Boolean> {
            appointmentDao.deleteAllAppointments()
            it.onNext(true)
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    onSuccess()
                })
        addDisposable(disposable)
    }


    /**
     * A row is matched by programId, startTimestamp and userID together; if no row is affected,
     * onError receives "deleteAppointmentFromCache error". A Throwable with no message becomes an
     * empty string.
     */
    fun deleteAppointment(record: RecordProgramAppointment, onSuccess: () -> Unit, onError: (String) -> Unit) {
        val disposable = Observable.create<Boolean> {
            with(record) {
                val rowCount = appointmentDao.deleteAppointment(programId, startTimestamp, userID)
                if (rowCount > 0) {
                    it.onNext(true)
                } else {
                    it.onError(Throwable("deleteAppointmentFromCache error"))
                }
            }
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    onSuccess()
                }, {
                    onError(it.message ?: "")
                })
        addDisposable(disposable)
    }

    fun insertAppointment(record: RecordProgramAppointment, onSuccess: () -> Unit, onError: (String) -> Unit) {
        val disposable = Observable.create<Boolean> {
            // Converts milliseconds to epoch seconds (1700000000123 becomes 1700000000) and passes
            // it to deleteAppointmentsBefore before every insert, so stale rows are pruned as new
            // ones arrive.
            appointmentDao.deleteAppointmentsBefore(System.currentTimeMillis() / 1000)
            // A result above zero counts as success; anything else sends
            // "insertAppointmentIntoCache error" to onError on the main thread.
            if (appointmentDao.insertAppointment(record) > 0) {
                it.onNext(true)
            } else {
                it.onError(Throwable("insertAppointmentIntoCache error"))
            }
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    onSuccess()
                }, {
                    onError(it.message ?: "")
                })
        addDisposable(disposable)
    }
}
