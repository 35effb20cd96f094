/*
 * A progress-spinner dialog. Factory.create builds it, dims the background and shows it at once,
 * and can make it ignore outside touches and the back key. The spinner's rotation is attached
 * whenever the window's focus changes.
 */
package com.dalravik.tingting.ui.view.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.dalravik.tingting.R

class LoadingDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

  companion object Factory {
    fun create(context: Context, cancelable: Boolean): LoadingDialog {
      val dialog = LoadingDialog(context, R.style.new_circle_progress)

      dialog.setContentView(R.layout.dialog_no_text_progress)
      // The dialog is always marked cancelable. When `cancelable` is false, blocking is done
      // instead by the outside-touch flag and by a key listener that consumes the back key.
      dialog.setCancelable(true)
      val lp = dialog.window?.attributes
      lp?.dimAmount = 0.5f
      dialog.window?.attributes = lp
      if (!cancelable) {
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnKeyListener { di, i, event ->
          isBackKey(di, i, event)
        }
      }
      dialog.show()
      return dialog
    }

    /**
     * Returns true for both the down and up back-key events, consuming them. Other keys fall
     * through to the dialog.
     */
    private fun isBackKey(di: DialogInterface?, i: Int, event: KeyEvent?): Boolean {
      return i == KeyEvent.KEYCODE_BACK
    }
  }

  /**
   * Runs on every focus gain and loss, each time attaching a fresh rotation. The linear
   * interpolator gives it a constant speed.
   */
  override fun onWindowFocusChanged(hasFocus: Boolean) {
    val loading = findViewById<ImageView>(R.id.iv_no_text_progress)
    val hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate)
    val lin = LinearInterpolator()
    hyperspaceJumpAnimation.interpolator = lin
    loading.animation = hyperspaceJumpAnimation
  }
}
