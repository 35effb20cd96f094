/*
 * Fills a row of the grade list with the grade label and name, and hides the divider line on the
 * last row.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.GradeInfo

class GradeListAdapter(context: Context, layoutId: Int) : CommonAdapter<GradeInfo>(context,layoutId) {
    override fun convert(holder: CommonViewHolder, t: GradeInfo) {
        val tvGradeName = holder.getView<TextView>(R.id.tv_grade_name_item)
        val tvName = holder.getView<TextView>(R.id.tv_name_item)
        val gradeLineView = holder.getView<View>(R.id.view_grade_lv_line)
        // The row is matched against the last element by equality, so the divider is hidden on it.
        gradeLineView.visibility = if(data[data.lastIndex] == t) View.GONE else View.VISIBLE
        // Levels above 14 are shown as Lv.15; for example, grade 20 gives Lv.15 and grade 3 gives
        // Lv.3.
        tvGradeName.text = if(t.grade > 14) "${t.grade_name}Lv.15" else "${t.grade_name}Lv.${t.grade}"
        tvName.text = t.name.toString()
    }

}
