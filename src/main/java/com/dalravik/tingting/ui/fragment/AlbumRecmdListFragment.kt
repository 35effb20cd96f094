/*
 * Shows the list of albums recommended for the album or program that the host activity is showing.
 * newInstance stores the list type in the fragment arguments, onCreate reads it into mType, and
 * initViews builds the RecyclerView with a divider and a ReferAdapter that keeps that type.
 * onActivityCreated picks the view model that matches the type from the activity scope, so this
 * fragment shares its data with the host activity. The observer for that view model passes the
 * refer list to the adapter, which needs initViews to have created mAdapter before any data
 * arrives.
 */
package com.dalravik.tingting.ui.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.AlbumDetails
import com.dalravik.tingting.bean.AlbumInfo
import com.dalravik.tingting.bean.ProgramDetail
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.ui.adapter.AlbumMainAdapter
import com.dalravik.tingting.viewmodel.BaseDetailsViewModel
import com.dalravik.tingting.viewmodel.ProgramDetailsViewModel
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.image.ImageShowUtils
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

/**
 * 专辑推荐列表
 *
 */
class AlbumRecmdListFragment : LazyBaseFragment() {

    /**
     * Stays 0 until onCreate reads the arguments; onActivityCreated treats any value other than
     * PROGRAM_LIST, including 0, as an album list.
     */
    private var mType = 0
    private lateinit var mRecyclerView: RecyclerView
    /**
     * Only one of the two view models is set, chosen by mType in onActivityCreated.
     */
    private var mViewModel: BaseDetailsViewModel? = null
    private var mProgramViewModel: ProgramDetailsViewModel? = null

    /**
     * Created in initViews and used by both observers, so a value delivered before initViews runs
     * would throw UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: ReferAdapter

    companion object {
        /**
         * 专辑推荐专辑
         */
        const val ALBUM_LIST = 1

        /**
         * 节目推荐专辑
         */
        const val PROGRAM_LIST = 2

