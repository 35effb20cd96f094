/*
 * Backs a radio browsing page with three repository-fed lists: new programs, areas and radio
 * stations. Each request method starts a repository load, and results arrive through the
 * repository's LiveData. Once the page attaches the exposed observer fields, they fill
 * programList, areaList or radioList and report through the PageRequestObserver set with
 * setCallback. Callbacks use safe calls, so results that arrive before setCallback still update
 * the lists but notify nobody.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.text.TextUtils
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.BroadcastNewProgDatas
import com.dalravik.tingting.bean.ChannelModelBean
import com.dalravik.tingting.bean.ModelContentBean
import com.dalravik.tingting.bean.RadioAreaBeans
import com.dalravik.tingting.bean.RadioAreaInfo
import com.dalravik.tingting.bean.TtRadioListBeans
import com.dalravik.tingting.bean.TtRadioListInfo
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.repository.RadioRepository
import com.tt.base.utils.ToastUtils
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException2

class RadioAreaViewModel(application: Application) : BaseViewModel<HomePageCallback>(application) {

    private val radioRepository: RadioRepository = RadioRepository()
    private var callback: PageRequestObserver? = null
	//Error Observer
	private val errorObserver: Observer<ApiException2> = Observer {
		if (it != null) {
			ToastUtils.showCharSequenceToast(it.error.message)
			callback?.failFun(0)
		}
	}

    val errorObserverValue: Observer<ApiException2> get() = errorObserver

    val errorLiveData: MutableLiveData<ApiException2> get() = radioRepository.errorLiveData

	//New Program Observer
	private var programObserver: Observer<BroadcastNewProgDatas> = Observer {
		// The list is cleared before the null check, so a null value leaves it empty without
		// notifying the callback.
		programList.clear()
		if (it != null) {
			if (it.list.size > 0) {
				// Each stream becomes a ChannelModelBean tagged "102" that carries the stream in
				// style_102.
				it.list.forEach {streamBean ->
					programList.add(ChannelModelBean("102", "", ModelContentBean(style_102 = streamBean)))
				}
			}else{
				// An empty result reports page status 1 but still reaches reqSuc below.
				callback?.pageStatsFun(1)
			}
			callback?.reqSuc(ApiUrls.newProgramV5Url)
		}
	}

    val programObserverValue: Observer<BroadcastNewProgDatas> get() = programObserver

    fun requestByApt(apt: String){
        radioRepository.loadNewProgram(apt)
    }

    val programLiveData: MutableLiveData<BroadcastNewProgDatas> get() = radioRepository.getBroadcastNewProgs()

    var programList = ArrayList<ChannelModelBean>()

    fun requestAreaList() {
        radioRepository.loadRadioAreas()
    }

	private val areaListObserver: Observer<RadioAreaBeans> = Observer { beans ->
		if (beans != null) {
			// Appends without clearing, so any entries already added by addDefaultAreas stay in
			// front of the loaded places.
			areaList.addAll(beans.place)
			callback?.reqSuc(ApiUrls.radioAreaListUrl)
		}
	}

    val areaListObserverValue: Observer<RadioAreaBeans> get() = areaListObserver

    val areaListLiveData: MutableLiveData<RadioAreaBeans> get() = radioRepository.getRadioAreas()

    var areaList = ArrayList<RadioAreaInfo>()

    private var currentApt = ""

	fun requestRadioList(place: String, cate: String, page: Int, pSize: Int, apt: String) {
        // Stored so the radio list observer knows how to treat the page that answers; the observer
        // reads whatever value the latest request set.
        currentApt = apt
        radioRepository.loadRadioContent(place, cate, page, pSize, apt)
    }

	val radioListObserver: Observer<TtRadioListBeans> = Observer { beans ->
		if (beans != null) {
			// An empty apt resets the list and reports status 2 before the new page is merged.
			if (TextUtils.isEmpty(currentApt)) {
				radioList.clear()
                callback?.pageStatsFun(2)
            }
			// For example, a reset followed by an empty page gives reqSuc then status 0. With 20
			// items already shown and an empty page, the list is kept and the status is 1.
			if (radioList.isEmpty() && beans.list.isEmpty()) {
                callback?.reqSuc(ApiUrls.radioContentListUrl)
                callback?.pageStatsFun(0)
            } else {
                if (beans.list.isEmpty()){
                    callback?.pageStatsFun(1)

                }else{
                    radioList.addAll(beans.list)
                    callback?.reqSuc(ApiUrls.radioContentListUrl)
                }
            }
		}
	}

    val radioListObserverValue: Observer<TtRadioListBeans>  get() = radioListObserver

    val radioListLiveData: MutableLiveData<TtRadioListBeans> get() = radioRepository.getRadioList()

    var radioList = ArrayList<TtRadioListInfo>()
    /**
     * Indexes the freshly built categories list, so only indices 0 to 4 are valid.
     */
    fun getCategory(index: Int): RadioAreaInfo = categories[index]

    fun addDefaultAreas(index: Int) {
		// Only index 0 adds the two default entries, and other indices change nothing.
		if (index == 0) {
            areaList.add(RadioAreaInfo("-1", TTApplication.getAppContext().getString(R.string.radio_list_city)))
			areaList.add(RadioAreaInfo("bMwa2pd0zv", TTApplication.getAppContext().getString(R.string.class_type_label_01)))
		}
	}

    fun setCallback(mCallBack: PageRequestObserver) {
        callback = mCallBack
    }

    /**
     * Builds a new list of five entries on each access, reading the strings from resources at that
     * moment.
     */
    val categories: List<RadioAreaInfo>
		get() {
			val list = ArrayList<RadioAreaInfo>()
            list.add(RadioAreaInfo("-1", TTApplication.getAppContext().getString(R.string.radio_list_page_type)))
            list.add(RadioAreaInfo("nAra8VdELQ", TTApplication.getAppContext().getString(R.string.information)))
            list.add(RadioAreaInfo("bMwa2pd0zv", TTApplication.getAppContext().getString(R.string.music)))
            list.add(RadioAreaInfo("L4jaEvJ9Az", TTApplication.getAppContext().getString(R.string.literature_and_art)))
            list.add(RadioAreaInfo("kDOdG0o34e", TTApplication.getAppContext().getString(R.string.synthesize)))
			return list
		}

    /**
     * Returns null instead of throwing when the index reaches past the loaded areas.
     */
    fun getAreaAt(index: Int): RadioAreaInfo? =
            if (index < areaList.size) {
                areaList[index]
            } else {
                null
            }

    override fun onCleared() {
		super.onCleared()
        radioRepository.clearDisposables()
    }

}
