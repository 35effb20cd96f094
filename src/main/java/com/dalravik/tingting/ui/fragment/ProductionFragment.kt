/*
 * Shows one user's productions in a pull-to-refresh RecyclerView: up to two album rows, then a
 * paged list of audio rows. onCreate reads userId and the first-loading flag, initViews wires the
 * list and its refresh listener, and onActivityCreated builds the adapter and subscribes to
 * ProductionViewModel before starting any first refresh. The view model answers through
 * updateAlbumList and updateNewAudioList, which append rows to the shared datas list; only
 * updateNewAudioList hands datas to the adapter. A pull from start reloads everything and empties
 * datas at the first response, while a pull from end asks for audios after mApt.
 */
package com.dalravik.tingting.ui.fragment

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.View
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.AlbumDroductionInfo
import com.dalravik.tingting.bean.DroductionDetailsInfo
import com.dalravik.tingting.bean.NewAudioBean
import com.dalravik.tingting.bean.ProductionDataBean
import com.dalravik.tingting.ui.activity.AlbumDetailsActivity
import com.dalravik.tingting.ui.adapter.ProductionAdapter
import com.dalravik.tingting.ui.view.ProgramListPtrRecyclerView
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.viewmodel.ProductionViewModel
import com.tt.base.utils.ToastUtils
import com.tt.common.net.api.ApiUrls

/**
 * Bundle keys written by create and read back in onCreate; a missing boolean reads as false, which
 * onCreate maps to NON_FIRST_LOADING.
 */
