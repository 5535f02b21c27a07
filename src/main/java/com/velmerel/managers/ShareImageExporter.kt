/*
 * Produces share media. saveShareImage scales a bitmap and writes it as a PNG in the share folder.
 * exportVideo builds a composition of two sequences from the request's video, image and audio
 * paths, then starts the export on the main looper. The coroutine stays suspended until the
 * listener's callback fires: success resumes with the output file and failure throws the reported
 * exception, so the returned Result is only ever a success.
 */
package com.velmerel.managers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import androidx.media3.effect.q1_2
import b6.c_2
import b8.e1_2
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import u5.z_2
import app.util.BitmapUtils

object ShareImageExporter {

    /**
     * Holds the continuation and the output file. Callback a completes the suspended exportVideo
     * with the file; callback b makes it throw the exception it is given.
     */
    class ExportCompletionListener(
        private val continuation: CancellableContinuation<Result<File>>,
        private val reelFile: File
    ) : b8.s2_2.e_2 {
        override fun a(composition: b8.j_2, exportResult: b8.q1_2) {
            continuation.resume(Result.success(reelFile))
        }

        override fun b(
            composition: b8.j_2,
            exportResult: b8.q1_2,
            exportException: b8.p1_2
        ) {
            continuation.resumeWithException(exportException)
        }
    }

    /**
     * Starts the export of the composition into reelFile's absolute path when it is run on the
     * main looper's handler.
     */
    class ExportRunnable(
        private val transformer: b8.s2_2,
        private val composition: b8.j_2,
        private val reelFile: File
    ) : Runnable {
        override fun run() {
            transformer.b(composition, reelFile.absolutePath)
        }
    }

    suspend fun exportVideo(context: Context, request: ExportRequest): Result<File> =
        suspendCancellableCoroutine { continuation ->
            val outputFile = ShareFileLocator.getVideoFile(context)

            // The decoded image ends up only in the overlay settings attached to the item built
            // from videoPath. The audioPath item gets no overlay.
            val bitmap = BitmapFactory.decodeFile(request.imagePath)
            val transformation = b6.j0_2.b_2()
                .b(0f, 0f)
                .a()
            val clip = c_2.g(bitmap, transformation)
            val overlay = q1_2(listOf(clip))
            val overlaySettings = e1_2(emptyList(), listOf(overlay))

            val frontEditedMediaItem = z_2.c_2().j(request.videoPath).a().let {
                b8.z_2.b_2(it).c(overlaySettings).a()
            }

            val behindEditedMediaItem = b8.z_2.b_2(
                z_2.c_2().j(request.audioPath).a()
            ).a()

            val frontSequence = b8.a0_2.b_2(frontEditedMediaItem).c()
            val behindSequence = b8.a0_2.b_2(behindEditedMediaItem).c()
            // The videoPath item and the audioPath item each form their own sequence, and both go
            // into a single composition.
            val composition = b8.j_2.b_2(
                frontSequence, behindSequence
            ).a()

            // Configured with the "video/hevc" string, the main looper and the completion
            // listener, so the callbacks are delivered on the main thread.
            val transformer = b8.s2_2.c_2(context)
                .g("video/hevc")
                .f(context.mainLooper)
                .c(ExportCompletionListener(continuation, outputFile))
                .d()

            // The export is posted rather than run inline, so exportVideo returns its suspension
            // at once and is resumed only by the listener.
            Handler(context.mainLooper)
                .post(
                    ExportRunnable(
                        transformer,
                        composition,
                        outputFile
                    )
                )
        }

    fun saveShareImage(
        bitmap: Bitmap,
        referenceHeight: Int,
        referenceWidth: Int,
        context: Context
    ): String {
        // Scales against a 720×1280 frame using integer division, so both reference sizes must be
        // non-zero. Example: a 540×960 bitmap with a 1080×1920 reference gives 360×640.
        val outputHeight = 1280 * bitmap.height / referenceHeight
        val outputWidth = 720 * bitmap.width / referenceWidth
        val folder = ShareFileLocator.getShareFolder(context)
        // The file name is fixed, so every call targets the same path in the share folder.
        val imagePath = File(folder, "imageShare.png")
        val resized = BitmapUtils.resize(bitmap, outputWidth, outputHeight)
        BitmapUtils.saveToFile(resized, imagePath)
        val imageAbsolutePath = imagePath.absolutePath
        return imageAbsolutePath
    }

}
