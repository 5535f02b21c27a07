/*
 * Produces media for sharing. renderVideo exports a video with a still image drawn over its frames
 * and an audio sequence alongside. saveShareImage scales a bitmap and writes it as a PNG.
 * renderVideo wraps Media3's callback-based Transformer in a cancellable coroutine, keeps
 * Transformer calls on the main looper and resumes from its listener.
 */
package com.velmerel.managers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import androidx.media3.common.MimeTypes
import androidx.media3.effect.OverlayEffect
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import androidx.media3.common.MediaItem
import androidx.media3.effect.BitmapOverlay
import androidx.media3.effect.StaticOverlaySettings
import androidx.media3.transformer.Composition
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.EditedMediaItemSequence
import androidx.media3.transformer.Effects
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.Transformer
import app.common.util.savePng
import app.common.util.scaleToFit

object ShareRenderer {

    /**
     * Only ever returns Result.success. An export error resumes with the ExportException, so
     * callers see it thrown rather than as Result.failure.
     */
    suspend fun renderVideo(
        context: Context,
        params: RenderVideoParams
    ): Result<File> =
        suspendCancellableCoroutine { continuation ->

            val outputFile = ShareFiles.getResourceVideoFile(context)

            val bitmap = BitmapFactory.decodeFile(params.pathImage)

            // Anchor (0,0) is the bitmap's centre in Media3's normalized [-1, 1] coordinates. The
            // overlay applies only to the video item.
            val bitmapOverlay = BitmapOverlay.createStaticBitmapOverlay(
                bitmap,
                StaticOverlaySettings.Builder()
                    .setOverlayFrameAnchor(0f, 0f)
                    .build()
            )

            // Effects takes audio processors first and video effects second, so the empty first
            // list leaves audio unprocessed.
            val videoEffectsMaps = Effects(
                listOf(),
                listOf(
                    OverlayEffect(listOf(bitmapOverlay))
                )
            )

            val videoEffects = EditedMediaItem.Builder(
                MediaItem.Builder()
                    .setUri(params.pathVideo)
                    .build()
            ).setEffects(videoEffectsMaps)
                .build()

            val backgrounds = EditedMediaItem.Builder(
                MediaItem.Builder()
                    .setUri(params.pathAudio)
                    .build()
            ).build()

            val videoClips = EditedMediaItemSequence.Builder(
                videoEffects
            ).build()

            val backgroundClips = EditedMediaItemSequence.Builder(
                backgrounds
            ).build()

            // The overlaid video and the audio item go in as two separate sequences of one
            // composition.
            val finalComposition = Composition.Builder(
                videoClips,
                backgroundClips
            ).build()

            // Listener callbacks arrive on the main looper, the thread that must also call start
            // and cancel.
            val transformer = Transformer.Builder(context)
                .setVideoMimeType(MimeTypes.VIDEO_H265)
                .setLooper(context.mainLooper)
                .addListener(object : Transformer.Listener {
                    override fun onError(
                        composition: Composition,
                        exportResult: ExportResult,
                        exportException: ExportException
                    ) {
                        continuation.resumeWithException(
                            exportException
                        )
                    }

                    override fun onCompleted(
                        composition: Composition,
                        exportResult: ExportResult
                    ) {
                        continuation.resume(
                            Result.success(outputFile)
                        )
                    }
                })
                .build()

            // Posting runs start on the Transformer's looper thread, whatever thread this block
            // runs on.
            Handler(context.mainLooper).post(
                object : Runnable {
                    override fun run() {
                        transformer.start(
                            finalComposition,
                            outputFile.absolutePath
                        )
                    }
                }
            )

            continuation.invokeOnCancellation {
                // Cancelling the coroutine stops the export, posted for the same thread rule.
                Handler(context.mainLooper).post { transformer.cancel() }
            }
        }

    fun saveShareImage(
        bitmap: Bitmap,
        screenWidth: Int,
        screenHeight: Int,
        context: Context
    ): String {

        val maxHeight = 1280
        val maxWidth = 720

        // Integer maths truncates. A 1080x1920 bitmap with screenWidth 1080 and screenHeight 1920
        // gives height 1920*1280/1080 = 2275 and width 1080*720/1920 = 405. A zero screen
        // dimension throws ArithmeticException.
        val height = (bitmap.height * maxHeight) / screenWidth
        val width = (bitmap.width * maxWidth) / screenHeight

        val scaled = bitmap.scaleToFit(
            width,
            height,
        )

        val dir = ShareFiles.getBackgroundsDir(context)
        // The fixed name means each call replaces the previous share image.
        val file = File(dir, "imageShare.png")

        scaled.savePng(file)

        return file.absolutePath
    }
}
