/*
 * A recording screen in which one button switches a MediaRecorder between start and stop. A
 * main-thread ticker refreshes the elapsed time each second. A second button passes the finished
 * file on. A non-null recorder is the only sign that a recording is running: startRecording sets
 * it only after start succeeds, and stopRecording clears it first. recordFile outlives the stop so
 * that release can use it, and leaving the screen stops any recording.
 */
package com.dalravik.tingting.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.dalravik.tingting.R
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.ToastUtils
import com.tt.common.prefs.PreferenceStore
import java.io.File
import java.util.Locale

/**
 * 录音：录一段音频，保存为草稿后交给发布页面（ReleasedAudioActivity）
 */
class AudioRecordActivity : BaseOtherActivity() {

    private lateinit var tvTime: TextView
    private lateinit var btnRecord: Button
    private lateinit var btnRelease: Button
    private var recorder: MediaRecorder? = null
    private var recordFile: File? = null
    private var startTime = 0L
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Reposts itself every second until stopRecording removes it. It measures from startTime on
     * the elapsed clock, so changes to the wall clock do not disturb the display.
     */
    private val ticker = object : Runnable {
        override fun run() {
            showTime(SystemClock.elapsedRealtime() - startTime)
            handler.postDelayed(this, 1000L)
        }
    }

    @SuppressLint("InflateParams")
    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_audio_record, null)
    }

    override fun handleCreate() {
        setCenterViewContent(R.string.audio_record_title)
        setLeftView2Visibility(View.VISIBLE)
        tvTime = findViewById(R.id.tv_audio_record_time)
        btnRecord = findViewById(R.id.btn_audio_record)
        btnRelease = findViewById(R.id.btn_audio_record_release)
        // The same button starts or stops depending only on whether a recorder exists.
        btnRecord.setOnClickListener { if (recorder == null) startRecording() else stopRecording() }
        btnRelease.setOnClickListener { release() }
        // Nothing can be released until a recording has been stopped with its data kept.
        btnRelease.isEnabled = false
        showTime(0)
    }

    private fun startRecording() {
        // getExternalFilesDir returns null when external storage is unavailable, so the folder
        // falls back to internal storage. The time-stamped name keeps each recording in a separate
        // file.
        val dir = getExternalFilesDir("record") ?: File(filesDir, "record")
        dir.mkdirs()
        val file = File(dir, "record_" + System.currentTimeMillis() + ".m4a")
        val r = MediaRecorder()
        // MediaRecorder needs this order: source, then format, then encoder and file, then prepare
        // and start. Any failure releases the recorder, leaves recorder null so the next tap tries
        // again, and shows a message.
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC)
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            r.setOutputFile(file.absolutePath)
            r.prepare()
            r.start()
        } catch (e: Exception) {
            r.release()
            ToastUtils.showMessageWithNetCheckGlobal(getString(R.string.audio_record_failed))
            return
        }
        recorder = r
        recordFile = file
        startTime = SystemClock.elapsedRealtime()
        btnRecord.setText(R.string.audio_record_stop)
        btnRelease.isEnabled = false
        handler.post(ticker)
    }

    private fun stopRecording() {
        val r = recorder ?: return
        // Cleared before stop, so a second call, such as onPause after the stop button, returns at
        // once.
        recorder = null
        handler.removeCallbacks(ticker)
        try {
            r.stop()
        } catch (e: RuntimeException) {
            // A recorder stopped right after starting has no data: the file is dropped.
            recordFile?.delete()
            recordFile = null
        }
        r.release()
        btnRecord.setText(R.string.audio_record_start)
        // Enabled only when stop kept the file. A dropped file leaves recordFile null and the
        // button disabled.
        btnRelease.isEnabled = recordFile != null
    }

    /**
     * The recording is kept as a draft under its file name; the release page clears that entry
     * when it deletes the file.
     */
    private fun release() {
        val file = recordFile ?: return
        PreferenceStore.putString(file.name, file.absolutePath)
        startActivity(Intent(this, ReleasedAudioActivity::class.java)
            .putExtra(ReleaseAudioFileKeys.PATH_KEY, file.absolutePath)
            .putExtra(ReleaseAudioFileKeys.IDENTITY_KEY, file.name))
        finish()
    }

    private fun showTime(millis: Long) {
        val seconds = millis / 1000
        // Whole seconds become minutes and seconds, so 66 s shows 01:06. Minutes are not wrapped
        // into hours, so 4,500 s shows 75:00.
        tvTime.text = String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60)
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen ends a recording. The file stays, and release can still send it when
        // the user comes back.
        stopRecording()
    }

    override fun onCustomClick(v: View?) {
    }
}
