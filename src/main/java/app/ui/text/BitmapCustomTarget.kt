/*
 * Glide bitmap target with empty ready and cleared callbacks, so the loaded bitmap is ignored
 * unless a subclass overrides onResourceReady.
 */
package app.ui.text

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

abstract class BitmapCustomTarget : CustomTarget<Bitmap>() {
    override fun onResourceReady(
        resource: Bitmap,
        transition: Transition<in Bitmap>?
    ) {
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
