package app.common.util

import I4.a_2
import K4.q_2
import a5.g_2
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import b5.h_2
import c5.b_2
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import app.ui.text.BitmapCustomTarget
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until the target gets a bitmap or the load fails.
 */
suspend fun loadBitmap(request: RequestBuilder<Bitmap>): Result<Bitmap> = suspendCancellableCoroutine { cont ->
    request.addSuccessListener(EmptyBitmapCallback)
    val basicTarget = object : BitmapCustomTarget() {
        override fun onResourceReady(resource: Bitmap, transition: b_2<in Bitmap>?) {
            super.onResourceReady(resource, transition)
            // Callbacks can come after cancellation, and resuming a finished continuation would
            // throw.
            if (cont.isActive) {
                cont.resume(Result.success(resource))
            }
        }
        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            if (cont.isActive) {
                cont.resumeWithException(Exception("Error fetching image"))
            }
        }
    }
    request.into(basicTarget)
}

fun Context.glideWith(): RequestManager {
    return Glide.with(this)
}

/**
 * Calls func with each delivered bitmap and returns the builder from addListener.
 */
fun RequestBuilder<Bitmap>.addSuccessListener(func: (Bitmap) -> Unit): RequestBuilder<Bitmap> {
    return addListener(object: g_2<Bitmap> {
        override fun e(
            e: q_2?,
            model: Any?,
            target: h_2<Bitmap>,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }

        override fun d(
            resource: Bitmap,
            model: Any,
            target: h_2<Bitmap>?,
            dataSource: a_2,
            isFirstResource: Boolean
        ): Boolean {
            func.invoke(resource)
            return false
        }
    })
}
