/*
 * Shows a voice-interaction transcript as a list of RecogeBean rows, each drawn with one of three
 * layouts chosen by its type. getItemViewType turns TOPIC_TYPE into 0, RECOGE_CONTENT_TYPE into 1
 * and every other type into 2. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder writes the bean's content into that holder's single text view. The list given
 * to the constructor is held by reference, so changes made through addData or by the caller both
 * reach the adapter.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.ui.activity.RecogeBean
import com.dalravik.tingting.ui.activity.RecogeTypeEnum

class BroadcastVoiceInteractiveInfomationAdapter(val context: Context, val data: MutableList<RecogeBean> = mutableListOf()) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Inserts at index and appends by default. It does not notify the adapter, so a refresh must
     * be triggered separately for the row to appear. An index beyond data.size throws.
     */
    fun addData(bean: RecogeBean, index: Int = data.size) {
        this@BroadcastVoiceInteractiveInfomationAdapter.data.add(index, bean)
    }

    private var TOPIC = 0   //类型值
    private val RECOGE_CONTENT = 1
    private val INTERACTIVE = 2

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (data[position].type == RecogeTypeEnum.TOPIC_TYPE) {
            TOPIC
        } else if (data[position].type == RecogeTypeEnum.RECOGE_CONTENT_TYPE) {
            RECOGE_CONTENT
        } else {
            INTERACTIVE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = data[position]
        when (holder) {
            is ViewHolder01 -> {
                // Topic rows prefix the content with a heading and a line break.
                holder.tv?.text = "本期话题：\n${bean.content}"
            }
            is ViewHolder02 -> {
                holder.tv?.text = bean.content
            }
            is ViewHolder03 -> {
                holder.tv?.text = bean.content
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TOPIC -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.item_voice_interactice_infomation_list_01, parent, false)
                ViewHolder01(v)
            }
            RECOGE_CONTENT -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.item_voice_interactice_infomation_list_02, parent, false)
                ViewHolder02(v)
            }
            else -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.item_voice_interactice_infomation_list_03, parent, false)
                ViewHolder03(v)
            }
        }
    }

    inner class ViewHolder01(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Nullable because findViewById may not find the id in the layout; binding then skips the
         * text through the safe call.
         */
        val tv: TextView?

        init {
            tv = itemView.findViewById(R.id.tv_voice_interactive_item_content_01)
        }

    }

    inner class ViewHolder02(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv: TextView?

        init {
            tv = itemView.findViewById(R.id.tv_voice_interactive_item_content_02)
        }
    }

    inner class ViewHolder03(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv: TextView?

        init {
            tv = itemView.findViewById(R.id.tv_voice_interactive_item_content_03)
        }
    }
}
