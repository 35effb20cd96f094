/*
 * Camera page that decodes a barcode with a CaptureManager bound to a DecoratedBarcodeView; on
 * success the manager sets the activity result and finishes. handleCreate attaches the animated
 * scan line and its container to the custom finder view, then starts decoding, restoring from the
 * Bundle kept by onCreateTTActivity. Lifecycle callbacks forward to the manager, and the system
 * status bar is kept hidden and re-hidden after 5000 ms whenever it reappears.
 */
package com.tt.my.ui.activity

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.ui.activity.AbstractActivity
import com.tt.base.utils.permission.PermissionDialogs
import com.tt.my.R
import com.tt.my.ui.view.QRCodeFinderView

class QRCodeCaptureActivity : AbstractActivity()
{
    private var mCaptureManager:CaptureManager? = null
    private var mBarcodeView:DecoratedBarcodeView? = null
    private var mQRCodeFinderView:QRCodeFinderView? = null
    private var mQRCodeScannerLineView:View? = null/*我们设置一个展示动画效果的横线*/
    private var mQRCodeScannerLineViewLayout:LinearLayout? = null/*包裹要展示动画的线的容器*/
    /**
     * Kept because handleCreate receives no Bundle, yet initializeFromIntent needs the saved
     * state.
     */
    private var mSavedInstanceState:Bundle? = null

    override fun handleCreate()
    {
        isFullScreen = false
        isTransparent = true
        isStatusBarLightMode = false

        val rl_title_layout:RelativeLayout = findViewById(R.id.my_qr_title_top_layout)
        val title_left2:TextView = rl_title_layout.findViewById(R.id.title_left2)
        title_left2.setOnClickListener { view ->
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        // These casts throw if the layout's views are of other types; the finder must be a
        // QRCodeFinderView for the scan line to attach.
        mBarcodeView = findViewById<View>(R.id.my_decorated_barcode_scanner) as DecoratedBarcodeView
        /*获取取景器视图*/
        mQRCodeFinderView = mBarcodeView?.findViewById<View>(R.id.zxing_viewfinder_view) as QRCodeFinderView
        /*获取动画展示的线*/
        mQRCodeScannerLineView = mBarcodeView?.findViewById<View>(R.id.my_scan_line) as View
        /*获取包裹要展示动画的线视图的容器*/
        mQRCodeScannerLineViewLayout = mBarcodeView?.findViewById<View>(R.id.my_custom_scan_line_layout) as LinearLayout
        /*设置取景器中的线容器*/
        mQRCodeFinderView?.setScannerLineViewLayout(mQRCodeScannerLineViewLayout)
        /*设置取景器中动画展示的线*/
        mQRCodeFinderView?.setScannerLineView(mQRCodeScannerLineView)


        // decode() arms a single scan, and its result reaches QRCodeActivity through
        // onActivityResult.
        mCaptureManager = CaptureManager(this, mBarcodeView)
        mCaptureManager?.let {
            it.initializeFromIntent(intent, mSavedInstanceState)
            it.decode()
        }

    }

    override fun initContentView():View
    {
        return LayoutInflater.from(this).inflate(R.layout.my_activity_qrcode_capture, null)
    }

    override fun onCreate(savedInstanceState:Bundle?)
    {
        super.onCreate(savedInstanceState)

        setSystemStatusBarHidden()
        // Only FULLSCREEN is tested: once it clears because the bar was shown, a re-hide is posted
        // to this thread's looper.
        window.decorView.setOnSystemUiVisibilityChangeListener {i ->
            if (i and View.SYSTEM_UI_FLAG_FULLSCREEN == 0)
            {
                //状态栏重新显示时，5秒后再次隐藏
                Handler().postDelayed({ setSystemStatusBarHidden() }, 5000)
            }
        }
    }


    override fun onCreateTTActivity(savedInstanceState:Bundle?):Boolean
    {
        mSavedInstanceState = savedInstanceState
        return super.onCreateTTActivity(savedInstanceState)
    }

    /**
     * 隐藏系统状态栏
     */
    fun setSystemStatusBarHidden()
    {
        // IMMERSIVE, not sticky, lets a swipe bring the bar back and clear FULLSCREEN, which
        // triggers the listener set in onCreate.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE// 保持布局状态
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE
                )

        val params = window.attributes
        // Cutout mode exists only from API 28, so older devices skip it; writing back the
        // attributes applies it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            /*刘海屏显示*/
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        window.attributes = params
    }


    override fun onDestroy()
    {
        super.onDestroy()

        mCaptureManager?.onDestroy()
    }

    override fun onKeyDown(keyCode:Int, event:KeyEvent?):Boolean
    {
        // The barcode view handles key presses first, and its own onKeyDown reacts to the volume
        // keys; this call throws if it runs before handleCreate.
        return mBarcodeView!!.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)
    }

    override fun onPause()
    {
        super.onPause()

        mCaptureManager?.onPause()
    }

    public override fun onRequestPermissionsResult(requestCode:Int,
                                                   permissions:Array<String>,
                                                   grantResults:IntArray)
    {
        // The camera resumes only for request 250 with the first permission granted; refusals go
        // to the callbacks below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
                                                        //权限请求码
        if (requestCode == 250 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            mCaptureManager?.onResume()
        }
    }

    override fun onResume()
    {
        super.onResume()

        mCaptureManager?.onResume()
    }

    override fun onSaveInstanceState(outState:Bundle)
    {
        super.onSaveInstanceState(outState)

        mCaptureManager?.onSaveInstanceState(outState)
    }


    /**
     * 当用户已经拒绝过一次权限申请时，关闭此页面
     */
    override fun onUserHasAlreadyTurnedDown(requestCode:Int, permissions:List<String>)
    {
        super.onUserHasAlreadyTurnedDown(requestCode, permissions)

        finish()
    }


    /**
     * 当用户勾选了再也不提示一个权限申请，才需要告知用户打开权限
     */
    override fun onUserHasAlreadyTurnedDownAndDontAsk(requestCode:Int, permissions:List<String>)
    {
        // Both dialog actions close the page.
        PermissionDialogs.showPermissionDialog(
                this,
                permissions,
                { finish() },
                { finish() })
    }

    override fun customOnClick(v:View?)
    {

    }

}
