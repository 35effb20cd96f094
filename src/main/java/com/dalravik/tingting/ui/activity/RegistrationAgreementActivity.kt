/*
 * Shows the service agreement. The text is read from the license.txt asset, parsed as HTML and set
 * on the content view when the screen is created.
 */
package com.dalravik.tingting.ui.activity

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.dalravik.tingting.R
import com.tt.base.ui.activity.BaseOtherActivity

import java.io.BufferedReader
import java.io.InputStreamReader

class RegistrationAgreementActivity : BaseOtherActivity() {
    private lateinit var tvContent: TextView

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_registration_agreement, null)
    }

    override fun onCustomClick(v: View?) {}

    override fun handleCreate() {
        setCenterViewContent("悦音服务使用协议")
        setLeftView2Visibility(View.VISIBLE)
        tvContent = findViewById(R.id.tv_registration_agreement)
        initAssets()
    }

    private fun initAssets() {
        val inputStream = assets.open("license.txt")
        val br = BufferedReader(InputStreamReader(inputStream))
        var line: String?
        var text: String = ""
        // use closes the reader when the loop ends or throws. Lines are joined with nothing
        // between them, and Html.fromHtml turns the tags into styled text.
        br.use {
            line = br.readLine()
            while (line != null) {
                text += line
                line = br.readLine()
            }
        }
        tvContent.text = Html.fromHtml(text)
    }
}
