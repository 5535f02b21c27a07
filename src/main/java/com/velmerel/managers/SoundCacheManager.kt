/*
 * Decides where the selected background sound is played from, and downloads sounds into app
 * storage. The selected sound's name is read from SettingsManager on every call. A nonzero
 * raw-resource id for that name means a bundled copy; otherwise the file at ThemePaths' audio path
 * under filesDir is used. getSoundUri first checks that either copy exists, then picks one through
 * resolveSoundUri. downloadSound fetches a sound by id over HTTP into filesDir as a progress flow,
 * and isSoundCached applies the same bundled-or-file test to any id.
 */
package com.velmerel.managers

import android.content.Context
import android.net.Uri
import app.common.util.DataSource
import app.common.util.FileCopyFlows
import app.common.util.getRawIdByName
import app.common.util.getRawResourceUri
import app.network.Endpoint
import app.network.MediaType2
import app.network.toUri
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.Request
import okhttp3.internal.headersContentLength
import java.io.File
import kotlin.properties.Delegates

object SoundCacheManager {
    /**
     * Set only through init; reading it before then throws IllegalStateException, as
     * Delegates.notNull does.
     */
    private var appContext: Context by Delegates.notNull()

    /**
     * Bundle and Disk match the two checks in isSoundAvailable, while Http gives the remote asset
     * address for the same name.
     */
    private fun resolveSoundUri(context: Context, source: DataSource): Uri {
        return when (source) {
            DataSource.Bundle -> {
                context.getRawResourceUri(SettingsManager.getSelectedBackgroundSound())
            }

            DataSource.Http -> {
                Endpoint.AssetPath(
                    SettingsManager.getSelectedBackgroundSound(),
                    MediaType2.Audio
                ).toUri()
            }

            DataSource.Disk -> {
                Uri.fromFile(
                    File(
                        context.filesDir,
                        ThemePaths.getAssetAudioPath(SettingsManager.getSelectedBackgroundSound())
                    )
                )
            }
        }
    }

    /**
     * The same test as isSoundCached, applied to the currently selected sound.
     */
    private fun isSoundAvailable(context: Context): Boolean {
        val audioId = context.getRawIdByName(SettingsManager.getSelectedBackgroundSound())
        val audioFile = File(context.filesDir, ThemePaths.getAssetAudioPath(SettingsManager.getSelectedBackgroundSound()))
        return audioId != 0 || audioFile.exists()
    }

    @JvmName("assignAppContext")
    private fun setAppContext(context: Context) {
        appContext = context
    }

    fun getSoundUri(
        context: Context,
    ): Uri? {
        // Returns null when neither a bundled resource nor a downloaded file exists, so callers
        // must handle a missing sound.
        if (!isSoundAvailable(context)) return null

        val audioName = SettingsManager.getSelectedBackgroundSound()
        val bundledId = context.getRawIdByName(audioName)

        // A bundled resource is preferred over a downloaded file when both exist.
        return if (bundledId != 0) {
            resolveSoundUri(context, DataSource.Bundle)
        } else {
            resolveSoundUri(context, DataSource.Disk)
        }
    }

    fun init(appContext: Context) {
        setAppContext(appContext)
    }

    /**
     * The flow is cold, so nothing is fetched until it is collected; flowOn moves the request and
     * the file write onto Dispatchers.IO.
     */
    fun downloadSound(
        backgroundSoundId: String,
        context: Context
    ): Flow<Long> = flow {
        val url = Endpoint.AssetPath(
            backgroundSoundId,
            MediaType2.Audio
        ).toUri().toString()
        // isSoundCached looks for ThemePaths.getAssetAudioPath(id), so that path must resolve to
        // this same file for a download to count as cached.
        val relativePath = "themes/assets/$backgroundSoundId.mp3"

        val client = ServiceLocator.createMediaHttpClient()
        val request = Request.Builder().url(url).get().build()
        val response = FirebasePerfOkHttpClient.execute(client.newCall(request))
        // On a non-2xx status the flow fails with a message such as "code 404".
        if (!response.isSuccessful) {
            response.close()
            throw Exception("code ${response.code}")
        }

        // Taken from the Content-Length header and used as the denominator when progress is turned
        // into percentages.
        val total = response.headersContentLength()
        // Creates any missing parent folders so the copy can open the output file.
        val outFile = File(context.filesDir, relativePath).apply { parentFile?.mkdirs() }

        // Byte progress from the copy is scaled against total by ThemeManager.toPercentFlow and
        // re-emitted to the collector.
        emitAll(
            ThemeManager.toPercentFlow(
                FileCopyFlows.copyWithProgress(
                    outFile,
                    response.body!!.byteStream()
                ), total
            )
        )
    }.flowOn(Dispatchers.IO)

    fun isSoundCached(backgroundSoundId: String, context: Context): Boolean {
        val resId = context.getRawIdByName(backgroundSoundId)
        val file = File(context.filesDir, ThemePaths.getAssetAudioPath(backgroundSoundId))
        return resId != 0 || file.exists()
    }
}