private const val ARG_USER_ID = "param1"
private const val ARG_IS_FIRST_LOADING = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [ProductionFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ProductionFragment : NetWorkOrBlankBaseFragment(), AlbumListCallback {

    /**
     * Set only in onCreate from the arguments; used by the adapter, the view model and both
     * refresh directions.
     */
    private lateinit var userId: String
    /**
     * Paging cursor: the apt of the last row in datas, set in updateNewAudioList and sent with
     * loadNewAudios on a pull from end. It is still empty if a pull from end comes before any
     * audio page.
     */
    private var mApt = ""
    private lateinit var listView: ProgramListPtrRecyclerView
    private lateinit var mProductionAdapter: ProductionAdapter
    private lateinit var mViewModel: ProductionViewModel

    // 列表数据
    private var datas: MutableList<ProductionDataBean> = mutableListOf()

    // 首次加载状态
    private var isFirsLoading = LoadingEnum.DEFAULT_LOADING

    // 是否点击了当前Tab
    private var isClickTab = false

    // 是否加载了数据
    private var isLoadData = false

    // 下拉刷新后，收到首个响应时才清空列表
    private var isRefreshFromStart = false

    /**
     * With the default isFirstLoading = true the fragment starts a refresh itself in
     * onActivityCreated; with false the load waits for loadDataNotFirst.
     */
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param userId 用户 id。
         * @param isFirstLoading 是否是首次加载数据。
         * @return A new instance of fragment ProductionFragment.
         */
        @JvmStatic
        fun create(userId: String, isFirstLoading: Boolean = true) =
            ProductionFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_USER_ID, userId)
                    putBoolean(ARG_IS_FIRST_LOADING, isFirstLoading)
                }
            }
    }

    /**
     * Must run after listView and mProductionAdapter are set, since the observers and
     * updateMetadata use both.
     */
    private fun initViewModel() {
        mViewModel = obtainViewModel(
            ProductionViewModel::class.java
        )
        // The view model receives this fragment's lifecycle events.
        lifecycle.addObserver(mViewModel)
        mViewModel.setUserId(userId)

        // The fragment implements AlbumListCallback and is registered here as the view model's
        // listener.
        mViewModel.setListener(this)

        // Each removeObservers before observe keeps one observer per LiveData if this method runs
        // again for the same fragment, so a response is not handled twice.
        mViewModel.getErrorLiveData().removeObservers(this@ProductionFragment)
        mViewModel.getErrorLiveData().observe(this@ProductionFragment, Observer {
            // 错误信息监听
            if (it != null) {
                // Only failures of the gallery and latest-release requests change the page: before
                // any audio page has arrived (isLoadData false) the no-network layout is shown
                // with the error code, afterwards a toast is enough because rows are already
                // visible. Any other url shows nothing here.
                when (it.url) {
                    ApiUrls.galleryUrl,
                    ApiUrls.latestReleaseUrl -> {
                        if (isLoadData)
                            ToastUtils.showErrorCodeToast(it.error.msg, it.error.code)
                        else
                            showNotNetWorkLayout(it.error.code)
                    }
                }
                // Runs for every non-null error whatever its url, so a failed request reported
                // here still ends the refresh indicator.
                listView.onRefreshComplete()
            }
        })

        mViewModel.errorData.removeObservers(this@ProductionFragment)
        // This second error stream only shows a toast and leaves the refresh state alone.
        mViewModel.errorData.observe(this@ProductionFragment, Observer {
            // 错误信息监听
            if (it != null) {
                ToastUtils.showErrorCodeToast(it.error.msg, it.error.code)
            }
        })

        with(mViewModel) {
            // 作品数据监听
            getUserProductionData().removeObservers(this@ProductionFragment)
            getUserProductionData().observe(this@ProductionFragment, userProductionObserver)

            // 更新数据监听
            getNewAudioLiveData().removeObservers(this@ProductionFragment)
            getNewAudioLiveData().observe(this@ProductionFragment, newAudioObserver)

            // 播放状态监听
            metadata.removeObservers(this@ProductionFragment)
            // Each playback metadata change re-marks the playing row through updateMetadata.
            metadata.observe(this@ProductionFragment, Observer {
                updateMetadata()
            })

            // 歌单监听
            playAudioData.removeObservers(this@ProductionFragment)
            playAudioData.observe(this@ProductionFragment, playAudioObserver)
        }
    }

    /**
     * 将音频列表转换为作品数据并追加到 datas。
     */
    private fun loadProductionDataBase(audioBean: NewAudioBean) {
        // Example: a first page [A, B, C] after a refresh, with no titled row in datas, gives A
        // isShowAudioTitle = true and B, C false. On the next page from a pull from end, datas
        // already holds A with the title, so the new first row gets false and the header appears
        // once.
        var isAddHeader = false
        audioBean.list.forEach {
            // Only the item at index 0 takes this branch; it gets isShowAudioTitle = true only when
            // no earlier row carries the title, and every later row gets false. Audio rows carry audioNumber =
            // audioBean.num and albumNumber = 0, while album rows are the other way round.
            if (audioBean.list.indexOf(it) == 0) {
                if (!isAddHeader)
                    isAddHeader = true
                datas.add(
                    ProductionDataBean(
                        audioNumber = audioBean.num,
                        albumNumber = 0,
                        h_id = it.h_id,
                        type = it.type,
                        cover = it.cover,
                        name = it.name,
                        radio_name = "",
                        intro = "",
                        album_class = "",
                        apt = it.apt,
                        date = it.date,
                        duration = it.duration,
                        is_free = it.is_free,
                        h_prev_id = it.h_prev_id,
                        isShowAudioTitle = isAddHeader && datas.none { row -> row.isShowAudioTitle }
                    )
                )
            } else {
                datas.add(
                    ProductionDataBean(
                        audioNumber = audioBean.num,
                        albumNumber = 0,
                        h_id = it.h_id,
                        type = it.type,
                        cover = it.cover,
                        name = it.name,
                        radio_name = "",
                        intro = "",
                        album_class = "",
                        apt = it.apt,
                        date = it.date,
                        duration = it.duration,
                        is_free = it.is_free,
                        h_prev_id = it.h_prev_id,
                        isShowAudioTitle = !isAddHeader
                    )
                )
            }
        }

    }

    /**
     * 打开专辑详情界面。
     */
    private fun openAlbumDetailsActivity(id: String) {
        val intent = Intent(activity, AlbumDetailsActivity::class.java)
        intent.putExtra("ALBUM_CLASS_ID_KEY", id)
        startActivity(intent)
    }

    /**
     * 播放音频，is_free 为 0 时打开专辑详情。
     */
    private fun playAudioMethod(is_free: Int, id: String, type: Int = 1) {
        // is_free == 0 opens the album page instead of playing; any other value, including the -1
        // of album rows, asks the view model for a playlist whose parent is id, with an empty
        // audioId and ascending order.
        if (is_free == 0) {
            openAlbumDetailsActivity(id)
        } else {
            // albumId is stored on the view model first because the request reads it back as
            // parentId.
            mViewModel.albumId = id
            mViewModel.loadPlaylistByAudioId(
                audioId = "",
                parentId = mViewModel.albumId,
                orderAsc = true,
                type = type
            )
        }
    }

    /**
     * 设置上拉&下拉刷新模式
     */
    private fun setPullToRefreshMode(mode: PullToRefreshBase.Mode) {
        // Does nothing until initViews has set listView, so callers may use it before the view
        // exists.
        if (::listView.isInitialized) {
            listView.setMode(mode)
        }
    }

    /**
     * 更新音频数据信息
     */
    private fun updateMetadata() {
        // Nothing to mark while no metadata has been posted; a non-null metadata with a null
        // mediaId throws at the !! below.
        mViewModel.metadata.value ?: return
        val id = mViewModel.metadata.value!!.description.mediaId!!
        mProductionAdapter.setLivingMediaId(id)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_production
    }

    override fun initViews(rootView: View) {
        listView = rootView.findViewById(R.id.fragment_production_album_audio_list_ptr_recycler_view)
        // Lets the list scroll while a refresh is running.
        listView.setScrollingWhileRefreshingEnabled(true)

        //do some adaption of RecyclerView of list view
        listView.refreshableView.layoutManager = LinearLayoutManager(activity)

        // 相同的item不刷新
        (listView.refreshableView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        (listView.refreshableView.itemAnimator as SimpleItemAnimator).changeDuration = 0

        // 设置刷新刷新加载监听
        listView.setOnRefreshListener(object :
            PullToRefreshBase.OnRefreshListener<RecyclerView> {
            // Switches back to BOTH because an exhausted audio list earlier limited the mode to
            // PULL_FROM_START, then reloads the user's productions from the beginning.
            override fun onRefreshFromStart(refreshView: PullToRefreshBase<RecyclerView>?) {
                setPullToRefreshMode(PullToRefreshBase.Mode.BOTH)
                // The list starts again from empty only once a response arrives, so a failed
                // refresh keeps the shown rows for the next page to be appended to.
                isRefreshFromStart = true
                mViewModel.loadUserProductions(userId)
            }

            // Clears isRefreshFromStart so the next response appends to datas; mApt tells the view
            // model where the previous page ended.
            override fun onRefreshFromEnd(refreshView: PullToRefreshBase<RecyclerView>?) {
                isRefreshFromStart = false
                mViewModel.loadNewAudios(userId, mApt)
            }
        })
    }

    /**
     * Public entry for a fragment created with isFirstLoading = false: the first call starts the
     * deferred refresh and moves the state to DEFAULT_LOADING so later calls don't repeat it; a
     * pending tab click is handled as well.
     */
    fun loadDataNotFirst() {
        if (isFirsLoading == LoadingEnum.NON_FIRST_LOADING) {
            isFirsLoading = LoadingEnum.DEFAULT_LOADING
            listView.setRefreshing(true)
        }

        // A tab click scrolls back to the top and limits the list to pull-from-start. The 200 ms
        // delay gives the smooth scroll time to run before listView.setRefreshing() is called.
        if (isClickTab) {
            isClickTab = false
            if (::listView.isInitialized) {
                // Ends any refresh in progress so the delayed setRefreshing below can start a new
                // one.
                listView.onRefreshComplete()

                listView.refreshableView.smoothScrollToPosition(0)
                setPullToRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START)
                listView.postDelayed({
                    listView.setRefreshing()
                }, 200)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter is built only when the fragment has a context; its two lambdas route album
        // clicks to the detail page and play clicks through playAudioMethod.
        if (context != null) {
            mProductionAdapter = ProductionAdapter(this.userId, {
                openAlbumDetailsActivity(it)
            }, {
                    is_free, id, type ->
                playAudioMethod(is_free, id, type)
            })
            listView.refreshableView.adapter = mProductionAdapter
        }

        // initViewModel comes after the adapter is attached because its observers and
        // updateMetadata use mProductionAdapter.
        initViewModel()

        // FIRST_LOADING is consumed once here, so a later onActivityCreated does not refresh
        // again; NON_FIRST_LOADING waits for loadDataNotFirst.
        if (isFirsLoading == LoadingEnum.FIRST_LOADING) {
            isFirsLoading = LoadingEnum.DEFAULT_LOADING
            listView.setRefreshing(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Kotlin's nullable toString() turns a missing ARG_USER_ID into the text "null", so
            // userId is still initialized. If arguments itself is null, userId stays unset and
            // initViewModel throws.
            userId = it.getString(ARG_USER_ID).toString()
            // Example: create(id) stores true and gives FIRST_LOADING; create(id, false) gives
            // NON_FIRST_LOADING.
            isFirsLoading = if (it.getBoolean(ARG_IS_FIRST_LOADING)) LoadingEnum.FIRST_LOADING else LoadingEnum.NON_FIRST_LOADING
        }
    }

    /**
     * Unlike a pull from start, this empties datas at once, before the request is sent, and leaves
     * isRefreshFromStart as it is.
     */
    override fun repeatedRequestApi() {
        setPullToRefreshMode(PullToRefreshBase.Mode.BOTH)
        datas = mutableListOf()
        mViewModel.loadUserProductions(userId)
    }

    /**
     * 是否支持列表从 end 拉刷新。
     */
    fun setCanPullRefreshFromEnd(canPullRefreshFromEnd: Boolean) {
        // Both setters do nothing before initViews, and the value is not kept for a list created
        // later.
        if (::listView.isInitialized) {
            listView.setCanPullToRefreshFromEnd(canPullRefreshFromEnd)
        }
    }

    /**
     * 是否支持列表从 start 拉刷新。
     */
    fun setCanPullRefreshFromStart(canPullRefreshFromStart: Boolean) {
        if (::listView.isInitialized) {
            listView.setCanPullToRefreshFromStart(canPullRefreshFromStart)
        }
    }

    /**
     * 设置点击状态(默认为 true，表示点击了 Tab)。
     */
    fun setClickTabValue(clickTab: Boolean = true) {
        // Only records the click; loadDataNotFirst acts on it and clears it.
        isClickTab = clickTab
    }

    /**
     * 将最多前两个专辑添加到【datas】。
     */
    override fun updateAlbumList(
        albumInfo: AlbumDroductionInfo
    ) {
        // At most the first two albums are appended, each cast to DroductionDetailsInfo. Album
        // rows get albumNumber = albumInfo.num, audioNumber = 0 and is_free = -1, so they never match the is_free
        // == 0 check in playAudioMethod.
        resetDatasAfterRefresh()
        // The reset above runs even for an empty album list, so a refresh that returns no albums
        // still starts the list from empty. Album rows reach the adapter only with the setData in
        // the next updateNewAudioList.
        if (albumInfo.list.isEmpty()) return
        // Example: five albums give rows for list[0] and list[1], one album gives one row; the
        // cast throws ClassCastException if an element is not a DroductionDetailsInfo.
        if (albumInfo.list.size >= 2) {
            (albumInfo.list[0] as DroductionDetailsInfo).run {
                datas.add(
                    ProductionDataBean(
                        albumNumber = albumInfo.num,
                        audioNumber = 0,
                        h_id = h_id,
                        type = type,
                        cover = cover,
                        name = name,
                        intro = intro,
                        radio_name = radio_name,
                        album_class = album_class,
                        apt = apt,
                        date = 0,
                        duration = 0,
                        is_free = -1,
                        h_prev_id = "",
                        isShowAudioTitle = false
                    )
                )
            }

            (albumInfo.list[1] as DroductionDetailsInfo).run {
                datas.add(
                    ProductionDataBean(
                        albumNumber = albumInfo.num,
                        audioNumber = 0,
                        h_id = h_id,
                        type = type,
                        cover = cover,
                        name = name,
                        intro = intro,
                        radio_name = radio_name,
                        album_class = album_class,
                        apt = apt,
                        date = 0,
                        duration = 0,
                        is_free = -1,
                        h_prev_id = "",
                        isShowAudioTitle = false
                    )
                )
            }

        } else if (albumInfo.list.size == 1) {
            (albumInfo.list[0] as DroductionDetailsInfo).run {
                datas.add(
                    ProductionDataBean(
                        albumNumber = albumInfo.num,
                        audioNumber = 0,
                        h_id = h_id,
                        type = type,
                        cover = cover,
                        name = name,
                        intro = intro,
                        radio_name = radio_name,
                        album_class = album_class,
                        apt = apt,
                        date = 0,
                        duration = 0,
                        is_free = -1,
                        h_prev_id = "",
                        isShowAudioTitle = false
                    )
                )
            }
        }
    }

    /**
     * A pull-from-start refresh replaces the list with a new empty one at its first response.
     */
    private fun resetDatasAfterRefresh() {
        // Whichever of updateAlbumList and updateNewAudioList is called first after the refresh
        // does the reset; clearing the flag makes the second response append instead of wiping the
        // first one's rows.
        if (isRefreshFromStart) {
            isRefreshFromStart = false
            datas = mutableListOf()
        }
    }

    /**
     * 加载音频列表数据。
     */
    override fun updateNewAudioList(audioBean: NewAudioBean) {
        // From now on, errors from the gallery or latest-release requests show a toast instead of
        // the no-network layout.
        isLoadData = true
        resetDatasAfterRefresh()

        listView.onRefreshComplete()
        hintNotNetWorkLayout()
        showContentLayout()

        // Example: num = 30 with 10 items appends 10 rows, sets mApt to the tenth row's apt and
        // shows all of datas; num = 30 with 0 items means no more pages, so pulling from end is
        // turned off and the footer shown.
        if (audioBean.num > 0) {
            if (listView.visibility == View.GONE)
                listView.visibility = View.VISIBLE

            if (audioBean.list.isEmpty()) {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
                mProductionAdapter.isShowFooter = true
            } else {
                loadProductionDataBase(audioBean)

                // 设置最后一条数据，用于请求刷新
                mApt = datas.last().apt
                mProductionAdapter.setData(datas)
                mProductionAdapter.isShowFooter = false
            }
        } else {
            // num <= 0: with no rows at all, album rows included, the list hides and the blank
            // layout shows; if album rows are present they are shown alone with pulling from end
            // turned off.
            if (datas.size == 0) {
                listView.visibility = View.GONE
                mProductionAdapter.isShowFooter = false
                showBlankLayout()
            } else {
                listView.visibility = View.VISIBLE
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
                mProductionAdapter.setData(datas)
                mProductionAdapter.isShowFooter = false
            }
        }
    }
}
