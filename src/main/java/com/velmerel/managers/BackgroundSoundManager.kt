/*
 * Manages the background sound. It checks whether a sound is installed as a bundle or cached on
 * disk, downloads missing sounds over HTTP into the app's files directory, and picks a playable
 * Uri for the sound currently selected in SettingsManager. An install state other than 0 from
 * AppInstallChecker counts as installed, and the bundled copy always wins over the disk cache.
 * Download progress is exposed as a cold Flow, so nothing is fetched until the flow is collected.
 */
package com.velmerel.managers

import android.content.Context
import android.net.Uri
import assets.AssetType
import app.assets.RemoteAsset
import assets.RemoteAssetUris
import ez.f1_2
import java.io.File
import kotlin.properties.Delegates
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.Request
import okhttp3.internal.headersContentLength
import app.util.AppInstallChecker
import util.SoundSource
import util.StreamUtils

object BackgroundSoundManager {

    /**
     * The notNull delegate throws if this is read before initialize has run.
     */
    private var appContext: Context by Delegates.notNull()

    fun initialize(appContext: Context) {
        this.appContext = appContext
    }

    fun isDownloaded(backgroundSoundId: String, context: Context): Boolean {
        // Bundled if installed
        val installed = AppInstallChecker.getInstallState(context, backgroundSoundId) != 0
        if (installed) return true

        // Cached on disk
        val cacheFile = getCacheFile(context, backgroundSoundId)
        return cacheFile.exists()
    }

    /**
     * The request runs only when the flow is collected, and flowOn moves the network call and the
     * file copy onto the dispatcher from f1_2.b(). A non-success status such as 404 fails the flow
     * with "code 404".
     */
    fun downloadSound(backgroundSoundId: String,  context: Context): Flow<Float> = flow {
        val assetUrl = RemoteAssetUris.toUri(RemoteAsset.AssetResource(backgroundSoundId, AssetType.Audio)).toString()
        val cacheFile = File(context.filesDir, "themes/assets/$backgroundSoundId.mp3")

        val request = Request.Builder().url(assetUrl).get().build()
        val response = AppContext.getMediaHttpClient().newCall(request).execute()
        if (!response.isSuccessful) {
            response.close()
            throw Exception("code ${response.code}")
        }

        // The header length is handed to ProgressTracker together with the copy, and the flow it
        // builds is re-emitted unchanged.
        val contentLength = response.headersContentLength()
        // Prepare dirs
        cacheFile.parentFile?.let { it.mkdirs() }

        val input = response.body!!.byteStream()
        try {
            emitAll(ProgressTracker.track(StreamUtils.copyToFile(cacheFile, input), contentLength))
        } finally {
            response.close()
        }
    }.flowOn(f1_2.b())

    fun getSoundUri(context: Context): Uri? {
        // Resolve best available source: bundle > cache
        return if (!isAvailableLocally(context)) {
            null
        } else {
            val installState = AppInstallChecker.getInstallState(context, SettingsManager.getSelectedBackgroundSound())
            if (installState != 0) {
                resolveSoundUri(context, SoundSource.Bundle)
            } else {
                resolveSoundUri(context, SoundSource.Disk)
            }
        }
    }

    private fun isAvailableLocally(context: Context): Boolean {
        val installState = AppInstallChecker.getInstallState(context, SettingsManager.getSelectedBackgroundSound())
        val cacheFile = getCacheFile(context, SettingsManager.getSelectedBackgroundSound())
        return installState != 0 || cacheFile.exists()
    }

    private fun resolveSoundUri(context: Context, source: SoundSource): Uri? {
        return when (source) {
            SoundSource.Bundle -> {
                // Resolve the bundled sound
                AppInstallChecker.getInstalledUri(context, SettingsManager.getSelectedBackgroundSound())
            }
            SoundSource.Disk -> {
                val cacheFile = getCacheFile(context, SettingsManager.getSelectedBackgroundSound())
                Uri.fromFile(cacheFile)
            }
            SoundSource.Http -> {
                val assetUrl = RemoteAssetUris.toUri(RemoteAsset.AssetResource(SettingsManager.getSelectedBackgroundSound(), AssetType.Audio))
                assetUrl
            }
        }
    }

    private fun getCacheFile(context: Context, backgroundSoundId: String): File {
        val relative = ThemePaths.getAssetAudioPath(backgroundSoundId)
        return File(context.filesDir, relative)
    }
}
