/*
 * Builds and shows a prompt telling the user which kinds of permission are missing, with a button
 * that opens the app's system settings page. Permission or group names map through
 * `permissionGroups` to display texts loaded from a string-array resource. `joinPermissionTexts`
 * turns a list of names into one phrase, and both show methods put that phrase into the same
 * message resource. The two methods differ only in who supplies the button listeners. Loading the
 * texts needs the global app context from `CommonEnvironment` to be set before this object is
 * first touched.
 */
package com.tt.base.utils.permission

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.R
import com.tt.base.ui.view.dialog.refactoring.CommonDialogHelper
import com.tt.common.CommonEnvironment

object PermissionDialogs {
    private fun emptyInit() {}

    /**
     * Read once, when the object is initialised. The array needs at least six entries, because
     * indices 0 to 5 are read below; fewer would throw while the object initialises. Its last
     * entry is also the fallback phrase and is always ordered last.
     */
    private val permissionTexts: Array<String> = CommonEnvironment.getAppContext().resources.getStringArray(R.array.permission_array_texts)

    /**
     * Each map sends every permission and group name it holds to one shared text. Names that are
     * in no map are ignored when texts are joined.
     */
    private val permissionGroups: Array<Map<String, String>> = arrayOf(
        mapOf(Manifest.permission.CAMERA to permissionTexts[0], Manifest.permission_group.CAMERA to permissionTexts[0]),
        mapOf(
            Manifest.permission.RECORD_AUDIO to permissionTexts[1],
            Manifest.permission_group.MICROPHONE to permissionTexts[1]
        ),
        mapOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE to permissionTexts[2],
            Manifest.permission.READ_EXTERNAL_STORAGE to permissionTexts[2],
            Manifest.permission_group.STORAGE to permissionTexts[2]
        ),
        mapOf(
            Manifest.permission.ACCESS_FINE_LOCATION to permissionTexts[3],
            Manifest.permission.ACCESS_COARSE_LOCATION to permissionTexts[3],
            Manifest.permission_group.LOCATION to permissionTexts[3]
        ),
        mapOf(
            Manifest.permission.READ_PHONE_STATE to permissionTexts[4],
            Manifest.permission.READ_PHONE_NUMBERS to permissionTexts[4],
            Manifest.permission.CALL_PHONE to permissionTexts[4],
            Manifest.permission.ANSWER_PHONE_CALLS to permissionTexts[4],
            Manifest.permission.ADD_VOICEMAIL to permissionTexts[4],
            Manifest.permission.USE_SIP to permissionTexts[4],
            Manifest.permission_group.PHONE to permissionTexts[4]
        ),
        mapOf(
            Manifest.permission.READ_CALENDAR to permissionTexts[5],
            Manifest.permission.WRITE_CALENDAR to permissionTexts[5],
            Manifest.permission.READ_CALL_LOG to permissionTexts[5],
            Manifest.permission.WRITE_CALL_LOG to permissionTexts[5],
            Manifest.permission.PROCESS_OUTGOING_CALLS to permissionTexts[5],
            Manifest.permission.READ_CONTACTS to permissionTexts[5],
            Manifest.permission.WRITE_CONTACTS to permissionTexts[5],
            Manifest.permission.GET_ACCOUNTS to permissionTexts[5],
            Manifest.permission.BODY_SENSORS to permissionTexts[5],
            Manifest.permission.SEND_SMS to permissionTexts[5],
            Manifest.permission.RECEIVE_SMS to permissionTexts[5],
            Manifest.permission.READ_SMS to permissionTexts[5],
            Manifest.permission.RECEIVE_WAP_PUSH to permissionTexts[5],
            Manifest.permission.REQUEST_INSTALL_PACKAGES to permissionTexts[5],
            Manifest.permission.RECEIVE_MMS to permissionTexts[5]
        )
    )

    /**
     * Output order follows the order in which permissions are given, not the order of the groups.
     * For example, [RECORD_AUDIO, CAMERA, RECORD_AUDIO] gives texts 1 then 0, and the repeat adds
     * nothing.
     */
    private fun joinPermissionTexts(permissions: List<String>): String {
        val permissionTextList = mutableListOf<String>()
        for (permission in permissions) {
            for (group in permissionGroups) {
                if (group.containsKey(permission)) {
                    // Several permissions can share one text, such as READ and WRITE of external
                    // storage, so a text is added only once.
                    if (!permissionTextList.contains(group[permission].toString())) {
                        permissionTextList.add(group[permission].toString())
                    }
                    // The first matching group ends the search, so a name found in two maps would
                    // take the first map's text.
                    break
                }
            }
        }

        // 将最后一项文案移到末尾
        if (permissionTextList.contains(permissionTexts[permissionTexts.lastIndex])
            && permissionTextList.last() != permissionTexts[permissionTexts.lastIndex]
        ) {
            // `remove` drops the first occurrence and `add` appends it. For example, [last, A]
            // becomes [A, last].
            permissionTextList.remove(permissionTexts[permissionTexts.lastIndex])
            permissionTextList.add(permissionTexts[permissionTexts.lastIndex])
        }


        // The items are joined with "、", and "及" goes between the last two. For example, [A, B, C]
        // gives "A、B、C" with "及" in place of the second "、", and [A] gives "A".
        return if (permissionTextList.isNotEmpty()) {
            val stringBuilder = StringBuilder()
            val size = permissionTextList.size
            for (index in 0 until size) {
                if (index == (permissionTextList.size - 1)) {
                    stringBuilder.append(permissionTextList[index])
                } else if (index == permissionTextList.size - 2) {
                    stringBuilder.append(permissionTextList[index] + "及")
                } else {
                    stringBuilder.append(permissionTextList[index] + "、")
                }
            }
            stringBuilder.toString()
        } else {
            // If no given permission is known, for example an empty list, the phrase is the
            // array's last entry.
            permissionTexts[permissionTexts.lastIndex]
        }

    }


    /**
     * 展示设置授权Dialog
     */
    fun showSettingsDialog(
        context: Context,
        permissions: List<String>,
        negativeListener: DialogInterface.OnClickListener
    ) {
        // The strings come from the application context, not from the `context` argument. That
        // argument is used only to show the dialog and to open settings.
        val title = CommonEnvironment.getAppContext().resources.getString(R.string.prompt)
        val message = CommonEnvironment.getAppContext().resources.getString(
            R.string.permission_dialog_message,
            joinPermissionTexts(permissions)
        )
        val text =
            CommonEnvironment.getAppContext().resources.getString(R.string.setting_title)
        // Opens this app's settings page, then reports the click to the analytics tracker.
        // Dismissing the dialog is left to the dialog helper or the caller.
        val positiveListener =
            DialogInterface.OnClickListener { dialog, which ->
                PermissionHelper.openAppSettings(context)
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            }
        CommonDialogHelper.showDoubleButtonDialog(
            context,
            title,
            message,
            text,
            positiveListener,
            negativeListener = negativeListener
        )
    }

    /**
     * 展示没有权限时的普通Dialog
     */
    fun showPermissionDialog(
        context: Context,
        permissions: List<String>,
        onConfirm: (() -> Unit)? = null,
        onCancel: (() -> Unit)? = null
    ) {
        // Builds the same title, message and button text as `showSettingsDialog`; only the
        // listeners differ.
        val title = CommonEnvironment.getAppContext().resources.getString(R.string.prompt)
        val message = CommonEnvironment.getAppContext().resources.getString(
            R.string.permission_dialog_message,
            joinPermissionTexts(permissions)
        )
        val text =
            CommonEnvironment.getAppContext().resources.getString(R.string.setting_title)

        // `onConfirm` runs right after the settings screen is launched, not after the user comes
        // back from it.
        val positiveListener = DialogInterface.OnClickListener { dialog, which ->
            PermissionHelper.openAppSettings(context)
            onConfirm?.invoke()
            SensorsDataAutoTrackHelper.trackDialog(dialog, which)
        }
        // Dismisses the dialog itself before running the optional `onCancel`, so callers need not
        // dismiss it.
        val negativeListener = DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
            onCancel?.invoke()
            SensorsDataAutoTrackHelper.trackDialog(dialog, which)
        }

        CommonDialogHelper.showDoubleButtonDialog(
            context,
            title,
            message,
            text, positiveListener, negativeListener = negativeListener
        )
    }
}
