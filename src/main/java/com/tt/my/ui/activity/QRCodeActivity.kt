/*
 * Screen that immediately launches QRCodeCaptureActivity for a scan and acts on what comes back. A
 * cancelled scan closes the screen, and an http or https result opens that page in the web screen
 * through ARouter and then closes. Any other content keeps the screen open and shows its
 * not-recognized image and text.
 */
package com.tt.my.ui.activity

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.zxing.integration.android.IntentIntegrator
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.my.R

@Route(path = "/my/QRCodeActivity")
class QRCodeActivity : BaseOtherActivity()
{
    private lateinit var recog_img: ImageView
    private lateinit var recog_txt: TextView

    override fun handleCreate()
    {
        recog_img = findViewById(R.id.my_not_recog_img)
        recog_txt = findViewById(R.id.my_not_recog_txt)

        setLeftView2Visibility(View.VISIBLE)
        setLeftView2Content(getString(R.string.bottom_navigation_my))

        val integrator = IntentIntegrator(this)
        integrator.setCaptureActivity(QRCodeCaptureActivity::class.java)

        // The intent is built by hand with the SCAN action and the capture class set on the
        // integrator. The request code below must match the one parseActivityResult expects, or
        // that call returns null and the result goes to super.
        val a_scan_i = Intent(this, integrator.captureActivity)
        a_scan_i.setAction("com.google.zxing.client.android.SCAN")
        // request code of the scan integrator
        startActivityForResult(a_scan_i,  49374)
    }

    override fun initContentView():View
    {
        return LayoutInflater.from(this).inflate(R.layout.my_activity_qrcode, null)
    }

    override fun onCustomClick(v:View?)
    {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {

        // Null means the result belongs to another request; a non-null result with null contents
        // means the user left the scanner without a scan.
        val scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (scanResult != null)
        {
            // handle scan result
            if (scanResult.contents == null)
            {
                finish()

            } else if (scanResult.contents.startsWith("http://") || scanResult.contents.startsWith(
                            "https://"))
            {

                // The back button is labelled with the same title this screen shows in its own
                // header.
                ARouter.getInstance()
                        .build("/web/WebActivity")
                        .withString("netUrl", scanResult.contents)
                        .withString("myBackBtnTitle", getString(R.string.bottom_navigation_my))
                        .withInt("pageFlag", 1)
                        .navigation()


                //上一个页面扫码成功后关闭此页面
                finish()

            } else
            {
                // Non-URL content only reveals these views; the scanner is not restarted.
                recog_img.visibility = View.VISIBLE
                recog_txt.visibility = View.VISIBLE
            }

        } else
        {
            // else continue with any other code you need in the method
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
