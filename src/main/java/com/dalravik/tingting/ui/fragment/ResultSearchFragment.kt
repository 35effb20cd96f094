/*
 * Shows the combined results of one search query in album, audio, radio, program and topic
 * sections, and turns taps inside them into playback or navigation. newInstance stores the query
 * in the arguments. onCreate reads it, registers with EventBus and attaches the view-model
 * observers. onActivityCreated wires each section's more link and starts the search. The observers
 * then fill or hide sections and tell the hosting SearchActivity which pager state to show, so the
 * fragment must sit inside a SearchActivity.
 */
package com.dalravik.tingting.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.dalravik.tingting.R
import com.dalravik.tingting.core.config.AppConfig
import com.dalravik.tingting.core.event.BusEvent
import com.dalravik.tingting.bean.LiveListInfo
import com.dalravik.tingting.bean.SurveSearchInfo
import com.dalravik.tingting.common.player.PlayerHelper
import com.dalravik.tingting.ui.activity.AlbumDetailsActivity
import com.dalravik.tingting.ui.activity.ProgramDetailsActivity
import com.dalravik.tingting.ui.activity.SearchActivity
import com.dalravik.tingting.ui.activity.SearchAllActivity
import com.dalravik.tingting.ui.activity.SearchAllLiveActivity
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.dalravik.tingting.ui.view.search.MoreClickListener
import com.dalravik.tingting.ui.view.search.SearchResultView
import com.dalravik.tingting.viewmodel.SearchViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlin.jvm.JvmStatic

class ResultSearchFragment() : BaseFragment() {
    private lateinit var searchLiveModel: SearchViewModel
    /**
     * Set only when arguments exist; a fragment built without newInstance throws
     * UninitializedPropertyAccessException when onActivityCreated reads it.
     */
    private lateinit var mSearchContent: String

    /**
     * Runs from onCreate, before the view exists; requireView in the observers still works because
     * observing with the fragment as owner delivers values only once it is started, after its view
     * is created.
     */
    fun initViewModel() {
        searchLiveModel = obtainViewModel(SearchViewModel::class.java)

        searchLiveModel.overviewSearch()
                .resultData()
                .observe(this, Observer { t ->
                    if (null != t && t.code == 0 && t.data != null) {
                        val surveSearchInfo = SurveSearchInfo(t.data!!)

                        // The activity is told there is no data only when all five lists are
                        // empty; for example, two albums and nothing else still calls
                        // updatePager(0).
                        if (surveSearchInfo.albums.isEmpty() && surveSearchInfo.audios.isEmpty()
                                && surveSearchInfo.programs.isEmpty() && surveSearchInfo.radios.isEmpty()
                                && surveSearchInfo.topics.isEmpty()) {
                            (activity as SearchActivity).nullSearchData()
                        } else {
                            (activity as SearchActivity).updatePager(0)
                        }

                        // Every delivery sets each section's visibility again, hiding it when its
                        // list is empty and otherwise showing it with the new list.
                        if (surveSearchInfo.albums.isEmpty()) {
                            requireView().findViewById<SearchResultView>(R.id.srv_album_layout).visibility = View.GONE
                        } else {
                            requireView().findViewById<SearchResultView>(R.id.srv_album_layout).visibility = View.VISIBLE
                            requireView().findViewById<SearchResultView>(R.id.srv_album_layout).setData(surveSearchInfo.albums)
                        }
                        if (surveSearchInfo.audios.isEmpty()) {
                            requireView().findViewById<SearchResultView>(R.id.srv_audio_layout).visibility = View.GONE
                        } else {
                            requireView().findViewById<SearchResultView>(R.id.srv_audio_layout).visibility = View.VISIBLE
                            requireView().findViewById<SearchResultView>(R.id.srv_audio_layout).setData(surveSearchInfo.audios)
                        }
                        if (surveSearchInfo.radios.isEmpty()) {
                            requireView().findViewById<SearchResultView>(R.id.srv_radio_layout).visibility = View.GONE
                        } else {
                            requireView().findViewById<SearchResultView>(R.id.srv_radio_layout).visibility = View.VISIBLE
                            requireView().findViewById<SearchResultView>(R.id.srv_radio_layout).setData(surveSearchInfo.radios)
                        }
                        if (surveSearchInfo.programs.isEmpty()) {
                            requireView().findViewById<SearchResultView>(R.id.srv_program_layout).visibility = View.GONE
                        } else {
                            requireView().findViewById<SearchResultView>(R.id.srv_program_layout).visibility = View.VISIBLE
                            requireView().findViewById<SearchResultView>(R.id.srv_program_layout).setData(surveSearchInfo.programs)
                        }
                        if (surveSearchInfo.topics.isEmpty()) {
                            requireView().findViewById<SearchResultView>(R.id.srv_topic_layout).visibility = View.GONE
                        } else {
                            requireView().findViewById<SearchResultView>(R.id.srv_topic_layout).visibility = View.VISIBLE
                            requireView().findViewById<SearchResultView>(R.id.srv_topic_layout).setData(surveSearchInfo.topics)
                        }
                    } else {
                        (activity as SearchActivity).nullSearchData()
                    }
                })

        // A non-zero code shows the network-error state, and a successful empty list changes
        // nothing. Every other case calls updatePager(1), including a null response or null data.
        searchLiveModel.liveSearchResult()
                .observe(this, Observer { t ->
                    if (null != t && t.code != 0) {
                        (activity as SearchActivity).netErrorVisible()
                    } else if (null != t && t.code == 0 && t.data != null &&
                            t.data.isEmpty() && activity != null) {
                        // an empty live result leaves the pager as it is
                    } else {
                        (activity as SearchActivity).updatePager(1)
                    }
                })
    }

