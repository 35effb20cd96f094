/*
 * Confirms a delete from the fragment's alert dialog. It maps the view model's position to a
 * target type (1 or 2 gives 2, 3 gives 3, anything else 1), shows progress, then requests action 3
 * on the current id.
 */
package com.dalravik.tingting.ui.fragment

import android.content.DialogInterface

class DeleteConfirmListener(private val fragment: DynamicFragment) :
        DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        var delType = 1
        when (fragment.dynamicViewModel.getDynamicPosition()) {
            1 -> {
                delType = 2
            }
            2 -> {
                delType = 2
            }
            3 -> {
                delType = 3
            }
            else -> {

            }
        }
        fragment.showProgressDlg()
        fragment.dynamicViewModel.requestTargetAction(delType, fragment.dynamicViewModel.getCurId(), 3, 0)
    }
}
