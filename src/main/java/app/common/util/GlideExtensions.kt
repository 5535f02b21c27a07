/*
 * Turns a Glide bitmap load into a suspending call and adds a helper for success listeners.
 * loadBitmap attaches a listener, then loads into a custom target. Either the target's ready
 * callback or its failed callback resumes the waiting coroutine with a Result, so a failed load
 * arrives as Result.failure and is not thrown.
 */
package app.common.util

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import app.ui.text.BitmapCustomTarget
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun loadBitmap(request: RequestBuilder<Bitmap>): Result<Bitmap> = suspendCancellableCoroutine { cont ->
    request.addSuccessListener(EmptyBitmapCallback)
    val basicTarget = object : BitmapCustomTarget() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            super.onResourceReady(resource, transition)
            // Resumes only while the coroutine is still active, so a callback that arrives after
            // cancellation is skipped.
            if (cont.isActive) {
                cont.resume(Result.success(resource))
            }
        }
        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            if (cont.isActive) {
                cont.resume(Result.failure(Exception("Error fetching image")))
            }
        }
    }
    request.into(basicTarget)
}

fun Context.glideWith(): RequestManager {
    return Glide.with(this)
}

fun RequestBuilder<Bitmap>.addSuccessListener(func: (Bitmap) -> Unit): RequestBuilder<Bitmap> {
    return addListener(object: RequestListener<Bitmap> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false lets Glide still call the target's onLoadFailed, so loadBitmap's
            // failure path runs.
            return false
        }

        override fun onResourceReady(
            resource: Bitmap,
            model: Any,
            target: Target<Bitmap>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            func.invoke(resource)
            // False again means the target still receives the resource after func has seen it.
            return false
        }
    })
}
