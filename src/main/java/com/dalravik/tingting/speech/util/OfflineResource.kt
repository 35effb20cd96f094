package com.dalravik.tingting.speech.util

import android.content.Context
import java.io.File
import java.io.IOException

/**
 * The offline models of one voice ("F" female, "M" male, ...): the text model, shared by all
 * voices, and the voice's speech model. They ship in the assets folder tts/ and are copied once
 * into the app's files, where the engine reads them; an asset that is missing throws IOException.
 */
class OfflineResource(context: Context, voiceType: String) {

    /** Path of the copied text model. */
    val textFilename: String

    /** Path of the copied speech model of the voice. */
    val modelFilename: String

    init {
        val dir = File(context.filesDir, "tts")
        if (!FileUtils.makeDir(dir.path)) {
            throw IOException("cannot create $dir")
        }
        textFilename = copyAsset(context, dir, "text_model.dat")
        modelFilename = copyAsset(context, dir, "speech_model_$voiceType.dat")
    }

    private fun copyAsset(context: Context, dir: File, name: String): String {
        val target = File(dir, name)
        if (!target.isFile) {
            val temp = File(dir, "$name.tmp")
            context.assets.open("tts/$name").use { input ->
                temp.outputStream().use { input.copyTo(it) }
            }
            if (!temp.renameTo(target)) {
                throw IOException("cannot create $target")
            }
        }
        return target.path
    }
}