        /**
         * 创建一个实例
         * @param type Int
         * @return AlbumRecmdListFragment
         */
        @JvmStatic
        fun newInstance(type: Int): AlbumRecmdListFragment {
            // The type goes into the arguments Bundle rather than a field, so it is kept when the
            // system re-creates the fragment; onCreate reads it back under the same key.
            val fragment = AlbumRecmdListFragment()
            val args = Bundle()
            args.putInt("ARG_LIST_TYPE", type)
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Both lazy-loading hooks do nothing; the list fills only through the LiveData observers.
     */
    override fun onVisibleStateChanged(isVisibleToUser: Boolean) {

    }


    override fun onFragmentFistVisible() {
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_album_recmd_list
    }

    override fun initViews(rootView: View) {
        mRecyclerView = rootView.findViewById(R.id.album_rv_recommend)
        mRecyclerView.run {
            layoutManager = LinearLayoutManager(this@AlbumRecmdListFragment.getActivity())
            // Reads the color resource while the fragment has a context, and otherwise parses the
            // same hex value so the divider always has a color.
            val dividerColor = this@AlbumRecmdListFragment.context?.let { ContextCompat.getColor(it, R.color.color_dbdbdb) }
                    ?: kotlin.run { Color.parseColor("#dbdbdb") }

            addItemDecoration(object : Y_DividerItemDecoration(rootView.context){
                // itemPosition is ignored, so every row gets the same divider built from
                // dividerColor and the fixed arguments 0.5f, 0f, 0f.
                override fun getDivider(itemPosition: Int): Y_Divider {
                    return Y_DividerBuilder().b(true,
                            dividerColor,
                            0.5f,
                            0f,
                            0f
                    ).create()
                }
            })

            mAdapter = ReferAdapter(mType).apply {
                setShowMaxCount(true)
            }
            adapter = mAdapter
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the fragment was made without arguments; if the key is missing, getInt
        // returns 0, which leads to the album branch.
        arguments!!.run {
            mType = this.getInt("ARG_LIST_TYPE")
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ViewModelProviders.of(activity) returns the activity's instance, and observing with
        // viewLifecycleOwner ends each observation with the view, so re-created views do not pile
        // up observers.
        when (mType) {
            PROGRAM_LIST -> {
                mProgramViewModel = ViewModelProviders.of(activity!!).get(ProgramDetailsViewModel::class.java).apply {
                    getProgramDetailLiveData().observe(viewLifecycleOwner, mProgramDetailObserver)
                }
            }
            else -> {
                mViewModel = ViewModelProviders.of(activity!!).get(BaseDetailsViewModel::class.java).apply {
                    // If albumDetailsData is null, no observer is attached and the list stays
                    // empty.
                    albumDetailsData?.observe(viewLifecycleOwner, mAlbumDetailObserver)
                }
            }
        }
    }

    /**
     * 推荐列表的adapter
     *
     */
    class ReferAdapter(val type: Int) : AlbumMainAdapter() {
        /**
         * Holds the holders whose title margins were already shifted, because RecyclerView reuses
         * holders and rebinding would otherwise add the shift again each time; the weak keys let
         * discarded holders be collected.
         */
        private val mMarginsAdjusted: MutableSet<AlbumMainViewHolder> =
                java.util.Collections.newSetFromMap(java.util.WeakHashMap<AlbumMainViewHolder, Boolean>())

        override fun bindHolder(holder: AlbumMainViewHolder, position: Int, data: AlbumInfo) {
            holder.itemView.setOnClickListener {
                it.context.apply {
                    startActivity(newAlbumInfoActIntent(this, data.h_album_id))
                }
            }
            // Makes the cover square at 77dp; if mImgCover is null, params is null and nothing
            // changes.
            val params = holder.mImgCover?.layoutParams
            params?.height = DensityUtils.dp2px(holder.itemView.context, 77f)
            params?.width = params?.height ?: 0
            holder.mImgCover?.layoutParams = params
            // A null or empty cover URL shows the default image; otherwise the image is loaded
            // rounded and resized to the same 77dp square.
            if (!TextUtils.isEmpty(data.cover)) {
                holder.mImgCover?.apply {
                    ImageShowUtils.loadRoundedResized(data.cover,
                            this,
                            R.mipmap.def_cover,
                            DensityUtils.dp2px(TTApplication.getAppContext(), 77f),
                            DensityUtils.dp2px(TTApplication.getAppContext(), 77f))
                }
            } else {
                holder.mImgCover?.setImageResource(R.mipmap.def_cover)
            }
            holder.itemView.context.apply {
                holder.mTvTitle?.text = data.title
                // Sets the extra line spacing to 0 and keeps the current multiplier.
                holder.mTvTitle?.setLineSpacing(0f, holder.mTvTitle.lineSpacingMultiplier)
                // add returns true only the first time a holder is seen, so each holder gets the
                // margin change once: a 10px top margin at density 2 becomes 14px for the title.
                if (mMarginsAdjusted.add(holder)) {
                    // Both casts require the title and subtitle to sit in a RelativeLayout.
                    var layoutParams = holder.mTvTitle?.layoutParams as RelativeLayout.LayoutParams
                    layoutParams.topMargin = layoutParams.topMargin + DensityUtils.dp2px(this, 2f)
                    holder.mTvTitle.layoutParams = layoutParams

                    layoutParams = holder.mTvSubTitle?.layoutParams as RelativeLayout.LayoutParams
                    layoutParams.topMargin = layoutParams.topMargin - DensityUtils.dp2px(this, 1f)
                    holder.mTvSubTitle.layoutParams = layoutParams
                }

                holder.mTvSubTitle?.text = data.description
            }
        }
    }

    /**
     * A null value or a null refer is ignored, and so is an empty list, which leaves the rows
     * already shown in place.
     */
    private val mAlbumDetailObserver = Observer<AlbumDetails?> {

        if (null == it) {
            return@Observer
        }
        val refer = it.refer ?: return@Observer
        if (refer.list.isNotEmpty()) {
            mAdapter.setData(refer.list)
        }
    }
    /**
     * Same handling as the album observer, for the program details LiveData.
     */
    private val mProgramDetailObserver = Observer<ProgramDetail?> {

        if (null == it) {
            return@Observer
        }
        val refer = it.refer ?: return@Observer
        if (refer.list.isNotEmpty()) {
            mAdapter.setData(refer.list)
        }
    }
}
