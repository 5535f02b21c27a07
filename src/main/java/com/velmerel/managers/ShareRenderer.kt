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
import app.common.util.BitmapUtils
import x2.J_2
import x2.c_2
import x3.T0_2
import x3.j_2
import x3.q0_2
import x3.r0_2

object ShareRenderer {

    /**
     * This suspends until one listener method resumes. Success returns the output file, and an
     * export error is thrown from this call instead of being returned as a failed Result.
     */
    suspend fun renderVideo(
        context: Context,
        params: RenderVideoParams
    ): Result<File> =
        suspendCancellableCoroutine { continuation ->

            val outputFile = ShareFiles.getResourceVideoFile(context)

            val bitmap = BitmapFactory.decodeFile(params.pathImage)

            val bitmapOverlay = c_2.g(
                bitmap,
                J_2.b_2()
                    .b(0f, 0f)
                    .a()
            )

            val videoEffectsMaps = x3.f0_2(
                listOf(),
                listOf(
                    OverlayEffect(listOf(bitmapOverlay))
                )
            )

            val videoEffects = x3.z_2.b_2(
                q2.z_2.c_2()
                    .h(params.pathVideo)
                    .a()
            ).c(videoEffectsMaps)
                .a()

            val backgrounds = x3.z_2.b_2(
                q2.z_2.c_2()
                    .h(params.pathAudio)
                    .a()
            ).a()

            val videoClips = x3.A_2.b_2(
                videoEffects
            ).c()

            val backgroundClips = x3.A_2.b_2(
                backgrounds
            ).c()

            val finalComposition = j_2.b_2(
                videoClips,
                backgroundClips
            ).a()

            // The video track is exported as H.265.
            val transformer = T0_2.c_2(context)
                .i(MimeTypes.VIDEO_H265)
                .h(context.mainLooper)
                .c(object : T0_2.e_2 {
                    // The export exception is passed straight to the caller.
                    override fun a(
                        composition: j_2,
                        exportResult: r0_2,
                        exportException: q0_2
                    ) {
                        continuation.resumeWithException(
                            exportException
                        )
                    }

                    override fun b(
                        composition: j_2,
                        exportResult: r0_2
                    ) {
                        continuation.resume(
                            Result.success(outputFile)
                        )
                    }
                })
                .d()

            // Start is posted to the main looper, the same looper handed to the builder above.
            Handler(context.mainLooper).post(
                object : Runnable {
                    override fun run() {
                        transformer.Y(
                            finalComposition,
                            outputFile.absolutePath
                        )
                    }
                }
            )
        }

    fun saveShareImage(
        bitmap: Bitmap,
        screenWidth: Int,
        screenHeight: Int,
        context: Context
    ): String {

        // These are the base sizes the bitmap dimensions are scaled by.
        val maxHeight = 1280
        val maxWidth = 720

        // Integer division truncates. For a 1080x1920 bitmap on a 1080x1920 screen, height =
        // 1920*1280/1080 = 2275 and width = 1080*720/1920 = 405. A zero screen dimension throws
        // ArithmeticException.
        val height = (bitmap.height * maxHeight) / screenWidth
        val width = (bitmap.width * maxWidth) / screenHeight

        val scaled = BitmapUtils.scaleToFit(
            bitmap,
            width,
            height,
        )

        val dir = ShareFiles.getBackgroundsDir(context)
        // The file name is fixed, so each call overwrites the previous image.
        val file = File(dir, "imageShare.png")

        BitmapUtils.savePng(scaled, file)

        return file.absolutePath
    }
}