    /**
     * The view exists by now, so the section lookups succeed. Each more link passes its section's
     * type code to gotoSearchAll: album 1, audio 2, radio 3, program 4, topic 0. The search starts
     * last, after every listener is set.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<SearchResultView>(R.id.srv_album_layout).setOnMoreClickListener(object : MoreClickListener {
            override fun clickMore() {
                gotoSearchAll(1)
            }

        })
        requireView().findViewById<SearchResultView>(R.id.srv_audio_layout).setOnMoreClickListener(object : MoreClickListener {
            override fun clickMore() {
                gotoSearchAll(2)
            }

        })
        requireView().findViewById<SearchResultView>(R.id.srv_radio_layout).setOnMoreClickListener(object : MoreClickListener {
            override fun clickMore() {
                gotoSearchAll(3)
            }

        })
        requireView().findViewById<SearchResultView>(R.id.srv_program_layout).setOnMoreClickListener(object : MoreClickListener {
            override fun clickMore() {
                gotoSearchAll(4)
            }

        })
        requireView().findViewById<SearchResultView>(R.id.srv_topic_layout).setOnMoreClickListener(object : MoreClickListener {
            override fun clickMore() {
                gotoSearchAll(0)
            }

        })
        searchLiveModel.search(mSearchContent)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_result_search
    }

    /**
     * Left empty because sections are looked up on demand with requireView.
     */
    override fun initViews(rootView: View) {
    }

    @Subscribe
    public fun onEventMainThread(event: BusEvent) {
        // Types 1 and 4 open details under the same extra key, 2 and 3 start playback, and 5 opens
        // a web page; unmatched types are ignored because there is no else branch.
        when (event.type) {
            2 -> PlayerHelper.playAudio(event.data.toString(), "")
            3 -> PlayerHelper.playRadio(event.data.toString())
            1 -> {
                var tempId = event.data.toString()
                val intent = Intent(activity, AlbumDetailsActivity::class.java)
                intent.putExtra("ALBUM_CLASS_ID_KEY", tempId)
                startActivity(intent)
            }
            4 -> {
                var id = event.data.toString()
                startActivity(Intent(activity, ProgramDetailsActivity::class.java).putExtra("ALBUM_CLASS_ID_KEY", id))
            }
            5 -> {
                var url = event.data.toString()
                startActivity(Intent(activity, WebActivity::class.java).putExtra("netUrl", url))
            }
            4149 -> {
                // Only type 4149 expects a LiveListInfo payload, and any other payload makes this
                // cast throw.
                var liveData = event.data as LiveListInfo
                (activity as SearchActivity).gotoLive(liveData.getContent())
            }

        }
    }

    /**
     * The ?. call skips the launch when the fragment is detached; the activity receives the query
     * and the caller's section type code.
     */
    internal fun gotoSearchAll(type: Int) {
        activity?.
                startActivity(Intent(activity, SearchAllActivity::class.java)
                        .putExtra(AppConfig.searchContentKey(), mSearchContent)
                        .putExtra(AppConfig.searchTypeKey(), type))
    }

    /**
     * Opens the full live results for the same query; unlike gotoSearchAll, it calls startActivity
     * on the fragment, which needs an attached activity.
     */
    internal fun clickMoreMethod() {
        startActivity(Intent(activity, SearchAllLiveActivity::class.java).putExtra(AppConfig.searchContentKey(), mSearchContent))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus rejects registering the same subscriber twice, so the check guards against
        // that.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val args = arguments
        if (args != null) {
            mSearchContent = args?.getString("search_content") as String
        }
        initViewModel()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(content: String): ResultSearchFragment {
            val fragment = ResultSearchFragment()
            val bundle = Bundle()
            bundle.putString("search_content", content)
            fragment.setArguments(bundle)

            return fragment
        }
    }
}
