/*
 * Thin view-model layer over one GradeLevelRepository for member grade and points data. Each load
 * method forwards a fixed or caller-given argument to a repository call, and each LiveData getter
 * hands out the repository's own holder, so a screen observes a getter and triggers loads through
 * these methods. No state lives here apart from the repository.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.bean.GradeListBean
import com.dalravik.tingting.bean.LevelListBean
import com.dalravik.tingting.bean.UserGradeInfo
import com.dalravik.tingting.repository.GradeLevelRepository

//会员等级、积分信息
class IntegralAndGradeViewModel(app: Application) : AndroidViewModel(app) {
    val repository: GradeLevelRepository = GradeLevelRepository()

    val addressUrlLiveData: MutableLiveData<String>
        get() = repository.addressUrl

    fun loadGradeType1() {
        // loadByType codes: type 1 here and type 2 in loadMyPrizeUrl.
        repository.loadAddressUrl(1)
    }

    /**
     * Level-list codes as the code passes them: 2 here, 1 in loadGradeType4, and any value the
     * caller chooses in loadGradeByType.
     */
    fun loadGradeType2() {
        repository.loadLevelList(2)
    }

    val gradeListLiveData: MutableLiveData<GradeListBean>
        get() = repository.gradeListData

    fun loadGradeType3() {
        repository.loadAddressUrl(3)
    }

    fun loadGradeType4() {
        repository.loadLevelList(1)
    }

    fun loadGradeByType(type: Int) {
        repository.loadLevelList(type)
    }

    val levelListLiveData: MutableLiveData<LevelListBean>
        get() = repository.levelListData

    fun loadMyPrizeUrl() {
        repository.loadAddressUrl(2)
    }

    fun loadGradeById(giftId: Int, id: String) {
        repository.loadAddressUrl(giftId, id)
    }

    fun loadGradeList() {
        repository.loadGradeList()
    }

    //我的等级、积分拉取
    fun loadUserGrade(h_group_id: String = "", h_program_id: String = "") {
        // Both ids default to empty strings and are passed through unchanged.
        repository.loadUserGrade(h_group_id, h_program_id)
    }

    val userGradeLiveData: MutableLiveData<UserGradeInfo>
        get() = repository.userGradeData

    /**
     * The repository clears its disposables before the base class cleanup runs.
     */
    override fun onCleared() {
        repository.clearDisposables()
        super.onCleared()
    }
}
