/*
 * Scans MediaStore for JPEG, JPG, PNG and GIF images, newest first, and groups them into
 * PicFolderItem albums by bucket name. loadAlbums runs the query on the IO scheduler inside
 * Observable.create and builds the list there. It posts the list to albumsLiveData on the main
 * thread, or an error message to errorLiveData2. When the cursor is not null, a combined folder is
 * always placed at index 0. A null cursor gives the "Offline data is empty" error instead.
 */
package com.dalravik.tingting.repository

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.provider.MediaStore
import com.dalravik.tingting.api.BaseApi
import com.tt.base.repo.BaseRepository
import com.tt.common.log.Logger.makeLogTag
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

class PhotoAlbumRepository(val application: Application) : BaseRepository<BaseApi>() {
    private val tag by lazy { makeLogTag(PhotoAlbumRepository::class.java) }

    val albumsLiveData = MutableLiveData<List<PicFolderItem>>()
    val errorLiveData2 = MutableLiveData<String>()

    fun loadAlbums() {
        val disposable = Observable.create<List<PicFolderItem>> { emitter ->
            val albums = mutableListOf<PicFolderItem>()
            // Parent directories already seen, which send later images from the same directory
            // down the short path below.
            val directoryPaths = HashSet<String>()
            // Every image attached to some folder; becomes the cover list of the combined folder.
            val imagePaths: MutableList<String> = mutableListOf()
            val imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val contentResolver = application.contentResolver
            // Only the file path and bucket name are read; because rows are sorted DATE_ADDED
            // DESC, the first image met for each folder is its newest.
            val cursor = contentResolver.query(
                imageUri,
                arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME),
                "mime_type=? or mime_type=? or mime_type=? or mime_type=?",
                arrayOf("image/jpeg", "image/jpg", "image/png", "image/gif"),
                MediaStore.Images.Media.DATE_ADDED + " DESC "
            )
            cursor?.use {
                while (it.moveToNext()) {
                    val imagePath =
                        it.getString(it.getColumnIndex(MediaStore.Images.Media.DATA))
                    // A null bucket name falls back to "0", so all such images match one album by
                    // name.
                    val directoryName: String =
                        it.getString(it.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
                            ?: "0"
                    // Images whose path has no parent directory are skipped entirely.
                    val parentFile = File(imagePath).parentFile ?: continue
                    val directoryPath = parentFile.absolutePath ?: ""

                    // Seen directory: the image joins the album with the same bucket name; if no
                    // album matches, the image is dropped.
                    if (directoryPaths.contains(directoryPath)) {
                        for (album in albums) {
                            if (directoryName == album.name) {
                                album.parentPath = directoryPath
                                album.addCoverImagePath(imagePath)
                                imagePaths.add(imagePath)
                                break
                            }
                        }
                        continue
                    }

                    if (directoryPath.isEmpty()) continue
                    directoryPaths.add(directoryPath)
                    // No album with this bucket name yet: a new folder item is created below
                    var isNewFolder = true
                    // A new directory can share a bucket name with an existing album; the image
                    // then joins that album and parentPath is overwritten with this directory.
                    for (album in albums) {
                        if (directoryName == album.name) {
                            album.parentPath = directoryPath
                            album.addCoverImagePath(imagePath)
                            imagePaths.add(imagePath)
                            isNewFolder = false
                            break
                        }
                    }

                    if (!isNewFolder) {
                        continue
                    }

                    val folder = PicFolderItem(name = directoryName, parentPath = directoryPath)
                    folder.addCoverImagePath(imagePath)
                    imagePaths.add(imagePath)
                    // count is read from coverImages right after the first cover is added.
                    folder.count = folder.coverImages.size
                    albums.add(folder)
                }
                // Closed here inside the non-null branch, and by use if reading a row throws.
                it.close()

                if (albums.isNotEmpty()) {
                    // Removes entries that exactly equal a seen directory path from each non-empty
                    // folder's covers and from imagePaths.
                    albums.forEach { f ->
                        if (f.coverImages.isNotEmpty()) {
                            directoryPaths.forEach {
                                f.coverImages.remove(it)
                                imagePaths.remove(it)
                            }
                        }
                    }
                    // Folder holding all collected images, shown first
                    val latestImageFolder = PicFolderItem(
                        name = "最近项目",
                        parentPath = "",
                        coverImages = imagePaths,
                        count = imagePaths.size,
                        isSelectAll = true
                    )
                    // Index 0 puts the combined folder, with isSelectAll set, before every bucket
                    // folder.
                    albums.add(0, latestImageFolder)
                } else {
                    // With no albums, observers still get a one-item list holding an empty
                    // combined folder.
                    val latestImageFolder =
                        PicFolderItem(name = "最近项目", parentPath = "", isSelectAll = true)
                    albums.add(0, latestImageFolder)
                }
                emitter.onNext(albums)
                // Returns so that the error below is emitted only when the query gave a null
                // cursor.
                return@create
            }

            emitter.onError(Throwable("Offline data is empty"))
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                albumsLiveData.value = it
            }, {
                // Exceptions thrown inside create, such as a failing query, arrive here and only
                // their message is posted, which may be null.
                errorLiveData2.value = it.message
            })
        // Tracked by the repository so the scan can be disposed with its other work.
        addDisposable(disposable)
    }

    override fun getServiceClass(): Class<BaseApi> = BaseApi::class.java
}
