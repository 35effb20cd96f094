/*
 * Hands album loading to a PhotoAlbumRepository built with the Application and exposes its folder
 * list and error-message LiveData. loadAlbums only starts the load, and results arrive through
 * those getters.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.repository.PhotoAlbumRepository
import com.dalravik.tingting.repository.PicFolderItem

class PhotoAlbumViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = PhotoAlbumRepository(application)

    fun getErrorLiveData(): MutableLiveData<String> = repository.errorLiveData2
    fun getAlbumsLiveData(): MutableLiveData<List<PicFolderItem>> = repository.albumsLiveData

    fun getRepository(): PhotoAlbumRepository = repository

    fun loadAlbums() { repository.loadAlbums() }
}
